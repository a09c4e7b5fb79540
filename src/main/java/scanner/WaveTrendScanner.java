/*
 * Finds fixed 38-byte frames in a byte stream, checks them and outputs three numeric fields as
 * decimal text. parsePacketBuffer searches for a 5-byte header, waits until 38 bytes from the
 * header have arrived, and passes that slice to parseData. Bytes after the frame are kept in
 * inputBuffer. parseData verifies two checksums and writes "tag,csc,tac" to result and
 * outputBuffer. headerText is a static field set in every constructor call and read by
 * parsePacketBuffer.
 */
package scanner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class WaveTrendScanner extends BaseScanner {
    private static String headerText;
    private static final byte[] headerBytes = { 0x55, 0x20, 0x50, 0x01, 0x2 };
    String pendingText4 = "";

    WaveTrendScanner(String device_address, String device_name, ScannerListener _listener, int _deviceType) {
        super(device_address, device_name, _listener, _deviceType);
        deviceType = 9;
        startByte = 0;
        stopByte = 13;
        AppContext.log.debug("WaveTrend scanner object created\n");
        headerText = new String(headerBytes);
    }

    /**
     * Copies len bytes starting at pos. If pos+len exceeds the buffer size, it throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte[] extract_bytes(ByteBuffer2 buf, int pos, int len) {
        byte[] b = new byte[len];
        byte[] wrk = buf.toByteArray();
        for (int i = 0; i < len; ++i) {
            b[i] = wrk[i + pos];
        }
        return b;
    }

    @Override
    public void startConfig() {
        AppContext.log.debug("WaveTrendScanner.startConfig\n");
        super.startConfig();
        finishConfig();
    }

    /**
     * Adds bytes 8 and 9 and then bytes 13 to sz-1, keeping each step modulo 256. With signed
     * bytes a partial sum can go negative, and the caller casts the result to byte before
     * comparing.
     */
    short sumChecksum(byte[] p, int sz) {
        short result = (short) (((short) p[8] + (short) p[9]) % 256);
        for (int i = 13; i < sz; ++i)
            result = (short) ((result + (short) p[i]) % 256);

        return (short) result;
    }

    /**
     * XORs bytes 1 to sz-1, skipping byte 0.
     */
    short xorChecksum(byte[] p, int sz) {
        short result = 0;
        for (int i = 1; i < sz; ++i)
            result = (short) (result ^ (short) p[i]);

        return (short) result;
    }

    public void parseData(byte[] buf) {
        AppContext.log.debug("parseData\n");
        if (licensed) {
            AppContext.log.dump(buf);
        }
        // The first check covers bytes 8, 9 and 13 to 25 and is compared with byte 28. The second
        // XORs bytes 1 to 36 and is compared with byte 37. Either mismatch returns without
        // touching outputBuffer or result.
        byte cs = (byte) sumChecksum(buf, 26);
        if (cs != buf[28]) {
            AppContext.log.logf("Checksum1 is wrong: %d must be %d\n", cs, buf[28]);
            return;
        }
        byte xc = (byte) xorChecksum(buf, buf.length - 1);
        if (xc != buf[37]) {
            AppContext.log.logf("Checksum2 is wrong: %d must be %d\n", xc, buf[37]);
            return;
        }
        AppContext.log.logf("Detected TagID: <%02X><%02X><%02X><%02X>\n", buf[21], buf[22], buf[23], buf[24]);
        AppContext.log.logf("Detected CSC: <%02X><%02X><%02X>\n", buf[18], buf[19], buf[20]);
        AppContext.log.logf("Detected TAC: <%02X><%02X><%02X><%02X>\n", buf[14], buf[15], buf[16], buf[17]);
        byte[] tac = new byte[4];
        byte[] tagID = new byte[4];
        byte[] csc = new byte[3];
        System.arraycopy(buf, 14, tac, 0, 4);
        System.arraycopy(buf, 21, tagID, 0, 4);
        System.arraycopy(buf, 18, csc, 0, 3);

        // BigInteger(1, byte[]) reads a big-endian unsigned magnitude, so a field whose first byte
        // has the high bit set still prints as positive. Bytes 00 00 01 00 give "256".
        BigInteger tv = new BigInteger(1, tac);
        BigInteger tgv = new BigInteger(1, tagID);
        BigInteger cv = new BigInteger(1, csc);

        String tagString = tgv.toString();
        String cscString = cv.toString();
        String tacString = tv.toString();
        result = new String(tagString + "," + cscString + "," + tacString);
        outputBuffer.reset();
        // result.length() equals the byte count here because the text holds only digits and
        // commas.
        outputBuffer.write(result.getBytes(), 0, result.length());
        if (!licensed) {
            AppContext.log.logf("result value: %s\n", "Unlicensed SDM.");
        } else {
            AppContext.log.logf("result value: %s\n", result);
        }
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buf) {
        AppContext.log.debug("WaveTrendScanner.parsePacket\n");
        AppContext.log.logf("packet: (%d-%d)\n", new String(buf.toByteArray()).length(), buf.size());
        if (licensed) {
            AppContext.log.dump(buf.toByteArray());
        }
        // ISO-8859-1 maps each byte to one character, so a character index found here is also a
        // byte index into buf.
        String s = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        int str_idx = s.indexOf(headerText);
        // Under 38 bytes with no header, the data is kept for later. With 38 or more and still no
        // header, the whole buffer is thrown away.
        if ((buf.size() < 38) && (str_idx == -1)) {
            AppContext.log.debug("packet is not full\n");
            return false;
        } else if (str_idx == -1) { // need accumulate data
            buf.reset();
            AppContext.log.debug("packet begin not found\n");
            return false;
        } else {
            AppContext.log.logf("packet begin found at %d\n", str_idx);
        }
        // Example: header at index 5 in a 50-byte buffer gives offset 43. Bytes 5 to 42 are
        // parsed, bytes 43 to 49 are kept, and bytes 0 to 4 are dropped.
        int offset = str_idx + 38;
        if (offset > buf.size()) {
            AppContext.log.debug("packet is not full\n");
            return false;
        } else {
            AppContext.log.logf("packet end %d\n", offset);
        }
        byte[] tmp;
        // Because the check above already rejects offset beyond the size, this branch runs only
        // when the sizes are equal. Both branches then take exactly 38 bytes.
        if (offset >= buf.size()) {
            tmp = extract_bytes(buf, str_idx, buf.size() - str_idx);
        } else {
            tmp = extract_bytes(buf, str_idx, offset - str_idx);
        }
        parseData(tmp);
        // save the extra bytes in the accumulator if needed
        inputBuffer.reset();
        if (buf.size() > offset) {
            byte[] b = extract_bytes(buf, offset, buf.size() - offset);
            inputBuffer.write(b, 0, b.length);
        }
        AppContext.log.logf("new saved packet length %d\n", inputBuffer.size());
        // True is returned even when parseData rejected the frame on a checksum, so that frame is
        // consumed.
        return true;
    }

}
