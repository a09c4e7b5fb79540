/*
 * Drives an RFID reader over a binary packet protocol. Each packet is a type byte, a length byte
 * counting the bytes after it, a body and a two-byte CRC. sendCommand appends the CRC to a PACKETS
 * entry and sends it; replies collect in inputBuffer, and handleResponse picks a handler by
 * lastCommand. Each handler pulls CRC-checked packets through processCommonResponse until it finds
 * its acknowledgement or runs out. Stopping a search queues a product-information request when no
 * firmware version is known, and queued commands are sent through nextCommand after successful
 * replies.
 */
package scanner;

public class Fs900Scanner extends RfidScanner{

    /**
     * Command bodies without CRC, indexed by command number. Where present, the second byte equals
     * the body length plus 2 for the CRC, so {0xC0, 0x03, 0x01} goes out as 5 bytes. Entries 3 and
     * 4 share type 0xC0. Handlers compare against entry 0's first byte to spot tag data packets.
     * All values are below 0x100, so crc16Short over an entry equals crc16 over the bytes sent.
     */
    public static final short[][] PACKETS = new short[][]{
        new short[]{0x01},
        new short[]{0xBF, 0x04, 0x01, 0x0A},
        new short[]{0xBF, 0x04, 0x02, 0x0A},
        new short[]{0xC0, 0x03, 0x01},
        new short[]{0xC0, 0x03, 0x02},
        new short[]{0xC1, 0x02},
        new short[]{0xD2, 0x02},
        new short[]{0xC5, 0x02}
    };

    /**
     * Status byte, packet[2], of the last acknowledgement handled; it is only logged here.
     */
    private byte status = 0x00;
    /**
     * Tag data from the most recent data packet, replaced by parseData each time; empty when the
     * packet's length field gives no valid range.
     */
    public ByteBuffer2 dataPacket = null;

    Fs900Scanner(
            String    deviceName,
            String    deviceAddress,
            ScannerListener listener,
            int       firmWareVersion) {

        super(deviceName, deviceAddress, listener, firmWareVersion);
        deviceType = 4;
        startByte  = 0x02;
        stopByte   = 0x0D;
        log.print("FS900 scanner object created\n");
    }

    /**
     * Consumes packets until one of type 0xC5 longer than 16 bytes arrives; other packets are
     * dropped. Bytes 9 to 11 become a six-digit hex firmware version and bytes 12 to 16 a
     * ten-digit hex serial number, both passed to the listener.
     */
    private boolean processGetProductInfoResponse() {
        boolean res = false;
        byte[] packet;

        log.print("FS900Scanner.processGetProductInfoResponse\n");
        packet = processCommonResponse();
        while (packet != null) {
            if ((byte) PACKETS[7][0] == packet[0] && packet.length > 16) {
                log.print("Response is OK\n");
                status = packet[2];
                firmwareVersion = String.format("%02X%02X%02X",
                        packet[9], packet[10], packet[11]);
                log.printf("Scanner FW: %s\n", firmwareVersion);
                serialNumber = String.format("%02X%02X%02X%02X%02X", packet[12],
                        packet[13], packet[14], packet[15], packet[16]);
                log.printf("Scanner SN: %s\n", serialNumber);
                sendToListener(109, -1, serialNumber);
                sendToListener(111, -1, firmwareVersion);

                res = true;
                break;
            } else if ((byte) PACKETS[0][0] == packet[0]) {
                log.print("have DATA packet instead of STOP\n");
            }
            packet = processCommonResponse();
        }
        if (packet == null) {
            log.print("Response is FAIL\n");
        }
        return res;
    }

    /**
     * Consumes every complete packet in the buffer. An acknowledgement records its status, and
     * each data packet is parsed and posted. Outside constant reading, the first data packet ends
     * the search: progress is hidden, configuration finished and a stop sent, and later packets
     * stay in inputBuffer. Returns true once any acknowledgement or data packet was seen.
     */
    private boolean processStartSearchTagEpcResponse() {
        boolean res     = false;
        byte[] packet   = null;

        log.print("FS900Scanner.processStartSearchTagEpcResponse\n");
        packet = processCommonResponse();
        while (packet != null) {
            if ((byte) PACKETS[3][0] == packet[0]) {
                log.print("Response is OK\n");
                status = packet[2];
                log.printf("response status: %d\n", status);
                res = true;
            } else if ((byte) PACKETS[0][0] == packet[0]) {
                log.print("Got DATA!!!\n");
                parseData(packet);
                postString(formatRfidData(dataPacket));

                if (!constantRead) {
                    showProgress(false, null);
                    finishConfig();
                    sendStopSearchTags();
                    break;
                }
                res = true;
            }
            packet = processCommonResponse();
        }
        if (packet == null) {
            log.print("Response is FAIL\n");
        }
        return res;
    }

    /**
     * Same flow as the EPC search; since both search commands share type 0xC0, an acknowledgement
     * of either is accepted.
     */
    private boolean processStartSearchTagTidResponse() {
        boolean res     = false;
        byte[] packet   = null;

        log.print("FS900Scanner.processStartSearchTagTidResponse\n");
        packet = processCommonResponse();
        while (packet != null) {
            if ((byte) PACKETS[4][0] == packet[0]) {
                log.print("Response is OK\n");
                status = packet[2];
                log.printf("response status: %d\n", status);
                res = true;
            } else if ((byte) PACKETS[0][0] == packet[0]) {
                log.print("Got DATA!!!\n");
                parseData(packet);
                postString(formatRfidData(dataPacket));

                if (!constantRead) {
                    showProgress(false, null);
                    finishConfig();
                    sendStopSearchTags();
                    break;
                }
                res = true;
            }
            packet = processCommonResponse();
        }
        if (packet == null) {
            log.print("Response is FAIL\n");
        }
        return res;
    }

    /**
     * Stops at the first packet of type 0xC1; data packets that come before it are logged and
     * dropped.
     */
    private boolean processStopSearchTagsResponse() {
        boolean res = false;
        byte[] packet;

        log.print("FS900Scanner.processStopSearchTagsResponse\n");
        packet = processCommonResponse();
        while (packet != null) {
            if ((byte) PACKETS[5][0] == packet[0]) {
                log.print("Response is OK\n");
                status = packet[2];
                log.printf("response status: %d\n", status);
                res = true;
                break;
            } else if ((byte) PACKETS[0][0] == packet[0]) {
                log.print("have DATA packet instead of STOP\n");
            }
            packet = processCommonResponse();
        }
        if (packet == null) {
            log.print("Response is FAIL\n");
        }
        return res;
    }

    /**
     * Bitwise CRC-16 with the reflected polynomial 0x8408, start value 0 and no final XOR, fed
     * least significant bit first over the first l bytes. With l = 0 it returns 0, and results
     * always fit in 16 bits.
     */
    public static final int crc16(byte[] data, int l) {
        int result = 0;
        int v;
        int crcdata;
        int crc;
        for (int j = 0; j < l; j++) {
            v = (int) (data[j] & 0x0ff);
            crc = result;
            for (int i = 0; i < 8; i++) {
                crcdata = (v % 2);
                if (((crc % 2) == crcdata)) {
                    crc = (int) ((crc >> 1));
                } else {
                    crc = (int) (((crc >> 1) ^ 0x8408));
                }

                v >>= 1;
            }
            result = crc;
        }
        return (int) (result);
    }

    /**
     * Same CRC over a short array, used on PACKETS entries. The values are not masked, so each
     * must lie in 0 to 255 to match crc16 over the bytes sent.
     */
    public static final int crc16Short(short[] data) {
        int result = 0;
        int v;
        int crcdata;
        int crc;
        int l = data.length;
        for (int j = 0; j < l; j++) {
            v = data[j];
            crc = result;
            for (int i = 0; i < 8; i++) {
                crcdata = (v % 2);
                if (((crc % 2) == crcdata)) {
                    crc = (int) ((crc >> 1));
                } else {
                    crc = (int) (((crc >> 1) ^ 0x8408));
                }

                v >>= 1;
            }
            result = crc;
        }
        return (int) (result);
    }

    /**
     * Formats tag bytes by epcPostingFormat. outputFormats[1] gives two uppercase hex digits per
     * byte. [2] keeps letters, digits and underscore as characters and writes other bytes,
     * including all above 0x7F, as <XX>. [3] joins unsigned decimal values with no separator, so
     * {0x01, 0x17} gives "123". Any other format yields an empty string.
     */
    private String formatRfidData(ByteBuffer2 rfidData) {
        String  rawData = "";
        log.print("FS900SCanner.formatRfidData\n");
        if (epcPostingFormat.contentEquals(ScanOptions.outputFormats[1])) {
            // convert hex data
            for (int i = 0; i < rfidData.size(); i++) {
                byte b = (byte) rfidData.byteAt(i);
                rawData += String.format("%02X", b & 0xFF);
            }
        } else if (epcPostingFormat.contentEquals(ScanOptions.outputFormats[2])) {
            // convert ASCII
            log.printf("formatRfidData - try to convert ASCII (%d)\n", rfidData.size());
            for (int i = 0; i < rfidData.size(); i++) {
                byte b = (byte) rfidData.byteAt(i);
                if (!Character.isLetterOrDigit(b) && (b != '_')) {
                    rawData += String.format("<%02X>", b);
                } else {
                    rawData += String.format("%C", b);
                }
            }
        } else if (epcPostingFormat.contentEquals(ScanOptions.outputFormats[3])) {
            // convert decimal
            for (int i = 0; i < rfidData.size(); i++) {
                byte b = (byte) rfidData.byteAt(i);
                rawData += String.format("%d", b & 0xFF);
            }
        }
        log.print("formatRfidData - converted\n");
        return rawData;
    }

    /**
     * Returns the next complete packet and removes it from inputBuffer. It returns null with the
     * buffer unchanged when 3 or fewer bytes are buffered, no type byte is found or the packet is
     * still incomplete.
     */
    private byte[] getNextPacket() {
        byte [] res = null;
        byte [] inputData;
        int i;
        int beginOfData     = -1;
        int lengthOfPacket  = 0;
        byte typeOfPacket   = 0x00;
        int totalPacketSizeExcludingData = 2;   // type and length bytes
        log.print("FS900Scanner.getNextPacket\n");
        if(inputBuffer.size() > 3) {
        i = 0;
        while (true) {
            if (i >= inputBuffer.size()) {
                break;
            }
            typeOfPacket = (byte) inputBuffer.byteAt(i);
            // Read as signed bytes, the ranges are 0xBF–0xC1, 0xC3–0xC7, 0xCA–0xD0, 0xD2–0xD4 and
            // 0xD8–0xDB, plus 0x01 and 0x05. Bytes skipped before the match are dropped only once
            // a full packet is taken.
            if (typeOfPacket == 0x01 ||
                    typeOfPacket == 0x05 ||
                    (-65 <= typeOfPacket && typeOfPacket <= -63) ||
                    (-61 <= typeOfPacket && typeOfPacket <= -57) ||
                    (-54 <= typeOfPacket && typeOfPacket <= -48) ||
                    (-46 <= typeOfPacket && typeOfPacket <= -44) ||
                    (-40 <= typeOfPacket && typeOfPacket <= -37)
            ) {
                log.printf("begin of packet found at %d\n", i);
                beginOfData = i;
                break;
            } else {
                log.printf("detected BAD data at position: %d\n", i);
            }
            i++;
        }

        if (beginOfData == -1 || beginOfData >= inputBuffer.size()) {
            log.print("begin of packet not found - quit\n");
            return res;
        }

        typeOfPacket = (byte) inputBuffer.byteAt(beginOfData);
        // Only the types of responses this class handles are expected. Any other type is still
        // taken from the buffer, so the packets after it are parsed; the callers skip it.
        if (typeOfPacket == (byte) PACKETS[3][0] ||
                typeOfPacket == (byte) PACKETS[4][0] ||
                typeOfPacket == (byte) PACKETS[5][0] ||
                typeOfPacket == (byte) PACKETS[0][0] ||
                typeOfPacket == (byte) PACKETS[6][0] ||
                typeOfPacket == (byte) PACKETS[7][0] ) {
            // Ok
        } else {
            log.printf("response is not detected: %d\n", typeOfPacket);
        }

        // The packet takes 2 + length bytes. For example, buffer 00 C1 02 xx yy starts at 1 and
        // needs 1 + 4 = 5 bytes, so C1 02 xx yy is returned and nothing is left over.
        lengthOfPacket = inputBuffer.byteAt(beginOfData + 1) & 0xFF;
        totalPacketSizeExcludingData += lengthOfPacket;
        int bufferSize = inputBuffer.size();
        if (bufferSize < beginOfData + totalPacketSizeExcludingData) {
            return res;
        }

        inputData = inputBuffer.toByteArray();
        res = new byte[totalPacketSizeExcludingData];
        System.arraycopy(inputData, beginOfData, res, 0, totalPacketSizeExcludingData);
        // The buffer is rebuilt from the bytes after the packet, which also drops any skipped
        // prefix.
        inputBuffer.reset();
        int restLength = bufferSize - totalPacketSizeExcludingData - beginOfData;
        if (restLength > 0) {
            inputBuffer.write(inputData, beginOfData + totalPacketSizeExcludingData, restLength);
        }
        }
        return res;
    }

    /**
     * Returns the packet only if it has at least 3 bytes and its last two bytes equal the CRC of
     * the rest, high byte first. A rejected packet is already removed from the buffer, and the
     * handler loops end at the null.
     */
    private byte[] processCommonResponse() {
        int checkSum;
        byte[] packet;
        byte[] tmpBuf;

        log.print("FS900Scanner.processCommonResponse\n");
        tmpBuf = inputBuffer.toByteArray();
        log.printf("Data begin (%d):\n", tmpBuf.length);
        log.dump(tmpBuf, 5);
        packet = getNextPacket();
        if (packet != null && packet.length < 3) {
            log.print("packet is too short\n");
            packet = null;
        }
        if (packet != null) {
            checkSum = crc16(packet, packet.length - 2);
            log.printf("calculated CRC: %X\n", checkSum);
            log.printf("received CRC: %X%X\n", packet[packet.length - 2],
                    packet[packet.length - 1]);
            if (packet[packet.length - 2] != (byte) ((checkSum >> 8) & 0x00FF)
                    || packet[packet.length - 1] != (byte) (checkSum & 0x00FF)) {
                log.print("CRC is NOT equal\n");
                packet = null;
            } else {
                log.print("CRC is EQUAL\n");
            }

        }
        return packet;
    }

    /**
     * No setup exchange is sent; configuration finishes right after the inherited start.
     */
    @Override
    public void startConfig() {
        log.print("FS900Scanner.startConfig\n");
        super.startConfig();
        finishConfig();
    }

    /**
     * Starts an EPC search only in mode 0: pending commands are dropped, mode becomes 2 and
     * command 3 is sent. In any other mode it returns false without sending.
     */
    public boolean sendStartSearchTagsEpc() {
        log.print("FS900Scanner.sendStartSearchTagsEPC\n");
        if (mode == 0) {
            showProgress(true, "Searching for TAGs...");
            commandQueue.clear();
            mode = 2;
            sendCommand(3);
            return true;
        }
        log.print("already waiting for response\n");
        return false;
    }

    /**
     * TID counterpart, sending command 4 under the same mode 0 rule.
     */
    public boolean sendStartSearchTagsTid() {
        log.print("FS900Scanner.sendStartSearchTagsTID\n");
        if (mode == 0) {
            showProgress(true, "Searching for TAGs...");
            commandQueue.clear();
            mode = 2;
            sendCommand(4);
            return true;
        }
        log.print("already waiting for response\n");
        return false;
    }

    /**
     * Sends the stop command in any mode. When no firmware version is known, command 7 is queued
     * first, so the stop handler follows up with a product-information request before
     * configuration finishes.
     */
    public boolean sendStopSearchTags() {
        log.print("FS900Scanner.sendStopSearchTags\n");
        commandQueue.clear();
        mode = 2;
        if (firmwareVersion.length() == 0) {
            addCommand(7);          // get serial number
        }
        sendCommand(5);
        return true;
    }

    /**
     * Returns false, so this class does not parse bytes arriving outside a command.
     */
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer) {
        log.print("FS900Scanner.parsePacket: have data out of command mode.\n");
        return false;
    }

    /**
     * Returns the inherited result; the local handler's outcome only decides whether the next
     * queued command is sent. After the stop and product-information replies, an empty queue
     * finishes configuration; after a search acknowledgement it does not.
     */
    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        boolean res = super.handleResponse(buffer);
        log.print("FS900Scanner.processCommandResponse\n");
        switch (lastCommand) {
            case 3:
                if (processStartSearchTagEpcResponse()) {
                    int command = nextCommand();
                    if (command > -1) {
                        sendCommand(command);
                    }
                }
                break;
            case 4:
                if (processStartSearchTagTidResponse()) {
                    int command = nextCommand();
                    if (command > -1) {
                        sendCommand(command);
                    }
                }
                break;
            case 5:
                if (processStopSearchTagsResponse()) {
                    int command = nextCommand();
                    if (command > -1) {
                        sendCommand(command);
                    } else {
                        finishConfig();
                    }
                }
                break;
            case 7:
                if (processGetProductInfoResponse()) {
                    int command = nextCommand();
                    if (command > -1) {
                        sendCommand(command);
                    } else {
                        finishConfig();
                    }
                }
                break;
        }
        return res;
    }

    /**
     * The inherited sendCommand runs before the bytes are built. The CRC goes high byte first,
     * matching the check in processCommonResponse, so PACKETS[5] goes out as C1 02 plus two CRC
     * bytes.
     */
    @Override
    protected void sendCommand(int command) {
        log.print("FS900Scanner.sendCommand\n");
        super.sendCommand(command);
        int i;
        int checkSum;
        byte[] packet;
        checkSum = crc16Short(PACKETS[command]);
        packet = new byte[PACKETS[command].length + 2];
        for (i = 0; i < PACKETS[command].length; i++) {
            packet[i] = (byte) PACKETS[command][i];
        }
        packet[i++] = (byte) ((checkSum >> 8) & 0x00FF);
        packet[i] = (byte) (checkSum & 0x00FF);
        onRawData(packet);
    }

    /**
     * The length byte minus 14 gives the tag data size, copied from offset 4. For example, a
     * length byte of 26 yields 12 bytes, packet[4] to packet[15]. A size of zero or less, or one
     * that runs past the packet, leaves dataPacket empty.
     */
    public void parseData(byte[] packet) {
        ByteBuffer2 data;
        int dataLength;

        log.print("parse data\n");
        dataLength = (int) ((packet[1] & 0xFF) - 14);

        data = new ByteBuffer2(0);
        if (dataLength > 0 && dataLength <= packet.length - 4) {
            data.write(packet, 4, dataLength);
        }
        dataPacket = data;
    }

}
