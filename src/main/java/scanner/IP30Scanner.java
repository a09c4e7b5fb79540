/*
 * Drives an RFID reader over a text protocol and parses its replies. Commands go out as raw bytes.
 * Replies collect in inputBuffer and are cut into CRLF-terminated packets, then routed by the last
 * command sent. startConfig builds fieldNames and queues a setup sequence, and handleResponse
 * sends each queued command once the previous reply is accepted. Tag reports are split on spaces,
 * and each piece is formatted by the matching fieldNames entry, so buildStartReadingCommand,
 * buildFieldNames and parseTag must keep the same field order. writeEpc enters mode 5 and reads
 * tags with command 11; checkTag compares successive reads, and processCommonResponseWrTag handles
 * write replies with up to two retries.
 */
package scanner;

import java.math.BigInteger;
import java.util.ArrayList;

public class IP30Scanner extends RfidScanner {

    /**
     * Indexed by command code. sendCommand clones the entry before changing it, so per-call edits
     * never reach the shared table. Entry 11 is the READ line; codes 10 and 12 are built at send
     * time instead.
     */
    private final static byte[][] commandTable = {
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {82, 69, 65, 68, 13, 10}, // READ\r\n
            {},
    };

    /**
     * Only read when command 8 is built in sendCommand, so a change through setUnusedLevelB takes
     * effect the next time 8 is sent.
     */
    private int power = 30;

    /**
     * One output format per enabled tag field, in parseTag's order. Rebuilt on every startConfig
     * so it follows the current posting flags.
     */
    private ArrayList<String> fieldNames = new ArrayList<>();
    /**
     * EPC stored by writeEpc. makeWriteIdCommand reads it when command 10 is sent, and the retry
     * path in processCommonResponseWrTag passes it back to writeEpc.
     */
    protected String pendingEpc = "";
    protected String lastTagData = "";
    /**
     * sameTagCount counts consecutive identical reads in checkTag. writeAttempts counts failed
     * write replies and is reset on success or after giving up. tagCheckCount counts checkTag
     * calls since the last writeEpc or finishMode.
     */
    int sameTagCount = 0, writeAttempts=0, tagCheckCount=0;
    /**
     * Previous raw tag seen in mode 5. writeEpc empties it, so the first read after a write
     * request is never counted as a repeat.
     */
    String lastReadTag = "";

    IP30Scanner(String device, String preference, ScannerListener listener, int scannerPreference) {
        super(device, preference, listener, scannerPreference);
        deviceType = 8;
        // Frame bytes for the base class; stopByte 0x0d is the carriage return that precedes the
        // LF ending each reply.
        startByte = 2;
        stopByte = 0x0d;
        logger.log( "IP30 scanner object created\n");
    }

    /**
     * Returns one complete reply or null. It finds where a known reply starts, trying the WROK,
     * WRERR, MEMOVRN and PWERR markers in that order, then looks for the next CRLF. Without a CRLF
     * nothing is consumed and the partial reply waits for more bytes.
     */
    private String getNextPacket() {
        logger.log("IP30Scanner.getNextPacket\n");
        String tempStr = new String(inputBuffer.toByteArray());
        int posStart = tempStr.indexOf("");
        if ((lastCommand == 11) && (tempStr.length() > 1) && tempStr.startsWith("")) {
            logger.log("m_iLastCmdSent == CMD_READ.startsWith(H)\n");
            posStart = 1;
        }
        if (posStart == -1) {
            posStart = tempStr.indexOf("WROK");
        }
        if (posStart == -1) {
            posStart = tempStr.indexOf("WRERR");
        }
        if (posStart == -1) {
            posStart = tempStr.indexOf("MEMOVRN");
        }
        if (posStart == -1) {
            posStart = tempStr.indexOf("PWERR");
        }
        if (posStart == -1) {
            posStart = tempStr.indexOf("");
        }
        if (posStart >= 0) {
            logger.logf("Begin of packet detected at %d\n", posStart);
            int posEnd = tempStr.indexOf("\r\n", posStart);
            // The test is greater than zero, so a CRLF found at index 0 does not end a packet.
            if (posEnd > 0) {
                // The buffer is emptied before the leftover is written back, so the next call
                // starts right after this packet's CRLF.
                inputBuffer.reset();
                logger.logf( "End of packet detected at %d\n", posEnd);
                String packet = tempStr.substring(posStart, posEnd);
                // Skips the CRLF. Example with the packet at index 0: in "WROK\r\nXY" the end is
                // 4, the packet is "WROK", and "XY" from index 6 goes back into the buffer.
                posEnd += 2;
                if (posEnd < tempStr.length()) {
                    String rest = new String( tempStr.substring(posEnd));
                    logger.logf( "packet has rest data: %s\n", rest);
                    inputBuffer.write( rest.getBytes(), 0, rest.length());
                }
                return packet;
            }
        }
        return null;
    }

    /**
     * Consumes at most one packet. Returns true when a packet was taken and recognised, which lets
     * handleResponse send the next queued command. Returns false when no full packet is buffered,
     * when an RDERR tag error arrives, or when an unrecognised reply comes while command 11 is not
     * the last one sent.
     */
    private boolean processCommonResponse() {
        String tempResp;
        logger.log("IP30Scanner.processCommonResponse\n");
        tempResp = getCommonResponse();
        if (tempResp != null) {
            if( !licensed) logger.logf( "packet found: %s\n", "Unlicensed SDM.");
            else logger.logf( "packet found: %s\n", tempResp);
            if (tempResp.startsWith("")) {
                logger.log("OK detected\n");
                return true;
            } else if (tempResp.startsWith("")) {
                // The first 8 characters of the reply are dropped before the fields are read.
                String temp = new String(tempResp.substring( 8, tempResp.length()));
                if( temp.startsWith("")) temp = temp.substring(1);
                // An RDERR reply returns false, so handleResponse does not advance the command
                // queue.
                if( temp.equalsIgnoreCase("RDERR")) {
                    logger.log("TAG ERROR detected - interrupt tag processing\n");
                    return false;
                }
                String converted = parseTag( temp);
                if( !licensed) logger.logf( "TAG detected: %s\n", "Unlicensed SDM.");
                else {
                    logger.logf( "TAG detected: %s\n", temp);
                    logger.logf( "TAG converted: %s\n", converted);
                }
                result = new String( converted);
                // The output buffer is emptied before the converted tag is posted, so no earlier
                // output goes with it.
                outputBuffer.reset();
                postString( converted);
                return true;
            } else if (tempResp.startsWith("")) {
                logger.log("EVENT detected\n");
                return true;
            } else if (lastCommand == 11) {
                logger.logf("TAG detected[mode=%d]: %s\n", mode, tempResp);
                if (tempResp.contains("ERR")) {
                    finishMode();
                    logger.log("reader error detected\n");
                    return true;
                }
                result = new String(tempResp);
                // Only in mode 5 is the tag checked. lastReadTag is updated after checkTag, so
                // each read is compared with the one before it.
                if (mode == 5) {
                    checkTag(tempResp);
                    lastReadTag = tempResp;
                    lastTagData = tempResp;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when writing should stop, which happens in the first branch and after the third
     * failed write in a row. A success report or a retry returns false, and so does no buffered
     * packet. Example: WRERR, WRERR, PWERR gives retries 1 and 2, then a failure report with
     * attempts 3, a counter reset and true.
     */
    private boolean processCommonResponseWrTag() {
        logger.log("IP30Scanner.processCommonResponseWrTag\n");

        String tempResp;
        tempResp = getCommonResponse();
        boolean stopWriting = false;
        if (tempResp == null) {
            return false;
        }
        String resultMsg = "";
        if( !licensed) logger.logf( "packet found: %s\n", "Unlicensed SDM.");
        else logger.logf( "packet found: %s\n", tempResp);
        if( tempResp.startsWith("")) {
            logger.log("OK detected\n");
            stopWriting = true;
        } else if( tempResp.startsWith("WROK")) {
            // Example: a write that succeeds after two failures reports "TAG written OK
            // [Attempts:2]".
            resultMsg = String.format("TAG written OK%s", ((writeAttempts > 0) ? String.format(" [Attempts:%d]", writeAttempts) : ""));
            sendTextWithParam(1, resultMsg);
            writeAttempts = 0;
        } else if( tempResp.startsWith("WRERR") || tempResp.startsWith("MEMOVRN") || tempResp.startsWith("PWERR")) {
            writeAttempts++;
            if( writeAttempts <= 2) {
                logger.logf( "Repeat writeEPC [attempt:%d]", writeAttempts);
                // The history is cleared so that writeEpc does not find command 10 in it and
                // return through sendStopRead without retrying.
                commandHistory.clear();
                writeEpc( pendingEpc);
            } else {
                logger.logf( "", resultMsg = String.format("Written to the tag was failed! [attempts:%d]", writeAttempts));
                sendTextWithParam(0, resultMsg);
                writeAttempts = 0;
                stopWriting = true;
            }
        }
        logger.logf("Write Message:%s\n", resultMsg);
        // Only success and final-failure messages are sent; a retry leaves resultMsg empty. The
        // send holds this object's lock.
        if( resultMsg.length() > 0) {
            synchronized (this) {
                sendMessageDefault( 12, -1, resultMsg);
            }
        }
        return stopWriting;
    }

    /**
     * Takes the input two characters at a time, decodes each pair with Integer.decode and appends
     * the formatted value. If any pair fails to decode, the whole input is returned unchanged.
     */
    public static final String hexToAscii(String hexStr) {
        String resultStr = new String("");
        if (hexStr.startsWith("")) {
            hexStr = hexStr.substring(1);
        }

        byte[] rawBytes = hexStr.getBytes();
        int index = 0;
        Object[] params = new Object[1];

        // Stopping before the last index keeps substring(index, index + 2) in range. An odd
        // trailing character is dropped: for length 5, pairs start at 0 and 2, and index 4 ends
        // the loop.
        while (index < rawBytes.length - 1) {
            String aux = new String("");
            aux += hexStr.substring(index, index + 2);
            try {
                params[0] = Integer.decode(aux);
                resultStr += String.format("", params);
            } catch (NumberFormatException e) {
                logger.logf("unable to convert HEX to ASCII: %s\n", hexStr);
                return hexStr;
            }

            index += 2;
        }
        return resultStr;
    }

    /**
     * Ends the mode when the new tag differs from the previous read and either the earlier reads
     * matched or more than three checks have run. Example A, A, B: the first A passes (count 0,
     * check 1), the second A makes count 1, and B aborts. Example A, B, C, D: the first three pass
     * with count 0, and D aborts at check 4.
     */
    private void checkTag(String tag) {
        tagCheckCount++;
        logger.logf("CheckTag.Start. CntSameTag=%d  newTAG=%s LastReadTag=%s\n", sameTagCount, tag, lastReadTag);
        if( !lastReadTag.equals( tag)) {
            if( (sameTagCount > 0) || (tagCheckCount > 3)) {
                logger.log("IP30Scanner.m_iMode = MODE_BARCODE;\n");
                String resStr = String.format("Must be ONLY ONE tag in view to write [Last=%s; New=%s]", lastReadTag, tag);
                logger.log(resStr);
                synchronized (this) {
                    sendMessageDefault(12, -1, resStr);
                }
                finishMode();
            }
            // Reset after the abort as well, where finishMode has already zeroed it.
            sameTagCount = 0;
        } else {
            sameTagCount++;
        }
        logger.logf("CheckTag.End. CntSameTag=%d\n", sameTagCount);
    }

    /**
     * Returns an empty string for a field containing DERR. Format 1 is left unchanged, format 2
     * goes through hexToAscii, and format 4 goes through hexToDecimalString. Format 3 reads the
     * whole field as one hex number, so "1F" becomes "31". Any other format is left as is.
     */
    private String formatRfidData(String tmp, String fieldName) {
        logger.log( "IP30Scanner.formatRfidData\n");
        if( tmp.contains( "DERR")) {
            logger.log( "error detected in tag field\n");
            return "";
        }
        if (!fieldName.contentEquals(ScanOptions.outputFormats[1])) {
            if (fieldName.contentEquals(ScanOptions.outputFormats[2])) {
                logger.log( "formatRfidData - try to convert ASCII\n");
                tmp = hexToAscii(tmp);
            } else if (fieldName.contentEquals(ScanOptions.outputFormats[3])) {
                logger.log( "formatRfidData - try to convert DEC\n");
                try {
                    BigInteger bi = new BigInteger(tmp, 16);
                    tmp = bi.toString();
                } catch (NumberFormatException e1) {
                    // Text that is not valid hex is kept unchanged rather than dropped.
                    logger.log( "can't convert to DEC. newPACS data as it is\n");
                }
            } else if (fieldName.contentEquals(ScanOptions.outputFormats[4])) {
                logger.log( "formatRfidData - try to convert DEC BYTEWISE\n");
                tmp = RfidScanner.hexToDecimalString(tmp);
            } else {
                logger.log( "data not converted\n");
            }
        }
        logger.log( "formatRfidData - converted\n");
        return tmp;
    }

    private String getCommonResponse() {
        logger.log("IP30Scanner.getCommonResponse\n");
        return getNextPacket();
    }

    /**
     * Walks the split pieces in the fixed order RSSI, TID, UTID, EPC, user data. For each enabled
     * flag it takes the next piece and the next fieldNames entry together, sends the formatted
     * value as a notification, and appends it. User data is last, so its counters are not
     * advanced.
     */
    private String parseTag(String tempStr) {
        String[] tmpResStr;
        tmpResStr = tempStr.split(" ");
        int fieldIndex;
        int fieldsCnt;
        fieldIndex = fieldsCnt = 0;
        tempStr = "";
        String tmp;
        if (tmpResStr != null) {
            logger.logf("detected %d fields in TAG\n", tmpResStr.length);
            if (rssiPost) {
                tempStr += (tmp = formatRfidData(tmpResStr[fieldsCnt], fieldNames.get(fieldIndex)));
                sendNotification( "RSSI", tmp);
                fieldIndex++;
                fieldsCnt++;
            }
            if (tidPostingEnabled) {
                tempStr += " " + (tmp = formatRfidData(tmpResStr[fieldsCnt], fieldNames.get(fieldIndex)));
                sendNotification( "", tmp);
                fieldIndex++;
                fieldsCnt++;
            }
            if (utidPostingEnabled) {
                tempStr += " " + (tmp = formatRfidData(tmpResStr[fieldsCnt], fieldNames.get(fieldIndex)));
                sendNotification( "UTIDU", tmp);
                fieldIndex++;
                fieldsCnt++;
            }
            if (epcPostingEnabled) {
                tempStr += " " + (tmp = formatRfidData(tmpResStr[fieldsCnt], fieldNames.get(fieldIndex)));
                sendNotification( "", tmp);
                fieldIndex++;
                fieldsCnt++;
            }
            if (userDataPostingEnabled) {
                tempStr += " " + (tmp = formatRfidData(tmpResStr[fieldsCnt], fieldNames.get(fieldIndex)));
                sendNotification( "UserData", tmp);
            }
            // Every field after RSSI is appended with a leading space, so trimming removes it when
            // RSSI is off.
            tempStr = tempStr.trim();
        } else {
            logger.log("fields not found in received tag\n");
        }

        return tempStr;
    }

    private ArrayList<String> buildFieldNames() {
        ArrayList<String> ret = new ArrayList<>();
        // RSSI always gets format 1, which formatRfidData passes through unchanged.
        if (rssiPost) {
            ret.add(ScanOptions.outputFormats[1]);
        }
        if (tidPostingEnabled) {
            ret.add(tidPostingFormat);
        }
        if (utidPostingEnabled) {
            ret.add(utidPostingFormat);
        }
        if (epcPostingEnabled) {
            ret.add(epcPostingFormat);
        }
        if (userDataPostingEnabled) {
            ret.add(userDataPostingFormat);
        }
        return ret;
    }

    /**
     * Right-pads the id with '0' to at least 12 characters and leaves longer ids as they are;
     * "ABC" becomes "ABC000000000". The padded text is then written into the byte frame built in a
     * ByteBuffer2.
     */
    protected byte[] makeWriteIdCommand(String id) {
        logger.logf("IP30Scanner.makeWriteIdCommand (%s)\n", id);
        StringBuilder repl = new StringBuilder(id);
        if (repl.length() < 12) {
            logger.log("makeWriteIdCommand. Added '0'\n");
            int missing = 12 - repl.length();
            int i;
            for (i = 0; i < missing; i++) {
                repl.append("0");
            }
        }
        logger.logf( "tag length: %d\n", repl.length());
        ByteBuffer2 buf = new ByteBuffer2(0);
        byte[] b = {};
        buf.write(b, 0, 0x0F);
        b = repl.toString().getBytes();
        buf.write(b, 0, repl.length());

        b = new byte[]{};
        buf.write(b, 0, 2);
        return buf.toByteArray();
    }

    /**
     * Rebuilds fieldNames from the current posting flags before queueing command 12, whose text
     * lists the same fields. It then queues 5 to 8 and sends 9 at once; handleResponse sends each
     * queued command after an accepted reply.
     */
    @Override
    public void startConfig() {
        logger.log( "IP30Scanner.startConfig\n");
        super.startConfig();

        fieldNames = buildFieldNames();
        addCommand(12);
        addCommand(5);
        addCommand(6);
        addCommand(7);
        addCommand(8);
        sendCommand(9);
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer) {
        return processCommonResponse();
    }

    /**
     * If command 10 is in the command history, it only calls sendStopRead and changes nothing
     * else. Otherwise it resets the check counter, enters mode 5, drops any queued commands,
     * stores the EPC and sends READ. The reply then flows through processCommonResponse into
     * checkTag.
     */
    public void writeEpc(String epc) {
        for( Integer iCmd : commandHistory) {
            if( iCmd == 10) {
                logger.log("writeId-return by reason of cmd present of m_lstLastCmdSent\n");
                sendStopRead();
                return;
            }
        }
        tagCheckCount = 0;
        logger.logf( "IP30Scanner.writeEPC (%s)\n", epc);
        mode = 5;
        commandQueue.clear();
        pendingEpc = epc;
        logger.log("StartWriteEPC\n");
        sendCommand(11);
        sameTagCount = 0;
        lastReadTag = "";
    }

    /**
     * For setup and read commands, an accepted reply sends the next queued command. When the queue
     * is empty after command 8 in mode 3, the configuration is finished. If the reply is not
     * accepted, the base class result is returned. Replies to command 10 go to the write handler,
     * and unknown codes are parsed without advancing the queue.
     */
    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        boolean rslt = super.handleResponse(buffer);
        logger.logf("IP30Scanner.processCommandResponse. m_iLastCmdSent=%d\n", lastCommand);
        switch (lastCommand) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
                if (processCommonResponse()) {
                    int nextCmd = nextCommand();
                    if( nextCmd > -1) sendCommand(nextCmd);
                    else {
                        if( (lastCommand == 8) && (mode == 3)) {
                            finishConfig();
                        }
                    }
                    return true;
                }
                return rslt;
            case 10:
                return processCommonResponseWrTag();
            default:
                return processCommonResponse();
        }
    }

    /**
     * Records the command through the base class, then sends a copy of the table entry. Command 10
     * sends the write frame for pendingEpc and returns early, and command 12 is replaced by the
     * start-reading text.
     */
    @Override
    protected void sendCommand(int cmdCode) {
        logger.logf("IP30Scanner.sendCommand (%d)\n", cmdCode);
        super.sendCommand(cmdCode);
        byte[] tmpCmd = commandTable[cmdCode].clone();
        switch (cmdCode) {
            case 8:
                String powerstr = String.format("", power);
                tmpCmd[10] = (byte) powerstr.charAt(0);
                tmpCmd[11] = (byte) powerstr.charAt(1);
                break;
            case 10:
                onRawData( makeWriteIdCommand(pendingEpc));
                return;
            case 11:
                logger.log("Send CMD_READ\n");
                break;
            case 12:
                tmpCmd = buildStartReadingCommand();
                break;
        }
        onRawData( tmpCmd);
    }

    /**
     * Only stores the level; nothing is sent to the reader here.
     */
    @Override
    public void setUnusedLevelB(int lev) {
        power = lev;
        logger.logf("IP30Scanner.setPower: %d (local power = %d)\n", lev, power);
    }

    /**
     * Clears the tag counters and the command history, so a later writeEpc does not find a stale
     * command 10. It sends message 159 before the base class finishes the mode.
     */
    @Override
    public void finishMode() {
        logger.log("IP30. setBarcodeMode\n");
        tagCheckCount = 0;
        sameTagCount = 0;
        commandHistory.clear();
        sendMessageDefault( 159, -1, null);
        super.finishMode();
    }

    protected byte[] buildStartReadingCommand() {
        // The fields are requested in the order parseTag and buildFieldNames read them.
        String tmpCmd = "SET STARTREADING = \"READ ";
        if (rssiPost) {
            tmpCmd += "RSSI ";
        }

        if (tidPostingEnabled) {
            tmpCmd += "HEX(2:0,8) ";
        }

        if (utidPostingEnabled) {
            tmpCmd += "HEX(2:0,16) ";
        }

        if( epcPostingEnabled) tmpCmd += "EPCID ";

        if (userDataPostingEnabled) {
            tmpCmd += "HEX(3:0,60) ";
        }
        tmpCmd += "REPORT=EVENT\"\r\n";

        return tmpCmd.getBytes();
    }

}
