/*
 * Converts hex text to bytes and checks hex text. decodeHex splits an even-length string into
 * two-character pairs and parses each pair as one base-16 byte. hexToBytes forwards to decodeHex.
 * isValidHex applies the same even-length and hex-digit rules but returns a boolean instead of
 * throwing.
 */
package app.keyboard;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

public final class HexUtils {
    public static final int DEFAULT_GROUP_SIZE = 8;
    public static final HexUtils INSTANCE = new HexUtils();
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private HexUtils() {
    }



    public final byte[] decodeHex(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // An odd length is rejected before chunking, because chunked(2) would leave a
        // one-character last chunk. An empty string passes this check and yields an empty array.
        if (!(str.length() % 2 == 0)) {
            throw new IllegalStateException("Must have an even length");
        }
        // split into two-character chunks, each one byte
        Iterable<String> chunks = kotlin.text.StringsKt.chunked(str, 2);
        // The list is presized to the number of pairs, because chunked returns a List whose size
        // is known.
        Collection<Byte> bytes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chunks, 10));
        for (String chunk : chunks) {
            // Each pair parses to 0..255 and is then narrowed to a signed byte, so "7f" gives 127
            // and "ff" gives -1. A pair that is not hex throws NumberFormatException.
            bytes.add((byte) Integer.parseInt(chunk, kotlin.text.CharsKt.checkRadix(16)));
        }
        return CollectionsKt.toByteArray(bytes);
    }

    public final byte[] hexToBytes(String str) {
        Intrinsics.checkNotNullParameter(str, "hex");
        return decodeHex(str);
    }

    public final boolean isValidHex(String str) {
        Intrinsics.checkNotNullParameter(str, "hex");
        boolean z = str.length() % 2 == 0;
        int length = str.length();
        // The loop stops at the first character that is not a base-16 digit in either case. An odd
        // length skips the loop entirely, and an empty string counts as valid.
        for (int index = 0; z && index < length; index++) {
            Integer numChar = kotlin.text.CharsKt.digitToIntOrNull(str.charAt(index), 16);
            z = (numChar != null ? numChar.intValue() : -1) != -1;
        }
        return z;
    }
}
