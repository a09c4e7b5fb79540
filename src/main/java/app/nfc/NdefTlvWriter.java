/*
 * Wraps an NDEF message in an NDEF Message TLV followed by a terminator. The output is tag 0x03, a
 * one- or three-byte length, the message, and then 0xFE and a trailing 0x00.
 */
package app.nfc;

import scanner.ScannerHandler;

public class NdefTlvWriter {

    public static byte[] wrapInTlv(byte[] ndefMessage) {
        ScannerHandler.logger.log("NDEFMessageTLVCreator createNDEFMessageWithTLVStructure START\n");
        int len;
        // Lengths under 255 fit in one byte; 255 and above use 0xFF plus a big-endian 16-bit
        // length. For example, a 300-byte message gets the length bytes FF 01 2C.
        if (ndefMessage.length < 255) {
            len = 1;
        } else {
            len = 3;
        }
        byte[] bufferLength = new byte[len];
        if (ndefMessage.length < 255) {
            bufferLength[0] = (byte) ndefMessage.length;
        } else {
            bufferLength[0] = -1;
            bufferLength[1] = (byte) (ndefMessage.length >> 8 & 255);
            bufferLength[2] = (byte) (ndefMessage.length & 255);
        }
        byte[] buffer = new byte[((bufferLength.length + 1) + ndefMessage.length) + 2];
        int offset = 0 + 1;
        buffer[0] = 3;
        System.arraycopy(bufferLength, 0, buffer, offset, bufferLength.length);
        int offset2 = offset + bufferLength.length;
        System.arraycopy(ndefMessage, 0, buffer, offset2, ndefMessage.length);
        int offset3 = offset2 + ndefMessage.length;
        buffer[offset3] = -2;
        buffer[offset3 + 1] = 0;
        ScannerHandler.logger.log("NDEFMessageTLVCreator createNDEFMessageWithTLVStructure END\n");
        return buffer;
    }
}
