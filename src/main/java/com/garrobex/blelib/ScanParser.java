package com.garrobex.blelib;

/**
 * Collects a TruConnect command reply. With the response header on, a reply reads
 * "R" + one digit result code + five digit length + "\r\n" + that many characters of text.
 */
public class ScanParser {
    /** Result codes; the first one means success. */
    public static final String[] responses = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /** Text received so far for the running step. */
    public String pending = "";

    /**
     * {text, result code} once the reply in data is complete, null while more is needed. A reply
     * without header ends at its first "\r\n" and counts as a success.
     */
    public String[] parse(int step, String data) {
        if (data == null) {
            return null;
        }
        int start = data.indexOf('R');
        if (start >= 0 && data.length() >= start + 9 && data.startsWith("\r\n", start + 7)) {
            String code = data.substring(start + 1, start + 2);
            int length;
            try {
                length = Integer.parseInt(data.substring(start + 2, start + 7));
            } catch (NumberFormatException e) {
                length = -1;
            }
            if (length >= 0) {
                int bodyStart = start + 9;
                if (data.length() < bodyStart + length) {
                    return null;
                }
                String text = data.substring(bodyStart, bodyStart + length).trim();
                return new String[]{text, code};
            }
        }
        int end = data.indexOf("\r\n");
        if (end < 0) {
            return null;
        }
        return new String[]{data.substring(0, end).trim(), responses[0]};
    }
}
