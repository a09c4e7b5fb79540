/*
 * Encodes bytes as standard Base64 text using '+', '/' and '=' padding, with no line breaks. A
 * static initializer fills the 64-character alphabet and a reverse table indexed by ASCII code.
 * The encoder then walks the input three bytes at a time and writes four characters for each
 * group.
 */
package app.nfc;

public class Base642 {

    private static final String lineSeparator;
    private static char[] encodeTable;
    private static byte[] decodeTable;

    static {
        lineSeparator = System.getProperty("line.separator");
        int k = 0;
        int i = 0;
        encodeTable = new char[64];
        for (char j = 'A'; j <= 'Z'; j= (char) (j + 1)) encodeTable[i++] = j;
        for (char j = 'a'; j <= 'z'; j= (char) (j + 1)) encodeTable[i++] = j;
        for (char j = '0'; j <= '9'; j= (char) (j + 1)) encodeTable[i++] = j;
        encodeTable[i++] = '+';
        encodeTable[i] = '/';

        // Reverse lookup indexed by ASCII code: -1 marks characters outside the alphabet, and the
        // others hold their 6-bit value.
        decodeTable = new byte[128];
        for (k = 0; k < decodeTable.length; k++) decodeTable[k] = (byte) -1;
        for (i = 0; i < 64; i++) decodeTable[encodeTable[i]] = (byte) i;
    }

    public static char[] encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public static char[] encode(byte[] data, int off, int len) {
        // Number of real characters, ceil(len*4/3); output slots at or past it become '='. For len
        // 1 this is 2, so the group ends in "=="; for len 2 it is 3, giving a single '='.
        int len2 = ((len * 4) + 2) / 3;
        char[] out = new char[((len + 2) / 3) * 4];
        int e = off + len;
        int i = off;
        int o = 0;
        while (i < e) {
            int i2 = i + 1;
            int i0 = data[i] & 255;
            int i1 = 0;
            int i3 = 0;
            if (i2 < e) {
                i = i2 + 1;
                i1 = data[i2] & 255;
            } else {
                i = i2;
            }
            if (i < e) {
                i2 = i + 1;
                i3 = data[i] & 255;
            } else {
                i2 = i;
            }
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 15) << 2) | (i3 >>> 6);
            int o3 = i3 & 63;
            int i4 = o + 1;
            out[o] = encodeTable[o0];
            i = i4 + 1;
            out[i4] = encodeTable[o1];
            // Here i is reused as the output index o+2, and i2 keeps the next input position until
            // it is restored below.
            out[i] = i < len2 ? encodeTable[o2] : '=';
            i++;
            out[i] = i < len2 ? encodeTable[o3] : '=';
            i = i2;
            o += 4;
        }
        return out;
    }

    public static String encodeString(String s) {
        // getBytes uses the platform default charset, so non-ASCII text encodes differently across
        // devices.
        return new String(encode(s.getBytes()));
    }
}
