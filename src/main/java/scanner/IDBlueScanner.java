/*
 * Talks to a serial RFID reader by sending checksummed command frames and decoding two kinds of
 * incoming data. Outgoing commands come from a fixed table and get an XOR checksum byte appended.
 * Replies to those commands are cut from the shared input buffer by a three-byte header that
 * carries the length, then checked against their trailing XOR byte. Tag reads are found by a
 * header byte instead: the tag bytes are pulled out and turned into a reversed hex string. After
 * each verified reply, handleResponse sends the next queued command or ends the current mode.
 */
package scanner;

import static scanner.ScannerHandler.logger;

public class IDBlueScanner extends RfidScanner{
    /**
     * Each row holds the bytes of one command, indexed by the command id that sendCommand,
     * lastCommand and the queue use. The first byte of rows 1 to 4 also identifies the matching
     * reply in getNextPacket.
     */
    private static final short[][] commandTable = {
        { 1 },
        { 50, 0, 1, 1 }, //startScan
        { 8, 0, 3, 0, 0, 1 }, //setContMode
        { 16, 0, 0 }, //saveProperties
        { 0, 0, 0 }, //noOp
        { 35, 0, 0} //getStatus
    };

    /**
     * Reply opcodes that have no row of their own in commandTable. getNextPacket accepts them, and
     * processNoOpResponse and processGetStatusResponse match them.
     */
    private static short noOpByte = 0xf1;
    private static short statusByte = 0x1f;
    /**
     * The byte that marks the start of a tag-read frame in parsePacketBuffer.
     */
    private static byte headerByte = 0x70;
    /**
     * The tag frame's length byte sits this many bytes after the header byte.
     */
    private static int lengthOffset = 6;
    /**
     * XOR of every entry, starting from the first. For startScan {50,0,1,1} this is 50^0^1^1 = 50;
     * for setContMode {8,0,3,0,0,1} it is 10.
     */
    private static final int xorChecksumShorts(short[] data) {
         int CRC =data[0];
         for(int i = 1; i < data.length; i++) {
            CRC = CRC ^ data[i];
         }
         return CRC;
    }

    String text = "";
    /**
     * Holds the hex form of the most recent tag, which is also copied into result as a String.
     */
    ByteBuffer2 lastDisplayable = null;
     IDBlueScanner(String port, String name, ScannerListener client, int type) {
        super(port, name, client, type);
        this.deviceType = 5;
        this.startByte = 0x00;
        this.stopByte = 0x0d;
        logger.log("IDBlue scanner object created\n");
    }

    /**
     * Takes the next complete reply from inputBuffer and returns it only if its last byte equals
     * the low byte of the XOR of all earlier bytes. Returns null when no full reply is buffered or
     * the checksum differs, and a bad reply has already been removed from the buffer. The
     * process*Response loops therefore stop at the first bad or missing packet.
     */
    private byte[] readVerifiedPacket(){
        logger.log("IDBlueScanner.processCommonResponse\n");
        byte[] raw = this.inputBuffer.toByteArray();
        logger.logf("Data begin (%d):\n", raw.length);
        logger.dump(raw);
        byte[] data = this.getNextPacket();

        if(data != null){
            logger.logf("Detected packet (%d):\n", data.length);
            if(licensed)
                logger.dump(data);

            // The length passed excludes the last byte, because that byte is the received
            // checksum.
            int CS = xorChecksum(data, data.length - 1);
            logger.logf("calculated CRC: %X\n", CS);
            logger.logf("received CRC: %X\n", data[data.length - 1]);

            // Only the low 8 bits are compared, since the int XOR can carry sign-extended high
            // bits.
            if(data[data.length - 1] == (byte)(CS & 0xff)){
                logger.log("CRC is EQUAL\n");
            }else{
                 logger.log("CRC is NOT equal\n");
                 return null;
            }
        }

        return data;
    }


    // XOR of the first length bytes
    private static final int xorChecksum(byte[] data, int length) {
        int CRC = data[0];
        for (int i = 1; i < length; i++) {
            CRC = CRC ^ data[i];
        }
        return CRC;
    }

    private int indexOfByte(byte[] data, byte value){
        for(int i = 0; i < data.length; i++){
            if(data[i] == value)
                return i;
        }

        return -1;
    }

    /**
     * Writes the bytes in reverse order as two uppercase hex digits each. For example, {0x01,
     * 0xAB} becomes "AB01". An empty input gives an empty buffer.
     */
    private ByteBuffer2 toDisplayable(byte[] data){
        logger.log("getDisplayable\n");
        ByteBuffer2 displayable = new ByteBuffer2(0);

        for (int i = data.length; i != 0; i--) {
            String currrentEpc = String.format("%02X", data[i - 1]);
            displayable.write(currrentEpc.getBytes(), 0, 2);
        }

        logger.logf("Displayable data lenbgth: %d\n", displayable.size());

        return displayable;
    }

    /**
     * Needs more than 3 buffered bytes and a known opcode in byte 0. Bytes 1 and 2 give a
     * big-endian payload length, and the frame is that length plus 4 (opcode, two length bytes and
     * checksum). For 0x32 0x00 0x05 the frame is 9 bytes. The frame is removed from the front of
     * inputBuffer and any later bytes stay. If the frame is incomplete or the opcode is unknown,
     * the buffer is left as it was and null is returned.
     */
    private byte[] getNextPacket(){
        logger.log("IDBlueScanner.getNextPacket\n");

        int sz = this.inputBuffer.size();
        byte[] rawData = null;

        if(sz > 3){
            byte operation = (byte) this.inputBuffer.byteAt(0);
            if
            (
                operation == (byte) commandTable[1][0] ||
                operation == (byte) commandTable[2][0] ||
                operation == (byte) commandTable[3][0] ||
                operation == (byte) commandTable[4][0] ||
                operation == (byte) noOpByte           ||
                operation == (byte) statusByte
            ){
                short msb = (short) (this.inputBuffer.byteAt(1) & 0xff);
                short lsb = (short) (this.inputBuffer.byteAt(2) & 0xff);
                int packetLength = (msb << 8) + lsb;
                logger.logf("detected packet length: %d\n", packetLength);
                int fullPacketSize = packetLength  + 4;

                if(sz >= fullPacketSize){
                    rawData = new byte[fullPacketSize];
                    byte[] oldData = inputBuffer.toByteArray();
                    System.arraycopy(oldData, 0, rawData, 0, fullPacketSize);
                    inputBuffer.reset();
                    inputBuffer.write(oldData, fullPacketSize, sz - fullPacketSize);
                }
            }
        }

        return rawData;
    }

    /**
     * Inside a tag payload, byte 6 is the tag length and the tag starts at byte 7. Returns null
     * for a payload shorter than 7 bytes, or when the length byte is negative as a signed byte or
     * exceeds the bytes that remain.
     */
    private static final byte[] extractTag(byte[] data){
        if(data.length < 7)
            return null;

        byte tagLength = data[6];
        if(tagLength < 0 || tagLength > data.length - 7)
            return null;

        byte[] tag = new byte[tagLength];

        logger.logf("TAG length: %d\n", (int) tagLength);
        logger.logf("packet length: %d\n", data.length);

        System.arraycopy(data, 7, tag, 0, tagLength);

        return tag;
    }

    boolean processGetStatusResponse(){
        logger.log("IDBlueScanner.processGetStatusResponse\n");
        byte[] data = this.readVerifiedPacket();
        while(data != null){
            // Skips verified packets of another type and status replies too short to hold bytes 5
            // to 7.
            if((byte) statusByte != data[0] || data.length < 8){
                data = this.readVerifiedPacket();
                continue;
            }

            logger.log("Response is OK\n");
            // The firmware string is bytes 5, 6 and 7 in hex. For bytes 01 02 0A it is "01020A".
            this.firmwareVersion = String.format("%02X%02X%02X", data[5], data[6], data[7]);
            logger.logf("Scanner FW: %s\n", this.firmwareVersion);

            // The string goes to the listener under code 111.
            this.sendToListener(111, -1, this.firmwareVersion);
            return true;
        }

        logger.log("Response is FAIL\n");

        return false;
    }

    boolean processNoOpResponse(){
        logger.log("IDBlueScanner.processNoOpResponse\n");
        byte[] data = this.readVerifiedPacket();
        while(data != null){
            if((byte) noOpByte != data[0]){
                data = this.readVerifiedPacket();
                continue;
            }

            logger.log("Response is OK\n");

            return true;
        }

        logger.log("Response is FAIL\n");

        return false;
    }

    boolean processSavePropertiesResponse(){
        logger.log("IDBlueScanner.processSavePropertiesResponse\n");
        byte[] data = this.readVerifiedPacket();
        while(data != null){
            if((byte) commandTable[3][0] != data[0]){
                data = this.readVerifiedPacket();
                continue;
            }

            logger.log("Response is OK\n");

            return true;
        }

        logger.log("Response is FAIL\n");

        return false;
    }

    @Override
    public void startConfig(){
        logger.log("IDBlueScanner.startConfig\n");
        super.startConfig();
        // Sends command 5 (getStatus). Its reply reaches processGetStatusResponse, and that path
        // ends in finishConfig.
        this.sendCommand(5);
    }

    boolean processSetContModeResponse(){
        logger.log("IDBlueScanner.processSetContModeResponse\n");
        byte[] data = this.readVerifiedPacket();
        while(data != null){
            if((byte) commandTable[2][0] != data[0]){
                data = this.readVerifiedPacket();
                continue;
            }

            logger.log("Response is OK\n");

            return true;
        }

        logger.log("Response is FAIL\n");

        return false;
    }

    boolean processStartScanResponse(){
        logger.log("IDBlueScanner.processStartScanResponse\n");
        byte[] data = this.readVerifiedPacket();
        while(data != null){
            if((byte) commandTable[1][0] != data[0]){
                data = this.readVerifiedPacket();
                continue;
            }

            logger.log("Response is OK\n");

            // finishMode is called here before returning. handleResponse, on case 1, then also
            // sends the next queued command or calls finishMode.
            this.finishMode();

            return true;
        }

        logger.log("Response is FAIL\n");

        return false;
    }

    /**
     * When mode is 0, the queue is cleared, mode becomes 2, command 1 is queued and command 2 is
     * sent, so startScan follows once the setContMode reply is handled. In any other mode, command
     * 1 is only appended and false is returned.
     */
    public boolean sendStartScanning(){
        logger.log("IDBlueScanner.sendStartScanning\n");

        if(this.mode == 0){
            this.commandQueue.clear();
            this.mode = 2;
            this.addCommand(1);
            this.sendCommand(2);

            return true;
        }else{
            logger.log("already waiting for response\n");
            this.addCommand(1);

            return false;
        }
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer){
        logger.log("IDBlueScanner.parsePacket\n");

        ByteBuffer2  fullData = new ByteBuffer2(0);

        if(this.inputBuffer.size() > 0){
            fullData.write(this.inputBuffer.toByteArray(), 0, this.inputBuffer.size());
        }

        fullData.write(buffer.toByteArray(), 0, buffer.size());

        logger.logf("full packet length: %d\n", fullData.size());

        // Any bytes before the first header byte are not kept once a frame is decoded.
        int dataStart = indexOfByte(fullData.toByteArray(), (byte) this.headerByte);
        logger.logf("HEADER_BYTE found at: %d\n", dataStart);

        // While the header, length byte or full payload is missing, every byte seen so far goes
        // back into inputBuffer to wait for more data.
        if(dataStart  < 0 ){
            logger.log("HEADER_BYTE not found\n");
            this.inputBuffer.reset();
            this.inputBuffer.write(fullData.toByteArray(), 0, fullData.size());

            return false;
        }

        int lengthPos = dataStart + lengthOffset;

        logger.logf("length pos: %d\n", lengthPos);

        if(lengthPos >= fullData.size()){
            logger.log("length pos not found\n");
            this.inputBuffer.reset();
            this.inputBuffer.write(fullData.toByteArray(), 0, fullData.size());

            return false;
        }

        int packetLength = (int) (fullData.byteAt(lengthPos) & 0xff);
        logger.logf("packet length: %d\n", packetLength);

        // The payload runs from lengthPos+1 for packetLength bytes, and packetEnd is the index
        // after it. The check below needs a byte at packetEnd, and kept data starts at
        // packetEnd+1. With the header at 0 and length 10, the payload is 7..16, at least 18 bytes
        // are needed, and leftover data starts at 18.
        int packetEnd = lengthPos + packetLength + 1;

        logger.logf("packet end: %d\n", packetEnd);

        if(packetEnd >= fullData.size()){
            logger.log("packet end is greater than received data length - interrupt\n");
            this.inputBuffer.reset();
            this.inputBuffer.write(fullData.toByteArray(), 0, fullData.size());

            return false;
        }

        byte[] rawData = new byte[packetLength];
        System.arraycopy(fullData.toByteArray(), lengthPos + 1, rawData, 0, packetLength);
        byte[] data = extractTag(rawData);

        if(data == null){
            logger.log("TAG length does not match packet length\n");
            this.inputBuffer.reset();
            // When the tag does not fit its payload, the frame is dropped but the bytes after it
            // are kept.
            if(packetEnd + 1 < fullData.size()){
                this.inputBuffer.write(fullData.toByteArray(), packetEnd + 1, fullData.size() - packetEnd  - 1);
            }

            return false;
        }

        logger.log("Extracted TAG\n");
        if(licensed)
            logger.dump(data);

        this.lastDisplayable = this.toDisplayable(data);

        // result carries the reversed hex tag string built by toDisplayable.
        this.result = new String(this.lastDisplayable.toByteArray());

        if(!licensed)
            logger.logf("Displayable data: %s\n", "Unlicensed SDM.");
        else
            logger.logf("Displayable data: %s\n", this.result);

        this.inputBuffer.reset();

        // keep any bytes after this packet for the next call
        if(packetEnd + 1 < fullData.size()){
            logger.logf("packet end pos: %d\n", packetEnd);
            logger.logf("full data length: %d\n", fullData.size());
            logger.logf("try to append rest data into global buffer: %d\n", fullData.size() - packetEnd  - 1);

            this.inputBuffer.write(fullData.toByteArray(), packetEnd + 1, fullData.size() - packetEnd  - 1);
        }

        return true;
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 buffer){
        // The base class handles the buffer first. Its return value is passed through unchanged,
        // whatever the command reply handling below does.
        boolean result = super.handleResponse(buffer);
        logger.log("IDBlueScanner.processCommandResponse\n");
        // lastCommand selects which reply parser runs. A failed parse sends nothing and leaves the
        // mode unchanged. After a successful parse the next queued id is sent, or when the queue
        // is empty the mode ends (configuration for getStatus).
        switch(this.lastCommand){
            case 1:
                if(this.processStartScanResponse()){
                    int commandId = this.nextCommand();
                    if(commandId > -1){
                        this.sendCommand(commandId);
                    }else{
                        this.finishMode();
                    }
                }
            break;
            case 2:
                if(this.processSetContModeResponse()){
                    int commandId = this.nextCommand();
                    if(commandId > -1){
                        this.sendCommand(commandId);
                    }else{
                        this.finishMode();
                    }
                }

            break;
            case 3:
                if(this.processSavePropertiesResponse()){
                    int commandId = this.nextCommand();
                    if(commandId > -1){
                        this.sendCommand(commandId);
                    }else{
                        this.finishMode();
                    }

                }
            break;
            case 4:
                if(this.processNoOpResponse()){
                    int commandId = this.nextCommand();
                    if(commandId > -1){
                        this.sendCommand(commandId);
                    }else{
                        this.finishMode();
                    }

                }
            break;
            case 5:
                if(this.processGetStatusResponse()){
                    int commandId = this.nextCommand();
                    if(commandId > -1){
                        this.sendCommand(commandId);
                    }else{
                        this.finishConfig();
                    }

                }
            break;
        }

        return result;
    }

    @Override
    protected void sendCommand(int commandId){
        logger.log("IDBlueScanner.sendCommand\n");
        // The base class runs before the frame is built, so any state it records, such as
        // lastCommand, is already set.
        super.sendCommand(commandId);

        // command bytes followed by their XOR checksum
        int crc = xorChecksumShorts(commandTable[commandId]);
        byte[] buf =  new byte[commandTable[commandId].length + 1];

        for(int i = 0; i < commandTable[commandId].length; i++){
            buf[i] = (byte)commandTable[commandId][i];
        }

        // The checksum is cut to one byte. For startScan the bytes sent are 32 00 01 01 32 in hex.
        buf[commandTable[commandId].length] = (byte)crc;

        this.onRawData(buf);
    }

}
