package app.ui.row;

import S6.q_2;

import f7.o_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PopupCharactersKt {

    /**
     * Type 6 is Character.NON_SPACING_MARK. The byte cast is needed because getType returns an
     * int.
     */
    private static final boolean isNonSpacingMark(char ch) {
        return ((byte) Character.getType(ch)) == 6;
    }

    /**
     * Raw text containing the " " separator is read as separate entries, each decoded on its own.
     * Any other text is split into base-plus-mark groups by splitBaseAndMarks.
     */
    public static final List<String> parsePopupCharacters(String popupCharactersRaw) {
        o_2.g((Object) popupCharactersRaw, "popupCharactersRaw");
        List<String> result = new ArrayList<>();
        if (o7.g_2.L((CharSequence) popupCharactersRaw, (CharSequence) " ", false, 2, (Object) null)) {
            List<String> parts = o7.g_2.v0((CharSequence) popupCharactersRaw, new String[]{" "}, false, 0, 6, (Object) null);
            List<String> nonBlankParts = new ArrayList<>();
            for (String part : parts) {
                if (!o7.g_2.t((CharSequence) part)) {
                    nonBlankParts.add(part);
                }
            }
            for (String part : nonBlankParts) {
                String decoded = c8.a_2.a(part);
                o_2.d((Object) decoded);
                if (o7.g_2.L((CharSequence) decoded, (CharSequence) "&#x", false, 2, (Object) null)) {
                    // Splitting on ";&#x" leaves "&#x" only on the first piece and ";" only on the
                    // last, so every piece is stripped of both. For example, "&#x41;&#x42;" gives
                    // "&#x41" and "42;".
                    List<String> hexList = o7.g_2.v0((CharSequence) decoded, new String[]{";&#x"}, false, 0, 6, (Object) null);
                    Collection<Integer> codePointList = new ArrayList<>(q_2.t(hexList, 10));
                    for (String hex : hexList) {
                        // A piece that is not valid hex throws NumberFormatException and aborts
                        // the whole parse.
                        codePointList.add(Integer.parseInt(o7.g_2.o0(o7.g_2.m0(hex, "&#x"), ";"), o7.a_2.a(16)));
                    }
                    int[] codePoints = q_2.E0(codePointList);
                    // All code points of one entry become a single string. A code point that is
                    // out of range throws IllegalArgumentException.
                    String decodedHex = new String(codePoints, 0, codePoints.length);
                    result.add(decodedHex);
                } else {
                    String str = decoded;
                    result.add(str);
                }
            }
        } else {
            String decoded2 = c8.a_2.a(popupCharactersRaw);
            o_2.d((Object) decoded2);
            result.addAll(splitBaseAndMarks(decoded2));
        }
        return result;
    }

    // Groups each base character with the combining marks (and geresh/gershayim) that follow it.
    private static final List<String> splitBaseAndMarks(String str) {
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int index = 0;
        // This holds the last index, so an empty string gives -1 and the loop never runs.
        int length = str.length() - 1;
        if (index <= length) {
            while (true) {
                char c = str.charAt(index);
                // Geresh and gershayim are not non-spacing marks, so they are listed explicitly.
                // Marks that come before any base character form their own leading group.
                if (isNonSpacingMark(c) || c == '\u05f3' || c == '\u05f4') {
                    buffer.append(c);
                } else {
                    if (buffer.length() > 0) {
                        String s = buffer.toString();
                        o_2.f((Object) s, "toString(...)");
                        out.add(s);
                    }
                    buffer.setLength(0);
                    buffer.append(c);
                }
                if (index != length) {
                    index++;
                } else {
                    break;
                }
            }
        }
        // The final group has no following base character to flush it.
        if (buffer.length() > 0) {
            String s2 = buffer.toString();
            o_2.f((Object) s2, "toString(...)");
            out.add(s2);
        }
        return out;
    }
}
