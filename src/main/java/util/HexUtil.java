package util;

/**
 * Byte helpers of the built-in readers: hex text ("%02X" per byte, as the RFID drivers post EPCs)
 * and plain text of a barcode's bytes.
 */
public class HexUtil {
    /**
     * The first size bytes as hex text, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String toHex(byte[] data, int size) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < size && i < data.length; i++) {
            text.append(String.format("%02X", data[i]));
        }
        return text.toString();
    }

    public static String bytesToHex(byte[] data, int size) {
        return toHex(data, size);
    }

    /**
     * The first size bytes as text (each byte one character, as a barcode engine sends it).
     */
    public static String bytesToString(byte[] data, int size) {
        return new String(data, 0, Math.min(size, data.length));
    }
}
