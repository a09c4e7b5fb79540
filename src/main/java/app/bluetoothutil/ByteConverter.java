package app.bluetoothutil;

/**
 * Hex text to bytes, as the tag-writing screens send EPCs to the built-in readers: "E2801160" gives
 * {0xE2, 0x80, 0x11, 0x60}; an odd length gets a leading zero, and characters that are not hex digits are skipped.
 */
public final class ByteConverter {
    private ByteConverter() {
    }

    public static byte[] hexToBytes(String hex) {
        StringBuilder digits = new StringBuilder(hex.length());
        for (int i = 0; i < hex.length(); i++) {
            if (Character.digit(hex.charAt(i), 16) >= 0) {
                digits.append(hex.charAt(i));
            }
        }
        if (digits.length() % 2 == 1) {
            digits.insert(0, '0');
        }
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }
}
