/*
 * Parses one reply frame in its constructor: bytes before the first start byte are dropped, then
 * sequence, a two-byte little-endian length, flags and command are read and the payload copied.
 * Raw-data frames also get a PACS number and CSN bytes, which NfwScanner reads through getPacs and
 * csnPacket after checking isValid.
 */
package scanner;

public class Oem200Frame {

    final byte startOfMessage = (byte) 0x53;

    final int ackCommand = 0x40;
    final int rawDataCommand = 0x50;

    int frameLength;
    byte sequence;
    byte flags;
    int command;
    boolean valid = false;
    ByteBuffer2 payload = new ByteBuffer2(0);

    int pacsValue;

    ByteBuffer2 csnPacket;

    public Oem200Frame(ByteBuffer2 packet){
        ByteBuffer2 buffer = new ByteBuffer2(0);
        int sof = indexOfByte(startOfMessage, packet.toByteArray(), 0);
        if(sof>=0){
            buffer.write(packet.toByteArray(), sof, packet.size()-sof);
        }
        valid = false;
        pacsValue = 0;
        // At least seven bytes from the start byte are needed before any header field is read.
        if (buffer.size() > 6) {
            if(buffer.byteAt(0) == startOfMessage) {
                sequence = (byte)buffer.byteAt(1);
                // Byte 2 is the low and byte 3 the high byte of the length; bytes 0x0d, 0x00 give
                // 13.
                frameLength = (buffer.byteAt(2) & 0xff) | ((byte)buffer.byteAt(3) << 8) & 0xff00;
                flags = (byte)buffer.byteAt(4);
                ScannerHandler.logger.logf("OEM200Frame.frame has length: %d\n", frameLength);
                ScannerHandler.logger.logf("OEM200Frame.packet has length: %d\n", buffer.size());
                // A buffer shorter than the stated length leaves the frame invalid, while trailing
                // extra bytes are ignored.
                if(frameLength <= buffer.size()) {
                    command = buffer.byteAt(5) & 0xff;
                    // The payload runs from offset 6 and leaves out the final byte of the frame;
                    // with length 13 that is six bytes, offsets 6 to 11.
                    if(frameLength>8) {
                        payload.write(buffer.toByteArray(), 6, frameLength-7);
                    }
                    ScannerHandler.logger.logf("OEM200Frame.Received frame for command %02X\n", command);
                    ScannerHandler.logger.logf("OEM200Frame.Frame length %d\n", frameLength);
                    // The checksum over all bytes but the last is only logged; validity depends on
                    // the start byte and length.
                    ScannerHandler.logger.logf("calculated checksum %X\n", computeChecksum(buffer.toByteArray(), frameLength-1));
                    valid = true;
                    ScannerHandler.logger.logf("OEM200Frame.Frame is correct: %B\n", true);
                    processCommand();
                } else {
                    ScannerHandler.logger.logf("OEM200Frame.Received frame has length %d but expected %d\n", buffer.size(), frameLength);
                }
            }else{
                ScannerHandler.logger.log("OEM200Frame.SOM not found\n");
            }
        } else {
            ScannerHandler.logger.log("OEM200Frame.Frame is small - ignore\n");
        }

    }

    private static int indexOfByte(byte pattern, byte[] data, int offset) {
        for (int i = offset; i < data.length; i++) {
            if (data[i]==pattern) return i;
        }
        return -1;
    }

    /**
     * Negates the byte sum and truncates it to a byte, then sign-extends: a byte sum of 0x30 gives
     * 208, cast to byte -48 (0xD0).
     */
    int computeChecksum(byte[] frame, int len){
        return ((byte)(256 - (short)sumBytes(frame, len)));
    }

    byte sumBytes(byte[] frame, int len){
        // Bytes are added as signed values; short wraparound leaves the low eight bits, the only
        // ones kept, unchanged.
        short sum = 0;
        for (int i=0; i<len; i++){
            sum += frame[i];
        }
        return (byte) sum;
    }

    public int getPacs() {
        return pacsValue;
    }

    public boolean isValid() {
        return valid;
    }

    void processAck(){
        ScannerHandler.logger.log("OEM200Frame.processACK\n");
    }

    void processCommand(){
        switch (command){
            case ackCommand:
                processAck();
                break;
            case rawDataCommand:
                processRawData();
                break;
            default:
                break;
        }
    }

    /**
     * Decoding depends on the bit count; lengths other than 26, 36 and 40 give 0, which NfwScanner
     * treats as no PACS number.
     */
    int parsePacs(int pacsLength, ByteBuffer2 bits){
        int pacsNum = 0;
        ScannerHandler.logger.log("OEM200Frame.processPACS\n");
            switch (pacsLength) {
                case 26:
                    // Four bytes big-endian, shifted right 7 and masked to 16 bits: bytes 00 00 80
                    // 00 give 0x8000 >> 7 = 256.
                    pacsNum = ((bits.byteAt(0) & 0xff) << 24 |
                            (bits.byteAt(1) & 0xff) << 16 |
                            (bits.byteAt(2) & 0xff) << 8 |
                            (bits.byteAt(3) & 0xff))
                            >> 7 & 0xffff;
                    break;
                case 36:
                    // Five bytes form a 40-bit value, shifted right 13 and masked to 20 bits; the
                    // long casts keep the top byte from being lost.
                    pacsNum = (int) (((long) (bits.byteAt(0) & 0xff) << 32 |
                            (long) (bits.byteAt(1) & 0xff) << 24 |
                            (bits.byteAt(2) & 0xff) << 16 |
                            (bits.byteAt(3) & 0xff) << 8  |
                            (bits.byteAt(4) & 0xff))
                            >> 13 & 0xfffff);
                    break;
                case 40:
                    pacsNum = (int) (RS4Scanner.bytesToLong(bits.toByteArray()) >> 1 & 0xffffffL);
                    break;
                default:
                    break;
            }
        return pacsNum;
    }

    void processRawData(){
        ScannerHandler.logger.log("OEM200Frame.processRawData\n");
        // Payload layout read here: reader number (logged one-based), format code, bit-count bytes
        // at offsets 2 and 3, then data bits from offset 4.
        int readerNumber = payload.byteAt(0);
        ScannerHandler.logger.logf("reader number: %d\n", readerNumber + 1);
        int formatCode = payload.byteAt(1);
        ScannerHandler.logger.logf("format code: %d\n", formatCode);
        int dataBitsLength = payload.byteAt(2) & (payload.byteAt(3) << 8) + 0xff;
        ScannerHandler.logger.logf("Databits has length: %d\n", dataBitsLength);

        ByteBuffer2 bits = new ByteBuffer2(0);
        bits.write(payload.toByteArray(), 4, payload.size()-4);
        ScannerHandler.logger.log("Databits: ");
        ScannerHandler.logger.logHex(bits.toByteArray());

        pacsValue = parsePacs(dataBitsLength, bits);

        csnPacket = new ByteBuffer2(0);
        // The CSN is the data from offset 4 without the last payload byte, so a five-byte payload
        // leaves it empty.
        csnPacket.write(payload.toByteArray(), 4, payload.size()-5);
        ScannerHandler.logger.log("CSN: ");
        ScannerHandler.logger.logHex(csnPacket.toByteArray());
    }
}
