/*
 * Drives a serial RFID reader by sending fixed command frames with a CRC-16 trailer and parsing
 * the reader's length-prefixed replies. startConfig queues command ids and sends get_reader_info.
 * Each good reply is handled by handleResponse according to the last command sent, and then the
 * next queued id is sent. processStandardFrame cuts one complete frame off the shared inputBuffer,
 * checks it through ResponseFrame and posts any EPCs it decodes; a partial frame that stays
 * unchanged between calls arms a timer that clears the buffer. The work-mode reply is copied into
 * the static set_work_mode frame, so the beep setting is written back with the reader's other mode
 * bytes kept.
 */
package scanner;

import java.util.Timer;
import java.util.TimerTask;

public class RfidScanner2 extends RfidScanner {
    /**
     * Indexed by command id, the same ids that addCommand, sendCommand and lastCommand use. Each
     * frame is a length byte (the count of bytes after it), then address, command code, any
     * parameters and two CRC placeholder bytes. The arrays are static and are changed in place by
     * appendCrc, applyBeep and processGetWorkMode, so all instances share them. Id 0 is an empty
     * placeholder.
     */
    protected static final byte[][] commandFrames = {
        new byte[]{},
        new byte[]{0x04, 0x00, 0x21, 0x00, 0x00},   //get_reader_info
        new byte[]{0x04, 0x00, 0x01, 0x00, 0x00},   //inventory
        new byte[]{0x05, 0x00, 0x2f, 0x1e, 0x00, 0x00}, //power
        new byte[]{0x05, 0x00, 0x28, 0x02, 0x00, 0x00}, //set_baud_rate
        new byte[]{0x04, 0x00, 0x36, 0x00, 0x00},   //get_work_mode
        new byte[]{0x0A, 0x00, 0x35, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, //set_work_mode
    };
    /**
     * Gates the verbose frame logs, both in this class and in ResponseFrame.
     */
    static boolean debug = false;
    /**
     * Snapshot of inputBuffer, taken whenever it held no complete frame; an equal snapshot on the
     * next call means no new bytes arrived.
     */
    String m_strSavedData;
    /**
     * Non-null while a clear task is armed, so processStandardFrame schedules only one at a time;
     * it stays set after the task has run until stopClearDataTimer clears it.
     */
    TimerTask m_objTimerTaskClearData;
    Timer m_objTimerClearData;

    RfidScanner2(String sName, String sAddress, ScannerListener listener, int nScannerInstanceID) {
        super(sName, sAddress, listener, nScannerInstanceID);
        // The type chooses the startConfig sequence, which inventory replies queue another
        // inventory, and how inventory payloads are parsed.
        deviceType = 102;
        AppContext.log.log("CFRu5103Scanner.constructor\n");
    }

    protected static byte[] appendCrc(byte[] frame) {
        // The CRC covers every byte but the last two and is stored low byte first: a five-byte
        // frame gets the CRC of bytes 0 to 2 in bytes 3 and 4. The array is written in place and
        // returned.
        final int crc = crc16(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) (crc & 0xFF);
        frame[frame.length - 1] = (byte) ((crc >> 8) & 0xFF);
        return frame;
    }

    // CRC-16 with reflected polynomial 0x8408, initial value 0xFFFF
    protected static int crc16(byte[] param, int length) {
        int i, j;
        int crc16 = 0xffff;
        for (j = 0; j < length; j++) {
            // Each byte is XORed into the low eight bits and then shifted out one bit at a time,
            // applying the polynomial whenever a 1 bit falls off.
            crc16 = (crc16 & 0xFFFF) ^ (param[j] & 0xFF);
            for (i = 0; i < 8; i++) {
                crc16 = ((crc16 & 0x01) == 1) ? ((crc16 >> 1) ^ 0x8408) : crc16 >> 1;
                crc16 &= 0xFFFF;
            }
        }
        return crc16 & 0xFFFF;
    }

    private void applyBeep() {
        AppContext.log.logf("CFRu5103Scanner.setBeep: %B\n", settings.echo);
        // Bit 0x04 of the Mode_state byte (index 4 of set_work_mode) is 1 for beep off, so echo
        // false sets it and echo true clears it; the other bits, copied from the get_work_mode
        // reply, are kept.
        if (!settings.echo) {
            commandFrames[6][4] |= 0x04;
        } else {
            commandFrames[6][4] &= ~0x04;
        }
        AppContext.log.logf("setBeep. Mode_state : 0x%X\n", commandFrames[6][4]);
        // Queued, not sent, so it goes out only after handleResponse finishes the current reply.
        addCommand(6);
    }

    @Override
    public void startConfig() {
        AppContext.log.log("CFRu5103Scanner.startConfig\n");
        super.startConfig();
        // Queues get_work_mode and then inventory, with power first for 103 and 105.
        // get_reader_info is sent at once, and each later response sends the next queued command.
        if (deviceType != 106) {
            addCommand(5);
            if (deviceType == 103 || deviceType == 105) {
                addCommand(3);
                addCommand(2);
            } else {
                addCommand(2);
            }
            // Type 106 skips this whole block, so this method sends it no reader info, work mode
            // or inventory request.
            sendCommand(1);
        }
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 objBuffer) {
        // Every incoming packet goes through handleResponse, which decides what the parsed frame
        // means.
        AppContext.log.log("CFRu5103Scanner.parsePacket\n");
        return handleResponse(objBuffer);
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 objBuffer) {
        boolean bRetCode = false;
        AppContext.log.logf("CFRu5103Scanner.processCommandResponse. m_iLastCmdSent:%d\n", lastCommand);
        // lastCommand is the id of the frame last sent. processStandardFrame parses any frame the
        // same way, and the branch only decides what follows the reply.
        switch (lastCommand) {
            case 1:
                if (processStandardFrame() == true) {
                    finishConfig();
                    bRetCode = true;
                }
                break;
            case 2:
                if (processStandardFrame() == true) {
                    // For these types each good inventory reply queues another inventory, so the
                    // reader is polled continuously; other types read just once here.
                    if (deviceType == 102 || deviceType == 105
                            || deviceType == 107 || deviceType == 108) {
                        addCommand(2);
                        bRetCode = true;
                    } else {
                        bRetCode = true;
                    }
                }
                break;
            case 3:
                if (processStandardFrame() == true) {
                    finishConfig();
                    bRetCode = true;
                }
                break;
            case 4:
                if (processStandardFrame() == true) {
                    finishConfig();
                    bRetCode = true;
                }
                break;
            case 5:
                if (processStandardFrame() == true) {
                    // Queues set_work_mode, whose parameter bytes ResponseFrame has just filled
                    // from this reply.
                    applyBeep();
                    bRetCode = true;
                }
                break;
            case 6:
                if (processStandardFrame() == true) {
                    bRetCode = true;
                }
                break;
            default:
                break;
        }
        // A false result leaves the queue and lastCommand unchanged, so the same kind of reply is
        // expected again.
        if (bRetCode) {
            // the response timer stops only for a good frame: after a bad one onNoResponse sends again
            super.handleResponse(objBuffer);
            int sNewCommand = nextCommand();
            if (sNewCommand > -1) {
                sendCommand(sNewCommand);
            } else {
                if (mode == 3) {
                    finishConfig();
                }

                // With the queue empty, these types keep lastCommand at 2 so later frames go
                // through the inventory branch. For 103 and 106 that branch posts EPCs without
                // queuing another inventory.
                if (deviceType == 103 || deviceType == 105 ||
                        deviceType == 106) {
                    lastCommand = 2;
                }
            }
        }
        return bRetCode;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        // Cancels any pending clear as well, so its Timer thread does not outlive the scanner.
        stopClearDataTimer();

    }

    @Override
    protected void sendCommand(int sCommand) {
        AppContext.log.log("CFRu5103Scanner.sendCommand\n");
        super.sendCommand(sCommand);
        // The CRC is recomputed on every send because set_work_mode's bytes can change between
        // sends; it is written into the shared static frame.
        byte[] bFrame = commandFrames[sCommand];
        onRawData(appendCrc(bFrame));
    }

    boolean processStandardFrame() {
        int i;
        String[] epc_list;
        byte[] bpayload;
        if (debug) {
            AppContext.log.log("CFRu5103Scanner.processStandardFrame\n");
        }
        // Fewer than five bytes cannot hold a whole frame, so only the stall check at the end
        // runs.
        if (inputBuffer.size() >= 5) {
            i = 0;
            // The first byte counts the bytes after it, so the whole frame is one longer: 0x05
            // means six bytes.
            int iLength = inputBuffer.byteAt(i);
            // A negative length byte is taken as corrupt, and everything buffered is dropped
            // instead of waiting for more data.
            if (iLength < 0) {
                AppContext.log.log("Packet has wrong length. clear it\n");
                inputBuffer.reset();
                return false;
            }
            iLength += 1;
            if (iLength > inputBuffer.size()) {
                // The one-second clear is armed only when the same partial data is seen on two
                // calls in a row; any new byte stops it and the wait starts over.
                if (m_strSavedData != null && m_strSavedData.equals(inputBuffer.toString())) {
                    if (m_objTimerTaskClearData == null) {
                        startClearDataTimer(1000, 1000 * 1000);
                    }
                } else {
                    stopClearDataTimer();
                }
                m_strSavedData = inputBuffer.toString();
                if (debug) {
                    AppContext.log.log("CFRu5103Scanner.processStandardFrame len > m_strSavedData.length exit\n");
                }
                return false;
            }
            stopClearDataTimer();

            // Only one frame is taken per call; bytes after it stay in inputBuffer for the next
            // call.
            byte[] bFrame = new byte[iLength];
            System.arraycopy(inputBuffer.toByteArray(), i, bFrame, 0, iLength);
            byte[] newbuf;
            if (inputBuffer.size() > iLength) {
                AppContext.log.logf("CFRu5103Scanner.processStandardFrame remove frame from received data[%d] frame len: %d\n", inputBuffer.size(), iLength);
                int newLen = inputBuffer.size() - iLength;
                newbuf = new byte[newLen];
                System.arraycopy(inputBuffer.toByteArray(), iLength, newbuf, 0, (inputBuffer.size() - iLength));
                inputBuffer.reset();
                inputBuffer.write(newbuf, 0, newLen); //removes len of response frame
                if (debug) {
                    AppContext.log.logf("CFRu5103Scanner.processStandardFrame remove frame from received data. We leave[%d]:\n", newLen);
                }
            } else {
                inputBuffer.reset();
            }
            // The frame has already been removed from the buffer, so a frame that fails its CRC is
            // dropped and not parsed again.
            ResponseFrame bResponse = new ResponseFrame(deviceType, bFrame);
            if (bResponse.isValid()) {
                if (debug)
                    AppContext.log.log("CFRu5103Scanner.processStandardFrame frame correct!!!\n");
                bpayload = bResponse.getPayload();
                if (bpayload != null) {
                    if (debug)
                        AppContext.log.log("CFRu5103Scanner.processStandardFrame frame correct payload NOT null!!!\n");
                    // every EPC is posted separately
                    epc_list = bResponse.getEpcs();
                    if (epc_list != null) {
                        if (debug)
                            AppContext.log.log("CFRu5103Scanner.processStandardFrame frame correct epc_list NOT null!!!\n");
                        for (String epc : epc_list) {
                            // Each EPC hex string is converted with the configured posting format
                            // and security setting before it is posted.
                            String pdata = convertEpcTidData(epc, epcPostingFormat, settings.security);
                            postString(pdata);
                        }
                    }
                }

                // Cleared on every valid frame, even one carrying no EPCs.
                outputBuffer.reset();
                return true;
            } else {
                AppContext.log.log("CFRu5103Scanner.processStandardFrame frame not correct\n");
                return false;
            }
        } else {
            // Same stall check as for a partial frame, applied when the buffer holds fewer than
            // five bytes.
            if (m_strSavedData != null && m_strSavedData.equals(inputBuffer.toString())) {
                if (m_objTimerTaskClearData == null) {
                    startClearDataTimer(1000, 1000 * 1000);
                }
            } else {
                stopClearDataTimer();
            }
            m_strSavedData = inputBuffer.toString();
            AppContext.log.log("CFRu5103Scanner.processStandardFrame m_strSavedData.length()<5\n");
        }
        return false;
    }

    /**
     * Schedules one run after the given milliseconds on a new Timer. The task empties inputBuffer
     * from the timer's thread, so a stuck partial frame cannot block later frames.
     */
    protected void startClearDataTimer(int after, int duration) {
        AppContext.log.log("CFRu5103Scanner.startClearDataTimer\n");
        m_objTimerTaskClearData = new TimerTask() {
            @Override
            public void run() {
                AppContext.log.log("CFRu5103Scanner.startClearDataTimer CLEAR\n");
                inputBuffer.reset();
            }

        };
        m_objTimerClearData = new Timer();
        m_objTimerClearData.schedule(m_objTimerTaskClearData, after);
    }

    protected void stopClearDataTimer() {
        AppContext.log.log("CFRu5103Scanner.stopClearDataTimer\n");
        // Both are cancelled and nulled. The null task is what lets processStandardFrame arm a new
        // one, and cancelling the Timer ends its thread.
        if (m_objTimerTaskClearData != null) {
            m_objTimerTaskClearData.cancel();
            m_objTimerTaskClearData = null;
        }
        if (m_objTimerClearData != null) {
            m_objTimerClearData.cancel();
            m_objTimerClearData = null;
        }
    }

    /**
     * Parses one reply: byte 0 is the count of bytes after it, byte 1 the address, byte 2 the
     * echoed command code (kept in status), byte 3 the result, then the payload and a low-first
     * CRC. When the CRC matches, the payload is decoded by command code.
     */
    public static class ResponseFrame {
        boolean valid;
        int length;
        int address;
        int status;
        int result;
        int command;
        byte[] payload;
        int crcLow;
        int crcHigh;
        String[] epcs = null;

        ResponseFrame(int sType, byte[] frame) {
            valid = false;
            // Holds the device type, not a command code; processInventory uses it to pick the
            // payload layout.
            command = sType;
            length = (frame[0] & 0xff);
            AppContext.log.logf("frame has length: %d\n", length);
            AppContext.log.logf("packet has length: %d\n", frame.length);
            // Lengths under 4 cannot hold the header and CRC, so the frame stays invalid with
            // nothing parsed.
            if (length > frame.length || length < 4) {
                AppContext.log.logf("Received frame has length %d but expected %d\n", frame.length, length);
                return;
            }
            address = frame[1] & 0xff;
            status = frame[2] & 0xff;
            result = frame[3] & 0xff;
            // The payload lies between the result byte and the CRC and is length minus five bytes
            // long: length 8 gives payload bytes 4 to 6, with the CRC in bytes 7 and 8. Length 5
            // leaves payload null.
            if (length > 5) {
                payload = new byte[length - 5];
                System.arraycopy(frame, 4, payload, 0, length - 5);
            }
            crcLow = frame[length - 1] & 0xff;
            crcHigh = frame[length] & 0xff;
            // The CRC covers length minus one bytes, everything before the two CRC bytes at
            // indices length-1 and length.
            int crc = crc16(frame, length - 1);
            int received = crcLow | ((crcHigh << 8) & 0xFF00);
            valid = crc == received;

            if (debug) {
                AppContext.log.logf("Received frame for command %02X\n", status);
                AppContext.log.logf("Frame length %d\n", length);
                AppContext.log.logf("Command status %02X\n", result);
                AppContext.log.logf("Received CRC: %02X\n", received);
                AppContext.log.logf("Calculated CRC: %02X\n", crc);
                AppContext.log.logf("Frame is correct: %B\n", valid);
            }
            if (valid) {
                // Decoding runs only from the constructor, so getEpcs returns null for invalid
                // frames and for commands that carry no EPCs.
                dispatch();
            } else {
                AppContext.log.log("Frame is incorrect - ignore\n");
            }
        }

        private void processGetWorkMode() {
            AppContext.log.log("processGetWorkMode\n");
            // Only a six-byte reply is used. Its bytes become set_work_mode's parameters at
            // indices 3 to 8, so applyBeep then changes just the beep bit.
            if (payload != null && payload.length == 6) {
                AppContext.log.logf("Read_mode : 0x%X\n", payload[0]);
                AppContext.log.logf("Mode_state : 0x%X\n", payload[1]);
                AppContext.log.logf("Mem_Inven : 0x%X\n", payload[2]);
                AppContext.log.logf("First_Adr : 0x%X\n", payload[3]);
                AppContext.log.logf("Word_Num : 0x%X\n", payload[4]);
                AppContext.log.logf("Tag_Time : 0x%X\n", payload[5]);
                AppContext.log.logf("Beep (0-on 1-off): %d\n", (payload[1] >> 2) & 0x01);
                System.arraycopy(payload, 0, commandFrames[6], 3, 6);
            } else {
                AppContext.log.log("No EPC packets detected\n");
            }
        }

        private void processSetWorkMode() {
            AppContext.log.log("processSetWorkMode\n");
        }

        byte[] getPayload() {
            return payload;
        }

        public String[] getEpcs() {
            return epcs;
        }

        public boolean isValid() {
            return valid;
        }

        void dispatch() {
            // Codes not listed are ignored, leaving epcs null.
            switch (status) {
                case 0x00:
                    processInvalidCommand();
                    break;

                case 0x01:
                    processInventory();
                    break;

                case 0x21:
                    processReaderInfo();
                    break;

                case 0x35:
                    processSetWorkMode();
                    break;

                case 0x36:
                    processGetWorkMode();
                    break;

                case 0x28:
                    processSetBaudRate();
                    break;

                case 0x2f:
                    processPower();
                    break;

                case 0xEE:
                    processInventory6C();
                    break;
            }
        }

        void processReaderInfo() {
            AppContext.log.log("processGetReaderInfo\n");
        }

        void processInvalidCommand() {
            AppContext.log.log("processInvalidCommand\n");
        }

        void processInventory() {
            AppContext.log.log("processInventory\n");
            if (payload != null) {
                int offset = 0;
                // The first byte is the EPC count, except for device type 103, where it is the
                // antenna and the count follows.
                int epc_count = payload[offset++] & 0xff;
                if (command == 103) {
                    // first byte is the antenna, second the EPC count
                    int ant_num = epc_count;
                    if (offset >= payload.length) {
                        AppContext.log.log("No EPC packets detected\n");
                        return;
                    }
                    epc_count = payload[offset++] & 0xff;
                    AppContext.log.logf("Detected %d EPC packets [ant=%d]\n", epc_count, ant_num);
                } else {
                    AppContext.log.logf("Detected %d EPC packets\n", epc_count);
                }
                String[] found = new String[epc_count];
                int parsed = 0;
                // Each entry is a length byte followed by that many EPC bytes. Payload 02 02 A1 B2
                // 01 C3 gives two EPCs, with offset moving 1, 4, 6.
                for (int i = 0; i < epc_count; i++) {
                    if (offset >= payload.length) {
                        break;
                    }
                    int epc_length = payload[offset] & 0xff;
                    // A truncated entry ends parsing, and the EPCs already read are kept.
                    if (epc_length > payload.length - offset - 1) {
                        AppContext.log.log("EPC packet is not full\n");
                        break;
                    }
                    byte[] epc = new byte[epc_length];
                    System.arraycopy(payload, offset + 1, epc, 0, epc_length);
                    String str = bytesToHex(epc, epc_length);
                    found[parsed++] = str;
                    offset += epc_length + 1;
                }
                // Trimmed to the entries actually parsed, so a short payload yields fewer strings
                // than the count byte claimed; a zero count gives an empty array.
                epcs = java.util.Arrays.copyOf(found, parsed);
            } else {
                AppContext.log.log("No EPC packets detected\n");
            }
        }

        void processInventory6C() {
            AppContext.log.log("processInventory6C\n");
            AppContext.log.dump(payload);
            // The whole payload is posted as one hex EPC; with fewer than four bytes, epcs stays
            // null.
            if (payload != null && payload.length >= 4) {
                epcs = new String[1];
                epcs[0] = bytesToHex(payload, payload.length);
            } else {
                AppContext.log.log("No EPC packets detected or packet is not full\n");
            }
        }

        void processPower() {
            AppContext.log.log("processPower\n");
        }

        void processSetBaudRate() {
            AppContext.log.log("processSetBaudRate\n");
        }
    }
}
