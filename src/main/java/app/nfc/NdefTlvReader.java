/*
 * Extracts the NDEF message from a TLV byte stream. findStartIndex locates a 0x03 byte and
 * extractNdefMessage drops everything before it. The remaining bytes are walked as tag, length and
 * value. The value of the last complete 0x03 TLV is kept, and the walk stops at a 0xFE terminator.
 * null is returned when a declared length runs past the end of the data.
 */
package app.nfc;

import scanner.ScannerHandler;

public class NdefTlvReader {

    /**
     * Returns 0 when the bytes start with 0x03, else the last 0x03 at index 7 or below if any
     * exists, otherwise the first one beyond 7, and -1 when there is none.
     */
    static int findStartIndex(byte[] response) {
        int foundStartByteIndex = -1;
        for (int i = 0; i < response.length; i++) {
            if (response[i] == 3) {
                ScannerHandler.logger.logf("NDEFMessageTVLParser foundStartByteIndex %d\n", i);
                foundStartByteIndex = i;
            }
            // Stops once a match exists and either it sits at index 0 or the scan has passed index
            // 6. For example, with 0x03 at 2 and 5 in a 10-byte array, i=5 records 5 and i=7
            // breaks, so the result is 5.
            if (foundStartByteIndex != -1 && (i > 6 || foundStartByteIndex == 0)) {
                break;
            }
        }
        return foundStartByteIndex;
    }

    public static byte[] extractNdefMessage(byte[] response) {
        ScannerHandler.logger.log("NDEFMessageTVLParser getNDEFMessageFromTLVStructure START\n");

        int foundStartByteIndex = findStartIndex(response);

        // If no 0x03 is found, the array is parsed from index 0 unchanged.
        if (foundStartByteIndex != -1) {
            byte[] responseBytesFixed = new byte[(response.length - foundStartByteIndex)];
            System.arraycopy(response, foundStartByteIndex, responseBytesFixed, 0, responseBytesFixed.length);
            response = responseBytesFixed;
        }

        int len = 0;
        int offset = 0;
        byte[] ndefMessageWithTLV = null;
        if (response != null) {
            ScannerHandler.logger.log("NDEFMessageTVLParser getNDEFMessageFromTLVStructure START ndefMessageWithTLV \n");
            ndefMessageWithTLV = response.clone();
            byte[] ndefMessage = null;
            int index = 0;
            // Runs only while at least three bytes remain from index: a tag, a length and one more
            // byte.
            while (index < ndefMessageWithTLV.length - 2) {
                int index2;
                byte tag = ndefMessageWithTLV[index];
                int i = index + 2;
                len = ndefMessageWithTLV[index + 1] & 255;
                // A length byte of 0xFF introduces the three-byte form, where the next two bytes
                // hold a big-endian length. For example, 03 FF 01 02 gives len 258, with the value
                // starting at index 4.
                if (len == 255) {
                    ScannerHandler.logger.log("NDEFMessageTVLParser getNDEFMessageFromTLVStructure len == 255\n");
                    if (i + 1 >= ndefMessageWithTLV.length) {
                        ScannerHandler.logger.logf("NDEF data not full. need %d bytes but have only %d\n", i + 2, ndefMessageWithTLV.length);
                        return null;
                    }
                    index = i + 1;
                    len = ((ndefMessageWithTLV[i] & 255) << 8) | (ndefMessageWithTLV[index] & 255);
                    index2 = index + 1;
                } else {
                    index2 = i;
                }
                if (tag == 3) {
                    ScannerHandler.logger.log("NDEFMessageTVLParser getNDEFMessageFromTLVStructure found [03] byte!\n");
                    offset = index2;
                    index = index2 + len;
                    // A declared length that runs past the array end is logged as incomplete data,
                    // and null is returned.
                    if (index > ndefMessageWithTLV.length) {
                        ScannerHandler.logger.logf("NDEF data not full. need %d bytes but have only %d\n", index, ndefMessageWithTLV.length);
                        return null;
                    }
                    ScannerHandler.logger.log("Full NDEF received\n");
                    ndefMessage = new byte[len];
                    System.arraycopy(ndefMessageWithTLV, offset, ndefMessage, 0, len);
                } else if (tag == -2) {
                    ScannerHandler.logger.log("NDEFMessageTVLParser getNDEFMessageFromTLVStructure found [FE] byte!\n");
                    index = ndefMessageWithTLV.length;
                } else {
                    // Any other tag is skipped by jumping over its value.
                    index = index2 + len;
                }
            }
            // Null when no 0x03 TLV was found during the walk.
            ndefMessageWithTLV = ndefMessage;
        }
        ScannerHandler.logger.log("NDEFMessageTVLParser getNDEFMessageFromTLVStructure END\n");
        return ndefMessageWithTLV;
    }
}
