/*
 * Reads binary reader frames from the scanner's input buffer, checks them and posts any tag EPCs
 * they carry. processStandardFrame finds a frame starting with the bytes 'C','T', cuts it out of
 * inputBuffer and hands it to Frame. Frame's constructor checks length and checksum, then
 * dispatches on the command byte to fill the serial number, tag list and EPC list. handleResponse
 * runs for each incoming chunk, calls processStandardFrame once, and on success sends the next
 * queued command; sendCommand writes fixed byte rows from commands. The static logging flag gates
 * most detail logs in both the scanner and Frame.
 */
package scanner;

public class Cfru5000Scanner extends BaseScanner {

    /**
     * Set by every constructor, so it refers to the most recently created scanner. Frame reaches
     * showToast through its own outer instance.
     */
    public static Cfru5000Scanner current = null;

    /**
     * One received frame: two header bytes, a byte at index 2 that is not read, length at 3,
     * address at 4, command at 5, status at 6, length-4 payload bytes from index 7, and a checksum
     * at length+3, so the whole frame is length+4 bytes. Parsing and command handling both happen
     * in the constructor; callers read only the results through the getters.
     */
    public class Frame {
        /**
         * length is read unsigned, while address, command, status and crc are sign-extended bytes,
         * so values of 0x80 and above read as negative.
         */
        int length, address, command, status, crc;
        String devSn = "";
        int tagCount;
        /**
         * tags and epcList are filled only by processActiveData and stay null for other commands;
         * processStandardFrame treats a null list as nothing to post.
         */
        TagInfo[] tags;
        byte[] payload;
        String[] epcList = null;

        /**
         * Set only when header, length and checksum all check out; payload and command handling
         * depend on it.
         */
        boolean valid = false;

        Frame(byte[] buffer) {
            int i = 0;

            // Seven bytes are needed to reach the status byte at index 6; shorter input leaves
            // valid false and every field at its default.
            if (buffer == null || buffer.length <= 6) {
                return;
            }
            length = buffer[3] & 0xFF;
            address = buffer[4];
            command = buffer[5];
            status = buffer[6];
            AppContext.log.logf("Packet(frame) length: %d(%d). Adr:%d Cmd:%d Status:%d\n",buffer.length,length,address,command,status);
            // The declared length must fit: a length byte of 10 needs at least 14 bytes, ending
            // with the checksum at index 13.
            if ((length + 4 > buffer.length)) {
                AppContext.log.logf("Received frame has length %d but expected %d\n", buffer.length, length);
                return;
            }

            // Both bytes must match; i only steps through indices 0 and 1.
            if ((buffer[i++] != (byte) 'C') || (buffer[i++] != (byte) 'T')) {
                AppContext.log.log("Frame header is incorrect - ignore\n");
                return;
            }

            // The checksum covers every byte before it, from the header through the last payload
            // byte; see computeChecksum for the rule.
            crc = buffer[length + 3];
            byte calcCrc = Cfru5000Scanner.checksum(buffer, length + 3);
            // crc holds a sign-extended byte, so it is cast back to byte before it is compared
            // with the computed value.
            valid = calcCrc == (byte) crc;

            // Payload is the span between status and checksum; a length of 4 gives an empty array,
            // not null.
            if (length >= 4 && valid) {
                payload = new byte[length - 4];
                System.arraycopy(buffer, 7, payload, 0, length - 4);
            }

            if (logging) {
                AppContext.log.logf("Received frame of command %02X\n",command);
                AppContext.log.logf("Reader address: %02X\n",address);
                AppContext.log.logf("Frame length %d\n",length);
                AppContext.log.logf("Frame status %02X\n",status);
                AppContext.log.logf("Received CRC: %02X\n",crc);
                AppContext.log.logf("Calculated CRC: %02X\n",(int) calcCrc);
                AppContext.log.logf("Frame is correct: %B\n",valid);
            }
            // Handlers run only for valid frames, so they can rely on payload being set whenever
            // length is at least 4.
            if (valid) {
                processCommand();
            } else {
                AppContext.log.log("Frame is incorrect - ignore\n");
            }
        }

        byte[] getPayload() {
            return payload;
        }

        public String[] getEpcList() {
            return epcList;
        }

        public boolean isValid() {
            return valid;
        }

        /**
         * Parses a tag report: seven device-serial bytes, one unsigned tag count, then for each
         * tag a length byte, type, antenna, EPC bytes and an RSSI byte. Each EPC fills the same
         * slot in tags and epcList.
         */
        private void processActiveData() {
            AppContext.log.log("processActiveData\n");

            if (null == payload) {
                return;
            }

            int iOff = 0;

            // Eight bytes cover the serial and the count; with fewer, tags and epcList stay null.
            if (null == payload || payload.length < 8) {
                AppContext.log.log("No EPC packets detected\n");
                return;
            }

            byte[] bTemp = new byte[7];
            System.arraycopy(payload, iOff, bTemp, 0, 7);
            iOff += 7;
            devSn = RfidScanner.bytesToHex(bTemp, 7);

            tagCount = payload[iOff++] & 0xFF;
            AppContext.log.logf("Detected %d TAG_ID packets [bDevSN=%s]\n", tagCount, devSn);

            tags = new TagInfo[tagCount];
            epcList = new String[tagCount];

            for (int i = 0; i < tagCount; i++) {
                tags[i] = new TagInfo();
                // A count larger than the data stops the loop: this slot keeps a default TagInfo,
                // later tags slots stay null, and the matching epcList entries stay null.
                if (iOff >= payload.length) {
                    AppContext.log.logf("Wrong TagCount:%d, iOff:%d  Data.length:%d\n",tagCount,iOff,payload.length);
                    break;
                }
                // The low two bits of the length byte are cleared, so 0x0E gives 12 EPC bytes;
                // that tag then takes 1 + 2 + 12 + 1 = 16 bytes of payload.
                int iTotalLen = payload[iOff++] & 0xFC;
                // The three extra bytes are type, antenna and RSSI, counted from just after the
                // length byte.
                if (payload.length >= (iOff + iTotalLen + 3)) {
                    tags[i].type = payload[iOff++];
                    tags[i].antenna = payload[iOff++];
                    byte[] bEpc = new byte[iTotalLen];
                    System.arraycopy(payload, iOff, bEpc, 0, iTotalLen);
                    iOff += iTotalLen;
                    tags[i].epc = RfidScanner.bytesToHex(bEpc, iTotalLen);
                    epcList[i] = tags[i].epc;
                    tags[i].rssi = payload[iOff++];
                    AppContext.log.logf("Tag[type:%d ant:%d rssi:%d]:%s\n",tags[i].type,tags[i].antenna,tags[i].rssi,tags[i].epc);
                } else {
                    AppContext.log.logf("Wrong TagLen:%d, iOff:%d  Data.length:%d\n",iTotalLen,iOff,payload.length);
                }
            }
        }

        private void processStartRead() {
            AppContext.log.log("processStartRead\n");
        }

        private void processStopRead() {
            AppContext.log.log("processStopRead\n");
        }

        /**
         * Needs at least 9 payload bytes: the first two are shown as Soft and Hard and the next
         * seven as the device serial, in a toast on the outer scanner.
         */
        private void processSystemParam() {
            AppContext.log.log("processSystemParam\n");
            if (payload == null) {
                return;
            }

            if (payload == null || payload.length < 9) {
                AppContext.log.log("No SystemParam packets detected\n");
                return;
            }
            byte bSoft = payload[0];
            byte bHard = payload[1];
            byte[] bTemp = new byte[7];
            System.arraycopy(payload, 2, bTemp, 0, 7);
            devSn = RfidScanner.bytesToHex(bTemp, 7);
            Cfru5000Scanner.this.showToast(String.format("Soft:%02X Hard:%02X DevSN:%s", (int) bSoft, (int) bHard, devSn));
            AppContext.log.logf("Detected %d TAG_ID packets [bDevSN=%s]\n", tagCount, bTemp);
        }

        /**
         * Only 0x45 fills the EPC list, 0x10 reports the device serial, and 0x40 and 0x41 are only
         * logged; any other value is logged as unknown, but the frame stays valid.
         */
        void processCommand() {
            if (logging) {
                AppContext.log.logf("processCommand: %d\n", command);
            }
            switch (command) {
                case 0x45:
                    processActiveData();
                    break;
                case 0x10:
                    processSystemParam();
                    break;
                case 0x40:
                    processStopRead();
                    break;
                case 0x41:
                    processStartRead();
                    break;
                default:
                    AppContext.log.logf("processCommand:%d. UNKNOWN COMMAND\n", command);
                    break;
            }
        }

    }

    /**
     * Per-tag result; -1 and an empty EPC mark fields that were never read.
     */
    public class TagInfo
    {
        int type = -1;
        int antenna = -1;
        String epc = "";
        int rssi = -1;

        TagInfo() {
        }
    }

    /**
     * Outgoing request bytes indexed by the command number passed to sendCommand; index 0 is empty
     * and rows 1 to 4 are fixed and sent as they are.
     */
    protected static final byte[][] commands = {new byte[]{}, new byte[]{0x53, 0x57, 0x00, 0x03, (byte) 0xFF, 0x45, 0x0F}, new byte[]{0x53, 0x57, 0x00, 0x03, (byte) 0xFF, 0x10, 0x44}, new byte[]{0x53, 0x57, 0x00, 0x03, (byte) 0xFF, 0x40, 0x14}, new byte[]{0x53, 0x57, 0x00, 0x03, (byte) 0xFF, 0x41, 0x13}};
    /**
     * Shared by all instances and by Frame; when false, only the basic trace lines are logged.
     */
    static boolean logging = false;

    /**
     * Sets device type code 106 and records the new instance in current.
     */
    Cfru5000Scanner(String strDevAddress, String strDevName, ScannerListener listener, int mode) {
        super(strDevAddress, strDevName, listener, mode);
        AppContext.log.log("CFRu5000Scanner.CFRu5000Scanner\n");
        deviceType = 106;
        current = this;
    }

    /**
     * Entry used by Frame; delegates to computeChecksum.
     */
    static byte checksum(byte[] bytes, int validLength) {
        return computeChecksum(bytes, validLength);
    }

    /**
     * Returns the two's-complement negation of the byte sum of the first offset bytes, so those
     * bytes plus the result sum to zero modulo 256. For bytes 0x10 and 0x20 the sum is 0x30 and
     * the result is 0xD0.
     */
    private static byte computeChecksum(byte[] buffer, int offset) {
        byte num = 0;
        for (int num2 = 0; num2 < offset; num2++) {
            num = (byte) (num + buffer[num2]);
        }
        return (byte) ((~num) + 1);
    }

    /**
     * Takes at most one frame from inputBuffer per call and returns true only if it was valid. It
     * returns false and leaves the buffer unchanged when no header is found or the frame is still
     * incomplete, so a later call retries once more bytes arrive.
     */
    private boolean processStandardFrame()
    {
        if (logging) {
            AppContext.log.log("CFRu5000Scanner.processStandardFrame\n");
        }


        byte[] strSavedData = inputBuffer.toByteArray();
        int iStartBytePos = findFrameStart(strSavedData);
        // Requires seven bytes from the header, up to the status byte, before the length is read.
        if (iStartBytePos < 0 || inputBuffer.size() < iStartBytePos + 7) {
            return false;
        }

        int len = inputBuffer.byteAt(iStartBytePos+3) & 0xFF;

        // len counts the bytes from the address through the checksum; the four bytes before it
        // bring the frame to len + 4, so len 10 gives 14 bytes.
        int iCurrentFrameSize = len + 4;

        //this.strSavedData contain error. Just clear it.
        if (len < 0) {
            if (logging) {
                AppContext.log.log("Packet has wrong length. clear it\n");
            }
            inputBuffer.reset();
            return false;

        }

        // Index just past this frame; if it lies beyond the buffered bytes, the frame is
        // incomplete.
        int iStartPosNext = iStartBytePos + iCurrentFrameSize;
        if (iStartPosNext > inputBuffer.size()) {
            if (logging) {
                AppContext.log.log("CFRu5000Scanner.processStandardFrame len > m_strSavedData.length exit\n");
            }
            return false;
        }

        byte[] strResp = new byte[iCurrentFrameSize];
        System.arraycopy(inputBuffer.toByteArray(), iStartBytePos, strResp, 0, iCurrentFrameSize);

        //All another data
        if (inputBuffer.size() > iStartPosNext) {

            if (logging) {
                AppContext.log.logf("CFRu5000Scanner.processStandardFrame remove frame from received data[%d] iStartBytePos[%d] len[%d] frame size: %d\n",inputBuffer.size(),iStartBytePos,len,iCurrentFrameSize);
            }

            // Only the bytes after the frame are kept; any bytes before the header are dropped
            // along with the frame.
            byte[] strSavedDataTemp = new byte[inputBuffer.size() - iStartPosNext];
            System.arraycopy(inputBuffer.toByteArray(), iStartPosNext, strSavedDataTemp, 0, inputBuffer.size() - iStartPosNext);
            inputBuffer.reset();

            inputBuffer.write(strSavedDataTemp, 0, strSavedDataTemp.length);


            if (logging) {
                AppContext.log.logf("CFRu5000Scanner.processStandardFrame remove frame from received data. We leave[%d]:\n",strSavedDataTemp.length);
            }

        } else {
            // The frame was the last data, so the buffer is emptied, including any bytes before
            // the header.
            inputBuffer.reset();
        }


        //parse new frame
        Frame frame = new Frame(strResp);
        // The frame is already removed from inputBuffer, so an invalid frame is discarded rather
        // than retried.
        if (frame.isValid()) {
            if (logging) {
                AppContext.log.log("CFRu5000Scanner.processStandardFrame frame correct!!!\n");
            }
            byte[] data = frame.getPayload();
            if (null != data) {
                if (logging) {
                    AppContext.log.log("CFRu5000Scanner.processStandardFrame frame correct payload NOT null!!!\n");
                }
                String[] epcList = frame.getEpcList();
                if (epcList != null) {
                    if (logging) {
                        AppContext.log.logf("CFRu5000Scanner.processStandardFrame frame correct epc_list NOT null!!! (epc_list.len=%d)\n",epcList.length);
                    }
                    // epcList entries stay null for tags that could not be parsed; those are
                    // skipped, so only EPCs that were read are posted.
                    for (String tag: epcList) {
                        if (null != tag) {
                            postString(tag);
                        }
                    }
                }
            }
            // outputBuffer is cleared after each valid frame, whatever its command.
            outputBuffer.reset();
            return true;
        } else {
            AppContext.log.log("CFRu5000Scanner.processStandardFrame frame not correct\n");
            return false;
        }
    }

    /**
     * Finishes configuration right after the base setup, without sending any command from here.
     */
    @Override
    public void startConfig()
    {
        AppContext.log.log("CFRu5000Scanner.startConfig\n");
        super.startConfig();
        finishConfig();
    }

    /**
     * Returns the index of the first 'C' directly followed by 'T', or -1 when there is none or the
     * data has at most two bytes; for 00 'C' 'T' it returns 1.
     */
    public int findFrameStart(byte[] rawData) {
        if (rawData == null || rawData.length <= 2) {
            return -1;
        }
        for (int i = 0; i < rawData.length-1; i++) {
            if (rawData[i] == (byte)'C' && rawData[i+1] == (byte)'T') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Routes raw input through the same path as command responses.
     */
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 rawData) {
        AppContext.log.log("CFRu5000Scanner.parsePacket\n");
        return handleResponse(rawData);
    }

    /**
     * Starts from the base result and sets it to true if a valid frame was taken from the buffer.
     * Only one frame is handled per call, so any further buffered frame waits for the next call.
     */
    @Override
    protected boolean handleResponse(ByteBuffer2 rawData) {
        boolean result = super.handleResponse(rawData); //the flag indicates that the command has been processed

        AppContext.log.logf("CFRu5000Scanner.processCommandResponse. m_iLastCmdSent:%d\n",lastCommand);

        switch (lastCommand) {
            // After command 2, a valid frame ends configuration, and the queue below is still
            // checked.
            case 2:
                if (processStandardFrame()) {
                    finishConfig();
                    result = true;
                }
                break;
            case 3:
            case 4:
                if (processStandardFrame()) {
                    result = true;
                }
                break;
            default:
                if (processStandardFrame()) {
                    result = true;
                }
        }

        // Each handled response sends the next queued command; with an empty queue, mode 3 ends
        // configuration.
        if (result) {
            int cmd = nextCommand();
            if (cmd > -1) {
                sendCommand(cmd);
            } else if (mode == 3) {
                finishConfig();
            }
        }
        return result;
    }

    /**
     * Command 1 sets lastCommand itself and skips the base class; commands 2 to 4 go through the
     * base sendCommand first. Each then writes its row from commands through onRawData; any other
     * number sends nothing.
     */
    @Override
    protected void sendCommand(int cmd) {
        AppContext.log.logf("CFRu5000Scanner.sendCommand: %d\n",cmd);
        switch (cmd) {
            case 1:
                lastCommand = cmd;
                onRawData(commands[cmd]);
                return;
            case 2:
            case 3:
            case 4:
                super.sendCommand(cmd);
                onRawData(commands[cmd]);
                return;
        }
    }
}
