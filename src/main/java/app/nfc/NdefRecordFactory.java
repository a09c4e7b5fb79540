/*
 * Builds Android NdefRecord objects from a raw byte payload for a chosen RecordType. createRecord
 * logs the choice and dispatches to a platform factory, a private helper or the NdefRecord
 * constructor for that type. Text records are assembled by hand in the NFC Forum text layout: a
 * status byte, then the language code, then the text.
 */
package app.nfc;

import android.content.Context;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import scanner.ScannerHandler;

public class NdefRecordFactory {
    public enum RecordType {
        External,
        ApplicationRecord,
        MimeRecord,
        TextRecord,
        UriRecord,
        EmptyRecord
    }

    private static NdefRecord applicationRecord(byte[] payloadData) {
        // The payload is decoded with the platform default charset and used as the package name
        // stored in the record.
        return NdefRecord.createApplicationRecord(new String(payloadData));
    }

    private static NdefRecord externalRecord(Context context, byte[] payloadData) {
        // The domain is this app's package name and the type is the fixed string externalType; the
        // payload bytes are passed as they are.
        return NdefRecord.createExternal(context.getPackageName(), "externalType", payloadData);
    }

    private static NdefRecord mimeRecord(byte[] payloadData, String mimeType) {
        return NdefRecord.createMime(mimeType, payloadData);
    }

    /**
     * mimeType is read only for MimeRecord. Every enum constant has its own case, so the default
     * throw is reached only by a constant added later, and a null recordType throws
     * NullPointerException at the switch.
     */
    public static NdefRecord createRecord(Context context, RecordType recordType, byte[] payloadData, String mimeType) throws Exception {
        NdefRecord record;
        ScannerHandler.logger.logf("NDEFRecordCreator createNDEFRecord record type = %s\n", recordType);
        switch (recordType) {
            case External:
                ScannerHandler.logger.log("NDEFRecordCreator createNDEFRecord External\n");
                record = externalRecord(context, payloadData);
                break;
            case ApplicationRecord:
                ScannerHandler.logger.log("NDEFRecordCreator createNDEFRecord ApplicationRecord\n");
                record = applicationRecord(payloadData);
                break;
            case MimeRecord:
                ScannerHandler.logger.log("NDEFRecordCreator createNDEFRecord MimeRecord\n");
                record = mimeRecord(payloadData, mimeType);
                break;
            case TextRecord:
                ScannerHandler.logger.log("NDEFRecordCreator createNDEFRecord TextRecord\n");
                // The payload is decoded as UTF-8 and written back as UTF-8, tagged with the
                // language code en from Locale.US.
                record = textRecord(new String(payloadData, StandardCharsets.UTF_8), Locale.US, true);
                break;
            case UriRecord:
                ScannerHandler.logger.log("NDEFRecordCreator createNDEFRecord UriRecord\n");
                record = uriRecord(payloadData);
                break;
            case EmptyRecord:
                ScannerHandler.logger.log("NDEFRecordCreator createNDEFRecord EmptyRecord\n");
                // TNF 0 (empty) with no type, id or payload.
                record = new NdefRecord((short) 0,null,null,null);
                break;
            default:
                ScannerHandler.logger.log("NDEFRecordCreator createNDEFRecord default\n");
                throw new Exception("Creating NDEF Records fails : Not supported NDEF type");
        }
        return record;
    }

    private static NdefRecord textRecord(String payload, Locale locale, boolean encodeInUtf8) {
        byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));
        byte[] textBytes = payload.getBytes(Charset.forName(encodeInUtf8 ? "UTF-8" : "UTF-16"));
        // Status byte: bit 7 set means UTF-16, and the low bits hold the language code length. For
        // en in UTF-8 the value is 0 + 2 = 2.
        char status = (char) ((encodeInUtf8 ? 0 : 128) + langBytes.length);
        // Layout is [status][language][text]; "hi" in en takes 1 + 2 + 2 = 5 bytes.
        byte[] data = new byte[(1 + langBytes.length + textBytes.length)];
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, langBytes.length + 1, textBytes.length);
        // TNF 1 (well-known) with type RTD_TEXT and an empty id.
        return new NdefRecord((short) 1, NdefRecord.RTD_TEXT, new byte[0], data);
    }

    private static NdefRecord uriRecord(byte[] payloadData) {
        // The payload is decoded with the platform default charset before being handed to
        // createUri.
        return NdefRecord.createUri(new String(payloadData));
    }

}
