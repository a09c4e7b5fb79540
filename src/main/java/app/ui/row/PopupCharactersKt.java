/*
 * Turns a raw popup-characters string into a list of display strings. If a space is present, the
 * string is split on single spaces and blank pieces are dropped. Each remaining piece is
 * Java-unescaped and, if it contains "&#x", its hex character references are decoded into one
 * string. Without a space, the whole string is unescaped and cut into groups, each a base
 * character followed by its marks.
 */
package app.ui.row;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PopupCharactersKt {

    /**
     * Character.getType reports NON_SPACING_MARK for combining marks; other categories, such as
     * enclosing marks, do not count here.
     */
    private static final boolean isNonSpacingMark(char ch) {
        return Character.getType(ch) == Character.NON_SPACING_MARK;
    }

    /**
     * Throws if popupCharactersRaw is null. An empty string takes the no-space path and yields an
     * empty list.
     */
    public static final List<String> parsePopupCharacters(String popupCharactersRaw) {
        Intrinsics.checkNotNullParameter(popupCharactersRaw, "popupCharactersRaw");
        List<String> result = new ArrayList<>();
        // A single space anywhere switches to the space-separated format, so "a b" gives ["a",
        // "b"].
        if (kotlin.text.StringsKt.contains(popupCharactersRaw, " ", false)) {
            List<String> parts = kotlin.text.StringsKt.split(popupCharactersRaw, new String[]{" "}, false, 0);
            List<String> nonBlankParts = new ArrayList<>();
            for (String part : parts) {
                // Consecutive spaces produce empty parts, which are dropped here.
                if (!kotlin.text.StringsKt.isBlank(part)) {
                    nonBlankParts.add(part);
                }
            }
            for (String part : nonBlankParts) {
                String decoded = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(part);
                Intrinsics.checkNotNull(decoded);
                // Only pieces containing "&#x" are decoded as references; the no-space path never
                // decodes them.
                if (kotlin.text.StringsKt.contains(decoded, "&#x", false)) {
                    // Splitting on ";&#x" leaves "&#x" only on the first piece and ";" only on the
                    // last, so every piece is stripped of both. For example, "&#x41;&#x42;" gives
                    // "&#x41" and "42;".
                    List<String> hexList = kotlin.text.StringsKt.split(decoded, new String[]{";&#x"}, false, 0);
                    Collection<Integer> codePointList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(hexList, 10));
                    for (String hex : hexList) {
                        // parseInt with radix 16 throws NumberFormatException when a piece has
                        // other text beside its hex digits. The String constructor below throws
                        // for an invalid code point.
                        codePointList.add(Integer.parseInt(kotlin.text.StringsKt.removeSuffix(kotlin.text.StringsKt.removePrefix(hex, "&#x"), ";"), kotlin.text.CharsKt.checkRadix(16)));
                    }
                    int[] codePoints = CollectionsKt.toIntArray(codePointList);
                    // All code points of one piece become a single entry in the result.
                    String decodedHex = new String(codePoints, 0, codePoints.length);
                    result.add(decodedHex);
                } else {
                    result.add(decoded);
                }
            }
        } else {
            String decoded2 = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(popupCharactersRaw);
            Intrinsics.checkNotNull(decoded2);
            result.addAll(splitBaseAndMarks(decoded2));
        }
        return result;
    }

    // Groups each base character with the combining marks (and geresh/gershayim) that follow it.
    private static final List<String> splitBaseAndMarks(String str) {
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int index = 0;
        // length is the last valid index. For an empty string it is -1, so the loop is skipped and
        // an empty list is returned.
        int length = str.length() - 1;
        if (index <= length) {
            while (true) {
                char c = str.charAt(index);
                // A mark joins the current group. A leading mark with no base starts a group of
                // its own, together with any marks that follow it.
                if (isNonSpacingMark(c) || c == '\u05f3' || c == '\u05f4') {
                    buffer.append(c);
                } else {
                    // A new base character closes the previous group, if there is one, before
                    // starting its own.
                    if (buffer.length() > 0) {
                        String s = buffer.toString();
                        Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
                        out.add(s);
                    }
                    buffer.setLength(0);
                    buffer.append(c);
                }
                // The loop ends after the last index has been handled.
                if (index != length) {
                    index++;
                } else {
                    break;
                }
            }
        }
        // Flushes the final group, which the loop never closes itself.
        if (buffer.length() > 0) {
            String s2 = buffer.toString();
            Intrinsics.checkNotNullExpressionValue(s2, "toString(...)");
            out.add(s2);
        }
        return out;
    }
}
