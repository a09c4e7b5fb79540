/*
 * Turns one NdefRecord into readable text, usually ending in a newline. parseRecord branches on
 * the record's TNF value. Well-known text and URI records are decoded from their NFC Forum payload
 * layouts by decodeText and decodeUri. For URIs, the first byte is expanded into a prefix through
 * the uriPrefix table.
 */
package app.nfc;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import scanner.ScannerHandler;

public class NdefRecordFormatter {

    /**
     * Maps a URI identifier code to its prefix string. Code 0x00 means no prefix, and codes above
     * 0x23, including every negative byte value, return null.
     */
    private static String uriPrefix(byte code) {
        if (code == 0x00) {
            return "";
        } else if (code == 0x01) {
            return "http://www.";
        } else if (code == 0x02) {
            return "https://www.";
        } else if (code == 0x03) {
            return "http://";
        } else if (code == 0x04) {
            return "https://";
        } else if (code == 0x05) {
            return "tel:";
        } else if (code == 0x06) {
            return "mailto:";
        } else if (code == 0x07) {
            return "ftp://anonymous:anonymous@";
        } else if (code == 0x08) {
            return "ftp://ftp.";
        } else if (code == 0x09) {
            return "ftps://";
        } else if (code == 0x0A) {
            return "sftp://";
        } else if (code == 0x0B) {
            return "smb://";
        } else if (code == 0x0C) {
            return "nfs://";
        } else if (code == 0x0D) {
            return "ftp://";
        } else if (code == 0x0E) {
            return "dav://";
        } else if (code == 0x0F) {
            return "news:";
        } else if (code == 0x10) {
            return "telnet://";
        } else if (code == 0x11) {
            return "imap:";
        } else if (code == 0x12) {
            return "rtsp://";
        } else if (code == 0x13) {
            return "urn:";
        } else if (code == 0x14) {
            return "pop:";
        } else if (code == 0x15) {
            return "sip:";
        } else if (code == 0x16) {
            return "sips:";
        } else if (code == 0x17) {
            return "tftp:";
        } else if (code == 0x18) {
            return "btspp://";
        } else if (code == 0x19) {
            return "btl2cap://";
        } else if (code == 0x1A) {
            return "btgoep://";
        } else if (code == 0x1B) {
            return "tcpobex://";
        } else if (code == 0x1C) {
            return "irdaobex://";
        } else if (code == 0x1D) {
            return "file://";
        } else if (code == 0x1E) {
            return "urn:epc:id:";
        } else if (code == 0x1F) {
            return "urn:epc:tag:";
        } else if (code == 0x20) {
            return "urn:epc:pat:";
        } else if (code == 0x21) {
            return "urn:epc:raw:";
        } else if (code == 0x22) {
            return "urn:epc:";
        } else if (code == 0x23) {
            return "urn:nfc:";
        } else {
            return null;
        }
    }

    /**
     * Used for TNF 3 (absolute URI), where the whole payload is the URI in UTF-8.
     */
    private static String absoluteUri(byte[] payload) {
        return new String(payload, Charset.forName("UTF-8"));
    }

    /**
     * Returns null only when the record is null; every TNF value, including unrecognised ones,
     * produces a string.
     */
    static public String parseRecord(NdefRecord ndefRecord) {
        String details = null;
        if (ndefRecord == null) return details;
        if (ndefRecord.getTnf() == 1) {
            // Type arrays are compared by content with Arrays.equals, because == on arrays would
            // compare references.
            if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                details = decodeText(ndefRecord.getPayload());
                details = details + "\n";
            }
            else if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_URI)) {
                details = decodeUri(ndefRecord.getPayload());
                details = details + "\n";
            }
            else {
                // For any other well-known type, the payload is decoded with the platform default
                // charset and the type is logged.
                details = new String(ndefRecord.getPayload());
                details = details + "\n";
                ScannerHandler.logger.logf("NDEFMessageParser Found KNOWN DATA: %s, length: %d\n", new String(ndefRecord.getType()), ndefRecord.getPayload().length);
            }
        }
        else if (ndefRecord.getTnf() == 3) {
            details = absoluteUri(ndefRecord.getPayload());
            details = details + "\n";
        }
        else if (ndefRecord.getTnf() == 0) {
            details = "";
            details = details + "NDEF RECORD : RECORD IS EMPTY\n";
        }
        else if (ndefRecord.getTnf() == 4) {
            details = "";
            // TNF 4 (external) and TNF 2 (MIME) both yield the payload as UTF-8 text, without the
            // trailing newline the other branches add.
            details = details + new String(ndefRecord.getPayload(), StandardCharsets.UTF_8);
        }
        else if (ndefRecord.getTnf() == 2) {
            details = "";
            details = details + new String(ndefRecord.getPayload(), StandardCharsets.UTF_8);
        }
        else if (ndefRecord.getTnf() == 6) {
            details = "";
            details = details + "NDEF RECORD : UNCHANGED TYPE\n";
        }
        else if (ndefRecord.getTnf() == 5) {
            details = "";
            details = details + "NDEF RECORD : UNKNOWN TYPE\n";
        } else {
            details = "";
            // Reached for TNF 7 and any value outside 0 to 6.
            details = details + "NDEF RECORD : UNKNOWN TNF DATA\n";
        }
        return details;
    }

    private static String decodeUri(byte[] payload) {
        String prefix = uriPrefix(payload[0]);
        return prefix + new String(payload, 1, payload.length - 1, Charset.forName("UTF-8"));
    }

    /**
     * Bit 7 of the status byte picks UTF-16 over UTF-8, and bits 0 to 5 give the language length.
     * For the payload 02 'e' 'n' 'h' 'i', the text starts at index 3 and spans 2 bytes, giving
     * "hi". An empty payload, a length past the end or a bad charset is caught, the stack trace is
     * printed, and null is returned.
     */
    private static String decodeText(byte[] payload) {
        if (payload == null) return null;
        try {
            // Get the Text Encoding
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
            // Get the length of the Language Code, e.g. "en"
            int languageCodeLength = payload[0] & 63;
            // Get the Text
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
