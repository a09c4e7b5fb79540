/*
 * Drives an HF tag scanner by building ASCII frames that begin with "$:" and end in CR LF, and by
 * reacting to parsed packets. parsePacketBuffer is the hub: after the parent's standard parse it
 * completes a pending user-data write, starts a chunked user-data read, or puts the formatted tag
 * result in outputBuffer. The read frame has two layouts chosen by settings.firmware, and its
 * chunk size follows the static limits that applyUidSizes sets from the tag's UID type. Before
 * command 2 is sent, bytes 12 and 13 of commandTable[2] are set according to directNdefPosting.
 */
package scanner;

public class HfScanner extends ScanfobUhfScanner {
    /**
     * Static, so sizes chosen for the last tag seen by any instance apply to all instances until
     * applyUidSizes runs again. maxReadSize / 4 is the largest bank count one read frame asks for.
     */
    private static int blockSize = 100;
    private static int maxReadSize = 32;

    HfScanner(String id, String name, ScannerListener sl,int registrationID){
        super(id, name, sl,registrationID);
        deviceType = 7;
        startByte = 0x00;
        stopByte = 0x0D;
        currentMode = 0;
        logger.print("ScanfobHF scanner object created\n");
    }

    /**
     * Reads characters 4 and 5 of the tag id as one hex byte, so "ABCD23EF" gives 0x23. An id
     * shorter than six characters, or with non-hex digits there, is logged and yields 0, which
     * falls to the default case in applyUidSizes.
     */
    private int getUidType(String uid){
        int uidType = 0;
        try {
            uidType = Integer.parseInt(uid.substring(4, 6), 16);

                logger.printf("UID type: %02X\n", uidType);
        }catch (NumberFormatException e){
            logger.printf("getUidType NumberFormatException: %s\n", e.toString());
        }catch (StringIndexOutOfBoundsException e){
                logger.printf("getUidType StringIndexOutOfBoundsException: %s\n", e.toString());
        }
        return uidType;
    }

    /**
     * Type 0x01 and types 0x23, 0x35 and 0xC5 both allow 8 / 4 = 2 banks per read frame. Every
     * other type, including the 0 returned for an unparsable id, allows 8 banks.
     */
    private void applyUidSizes(String uid){
        int uidType = getUidType(uid);
        switch (uidType){
            case 0x01:
                blockSize = 4;
                maxReadSize = 8;
                break;
            case 0x23:
            case 0x35:
            case 0xC5:
                blockSize = 8;
                maxReadSize = 8;
                break;

            default:
                blockSize = 32;
                maxReadSize = 32;
                break;
        }
    }

     /**
      * Compares settings.firmware with the first entry of ScanOptions.protocols, ignoring case. A
      * match builds the frame that carries the tag id; anything else builds the fixed-length frame
      * without it.
      */
     @Override
     protected byte[] makeReadUserDataCommand(int offset, int banks, String strEPC)
     {
         if (settings.firmware.equalsIgnoreCase(ScanOptions.protocols[0]))
         {
             return makeReadUserDataCommand15693(offset,banks,strEPC);
         } else {
             return makeReadUserDataCommand14443A(offset,banks,strEPC);
         }
     }

    /**
     * Clears the queue, then queues command 8 when setIsoMode chose triggerMode 1 and 7 otherwise,
     * followed by 17, before the parent's startConfig runs.
     */
    @Override
    public void startConfig(){

            logger.print("ScanfobHF.startConfig\n");
        commandQueue.clear();
        addCommand(triggerMode==1?8:7);
        addCommand(17);
        super.startConfig();
    }

    /**
     * Builds the write frame from the tag id, the hex text of the data and the offset.
     * sendCommand(14) calls it with the stored write fields.
     */
    @Override
    protected byte[] makeWriteUserDataCommand(String epc, String data, int offset) {

        // The text is encoded with the platform default charset before hex conversion, so
        // non-ASCII data depends on that charset.
        byte[] dataBytes = data.getBytes();
        String strData = RfidScanner.bytesToHex(dataBytes, dataBytes.length);

        if(!licensed) {
                logger.printf("ScanfobHFScanner.makeWriteUserDataCommand: %s\n", "Unlicensed SDM.");
        }
        else{
                logger.printf("ScanfobHFScanner.makeWriteUserDataCommand: %s\n", strData);
        }

        // Only two digits are copied below, so the EPC and hex data must not exceed 241 characters
        // (14 + 241 = 0xFF).
        String paylenHex = String.format("%02X", 14 + epc.length() + strData.length());
        // The bank count is the hex length rounded up to groups of four characters: 10 characters
        // give 9 / 4 + 1 = 3.
        String bnHex = String.format("%02X", (strData.length()-1)/4+ 1);
        // The offset becomes four hex digits, for example 16 gives "0010".
        String offsetHex = String.format("%04X", offset);

        // Sized for the EPC: 10 header + EPC + 4 offset + 2 count + data + CR LF = data + EPC
        // + 18. The CR LF positions below rely on the same length.
        byte[] writeDataCommand = new byte[strData.length() + epc.length() + 18];

        int cnt = 0;
        writeDataCommand[cnt++] = '$';
        writeDataCommand[cnt++] = ':';              // 2 bytes: $:
        writeDataCommand[cnt++] = (byte) paylenHex.charAt(0);
        writeDataCommand[cnt++] = (byte) paylenHex.charAt(1);  // 2 bytes: Packet length
        writeDataCommand[cnt++] = '0';
        writeDataCommand[cnt++] = '0'; // 2 bytes: Reserved
        writeDataCommand[cnt++] = '2';
        writeDataCommand[cnt++] = '4';
        writeDataCommand[cnt++] = '0'; // 2 bytes: Command       0x24
        writeDataCommand[cnt++] = '0'; // 2 bytes: Scan range
        // The tag id's chars are copied as bytes, so its byte length must equal its char count for
        // the buffer size to hold.
        System.arraycopy(epc.getBytes(), 0, writeDataCommand, cnt, epc.length()); cnt+= epc.length(); // EPC to write
        writeDataCommand[cnt++] = (byte) offsetHex.charAt(0);
        writeDataCommand[cnt++] = (byte) offsetHex.charAt(1);
        writeDataCommand[cnt++] = (byte) offsetHex.charAt(2);
        writeDataCommand[cnt++] = (byte) offsetHex.charAt(3);

        writeDataCommand[cnt++] = (byte) bnHex.charAt(0);
        writeDataCommand[cnt++] = (byte) bnHex.charAt(1);

        // cnt is not advanced after the data, because CR and LF go at absolute positions. Data
        // ends at index 10 + EPC + 6 + data - 1, so CR lands at data + EPC + 16.
        System.arraycopy(strData.getBytes(), 0, writeDataCommand, cnt, strData.length());

        // CR LF at fixed positions at the end of the buffer
        writeDataCommand[strData.length() + epc.length() + 16] = 0x0D;

        writeDataCommand[strData.length() + epc.length() + 17] = 0x0A;
        return writeDataCommand;
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 data) {

            logger.print("ScanfobHFScanner.parsePacket\n");

        boolean success = false;
        final byte[] sym = data.toByteArray();
        // A leading 0x7F byte is dropped by rewriting the buffer from its second byte, so the
        // parent parser sees the frame from its real start.
        if ((short)sym[0] == 0x7F) {

                logger.print("0x7F found!\n");

            data.reset();
            data.write(sym, 1, sym.length - 1); // Remove invalid start byte

        }

        // A copy of the cleaned buffer, taken before parseStandardPacket runs. Only its size is
        // used, to ignore packets of one byte or less.
        ByteBuffer2 packet = new ByteBuffer2(data.size());

        packet.write(data.toByteArray(),0,data.size());

        // If parsing fails or the packet is that short, the parent's result is returned unchanged.
        // Otherwise result holds the tag id, and one of three branches below decides what follows.
        boolean parsed = super.parseStandardPacket(data);
        if (parsed && packet.size() > 1)
        {
            stopResponseTimer3();
            // Pending write from writeUserData with a null tag id: the first tag read becomes the
            // target and its UID type sets the sizes. Command 2 is sent now, with write command 14
            // and command 2 queued. success stays false, so nothing is handed out for this read.
            if (writeUserDataPending) {
                mode = 6;
                targetTagId = result;
                applyUidSizes(targetTagId);
                if (!licensed) {
                    logger.printf("have tag, try to write user data: %s\n", "Unlicensed SDM.");
                } else {
                    logger.printf("have tag, try to write user data: %s\n", targetTagId);
                }
                if(directNdefPosting) {
                    commandTable[2][12] = '7';
                    commandTable[2][13] = '9';
                }
                else {
                    commandTable[2][12] = '0';
                    commandTable[2][13] = '1';
                }
                addCommand(14);
                addCommand(2);
                sendCommand(2);
                result = "";
                writeUserDataPending = false;
            } else if (userDataPostingEnabled) {

                    logger.print("Try to read user's data\n");

                userDataOffset = 0;
                dataLength = userDataSize;

                // The type is taken from the tag id, extracted first for a marked packet. UID types 0xC5
                // and 0x23 start reading at offset 4.
                int uidType = getUidType(result.contains("$:080000") ? extractEpc(result) : result);
                if( uidType == 0xC5 ||  uidType == 0x23) {
                    userDataOffset = nextReadOffset = 4;
                }

                // Banks to read are dataLength rounded up to groups of four, so userDataSize 20
                // gives 19 / 4 + 1 = 5. For type 0x23, applyUidSizes then caps each frame at 2
                // banks. The first frame asks for 2 banks from offset 4, leaves wordCount at 3 and
                // moves nextReadOffset to 6.
                int overallBankNumToRead = (dataLength - 1) / 4 + 1;
                userDataBuffer = "";
                if(result.contains("$:080000") ) {
                    // extract only the tag id from the packet
                    epc = extractEpc(result);
                    result = epc;
                    lastEpc = epc;
                    applyUidSizes(result);

                            logger.printf("ScanfobHF 1 Try to read user's data offset = %s, m_iDataLength =%d, m_strLatestEPC =%s\n", userDataOffset, dataLength, epc);
                    byte[] readMsg = makeReadUserDataCommand(userDataOffset, overallBankNumToRead, epc);

                    // The frame is stored as command 9, so sendCommand(9) sends exactly this read.
                    // Buffers and result are cleared and mode 8 is set before sending.
                    commandTable[9] = readMsg;
                    outputBuffer.reset();
                    inputBuffer.reset();
                    result = "";
                    mode = 8;
                    sendCommand(9);
                }else {

                        logger.print("no tag cnt info in packet\n");

                    epc = result;
                    lastEpc = epc;
                    applyUidSizes(result);


                            logger.printf("ScanfobHF 2 Try to read user's data offset = %s, m_iDataLength =%d, m_strLatestEPC =%s\n", userDataOffset, dataLength, epc);
                    byte[] readMsg = makeReadUserDataCommand(userDataOffset, overallBankNumToRead, epc);

                    commandTable[9] = readMsg;
                    outputBuffer.reset();
                    inputBuffer.reset();
                    result ="";
                    mode = 8;
                    // In constant-read mode, command 2 goes out first and the read is queued
                    // behind it. The marked-packet branch above sends the read directly without
                    // this check.
                    if(constantRead) {

                            logger.print("constant read mode IS enabled, need to disable it for reading UD\n");

                        addCommand(9);
                        sendCommand(2);
                    }
                    else
                        sendCommand(9);
                }
                showProgress(true, "Reading tag...");
            }else{
                // Plain scan: epc keeps the raw id while outputBuffer is replaced with the
                // formatted text. This is the only branch that returns true.
                epc = result;
                result = formatData();
                outputBuffer.reset();
                outputBuffer.write(result.getBytes(), 0, result.length());
                success = true;
            }
            // Unlicensed use logs a placeholder instead of the tag data.
            if(!licensed) {
                    logger.printf("parsed packet: %s\n", "Unlicensed SDM.");
            }
            else {
                    logger.printf("parsed packet: %s\n", result);
                    logger.printf("rest packet: %s\n", new String(outputBuffer.toByteArray()));
            }
            return success;
        }
        return parsed;
    }


    /**
     * The third argument is treated as a length: it is stored raw in dataLength and converted to
     * banks in groups of four, so 10 gives 3. The read frame is queued as command 9 behind command
     * 2, which is sent first.
     */
    @Override
    public void readUserData(int iOffset, int overallBankNumToRead, String strEPC){
        userDataOffset = iOffset;
        epc = strEPC;
        dataLength = overallBankNumToRead;
        int overallBankNumToRead2 = (overallBankNumToRead - 1) / 4 + 1;
        if(!licensed) {
                logger.printf("ScanfobHFScanner.readUserData. Offset:%d Length:%d[%d]  Tag:%s \n", iOffset, overallBankNumToRead2, overallBankNumToRead, "Unlicensed SDM.");
        }
        else{
                logger.printf("ScanfobHFScanner.readUserData. Offset:%d Length:%d[%d]  Tag:%s \n", iOffset, overallBankNumToRead2, overallBankNumToRead, strEPC);
        }
        byte[] readMsg = makeReadUserDataCommand(iOffset, overallBankNumToRead2, strEPC);
        commandTable[9] = readMsg;


        outputBuffer.reset();
        inputBuffer.reset();
        result = "";
        mode = 8;
        addCommand(9);
        sendCommand(2);
    }

    /**
     * Sets mode 3 and patches bytes 12 and 13 of command 2 for the current directNdefPosting
     * setting, queuing command 20 first when it is on. Then it queues command 1 and sends command
     * 3 to start the sequence.
     */
    @Override
    public void sendConstantReadMode() {

            logger.print("ScanfobHFScanner.sendConstantReadMode\n");

        mode = 3;
        if(directNdefPosting) {

                logger.print("ScanfobHF Direct NDEF posting enabled\n");

            commandTable[2][12] = '7';
            commandTable[2][13] = '9';
            addCommand(20);
        }
        else {
            commandTable[2][12] = '0';
            commandTable[2][13] = '1';
        }
        addCommand(1);
        sendCommand(3);

    }

    /**
     * Same sequence as sendConstantReadMode, but command 2 is queued instead of command 1.
     */
    @Override
    public void sendSingleReadMode() {

            logger.print("ScanfobHFScanner.sendSingleReadMode\n");

        mode = 3;
        if(directNdefPosting) {

                logger.print("ScanfobHF Direct NDEF posting enabled\n");

            commandTable[2][12] = '7';
            commandTable[2][13] = '9';
            addCommand(20);
        }
        else{
            commandTable[2][12] = '0';
            commandTable[2][13] = '1';
        }
        addCommand(2);
        sendCommand(3);

    }

    /**
     * Stores the write request and marks it pending. With a tag id, the write frame is built and
     * sent at once through command 14. With null, constant read mode starts and parsePacketBuffer
     * writes to the first tag it parses.
     */
    @Override
    public void writeUserData(String targetTagId, String data, int offset) {

            logger.printf("ScanfobHFScanner.writeUserData: Tag:%s Offset:%d Data:%s\n", targetTagId, offset, data);

        this.targetTagId = targetTagId;
        userDataOffset = offset;
        userDataToWrite = data;
        lastCommand = 0;
        mode = 6;
        writeUserDataPending = true;
        commandQueue.clear();
        if(targetTagId != null)
            sendCommand(14);
        else{
            lastCommand = -1;
            commandQueue.clear();
            sendConstantReadMode();
        }
    }



    /**
     * Clears errorCode and records cmd in lastCommand before sending. Commands 13 and 14 are built
     * from the current fields at send time, so epcToWrite, or targetTagId, userDataToWrite and
     * userDataOffset, must be set first. Command 2 is patched on every send, so the latest
     * directNdefPosting setting applies.
     */
    @Override
    protected void sendCommand(int cmd){

            logger.printf("ScanfobHFScanner.sendCommand: %d\n", cmd);

        errorCode = 0;
        lastCommand = cmd;
        switch(cmd) {
            case 13:
                onRawData(makeWriteEpcCommand(epcToWrite));
                break;
            case 2:
                if(directNdefPosting) {
                    commandTable[2][12] = '7';
                    commandTable[2][13] = '9';
                }
                else {
                    commandTable[2][12] = '0';
                    commandTable[2][13] = '1';
                }
                onRawData(commandTable[cmd]);
                break;
            case 14:
                onRawData(makeWriteUserDataCommand(targetTagId, userDataToWrite,userDataOffset));
                break;
            default:
                onRawData(commandTable[cmd]);
                break;
        }
    }

    /**
     * Caps one read at maxReadSize / 4 banks. With maxReadSize 32 and 10 banks asked, the frame
     * asks for 8, wordCount keeps the 2 left over and nextReadOffset grows by 8; a request that
     * fits zeroes both. The tag id is only logged, since this fixed 18-byte layout has no place
     * for it.
     */
    protected byte[] makeReadUserDataCommand14443A(int offset, int iOveralBankNumToRead, String strEPC)
    {
            logger.printf("ScanfobHF.makeReadUserDataCommand14443A for tag %s from offset %d and banks %d\n", strEPC, offset,iOveralBankNumToRead);
        wordCount = iOveralBankNumToRead;
        if (iOveralBankNumToRead > (maxReadSize / 4)) {
                logger.print("ScanfobHF.makeReadUserDataCommand14443A  iOveralBankNumToRead > (MAX_READ_SIZE / 4)\n");
            wordCount -= (maxReadSize / 4);
            iOveralBankNumToRead = ( maxReadSize / 4);
            nextReadOffset += ( maxReadSize / 4);
        }
        else {
            wordCount =0;
            nextReadOffset = 0;

        }
        String bnHex = String.format("%02X", iOveralBankNumToRead);
        String offsetHex = String.format("%04X", offset);
            logger.printf("ScanfobHF.makeReadUserDataCommand14443A. iBankNum=%d iOffset=%d )\n", iOveralBankNumToRead,offset);

        byte[] readCommand = {
                '$', ':', '0', 'E', '0', '0', '3' , '3', '0', '5',
                (byte)offsetHex.charAt(0),
                (byte)offsetHex.charAt(1),
                (byte)offsetHex.charAt(2),
                (byte)offsetHex.charAt(3),
                (byte) bnHex.charAt(0), (byte) bnHex.charAt(1),
                0x0D,
                0x0A,

        };
        // Also stored as command 9, so the callers' own assignment of commandTable[9] stores the
        // same frame.
        commandTable[9] = readCommand;
        return readCommand;
    }

    /**
     * Same chunking as the 14443A variant, but the tag id's characters sit between the 10-byte
     * header and the offset. The frame is EPC length + 18 bytes, so a 16-character id gives 34.
     */
    protected byte[] makeReadUserDataCommand15693(int offset, int iOveralBankNumToRead, String strEPC)
    {

            logger.printf("ScanfobHF.makeReadUserDataCommand for tag %s from offset %d and banks %d\n", strEPC, offset,iOveralBankNumToRead);

        int epcSize = strEPC.length();
        // 10 header bytes + EPC + 4 offset + 2 bank count + CR LF
        int readCommandLen = epcSize + 18;

        wordCount = iOveralBankNumToRead;
        if (iOveralBankNumToRead > (maxReadSize / 4)) {
                logger.print("ScanfobHF.makeReadUserDataCommand  iOveralBankNumToRead > (MAX_READ_SIZE / 4)\n");
            wordCount -= (maxReadSize / 4);
            iOveralBankNumToRead = ( maxReadSize / 4);
            nextReadOffset += ( maxReadSize / 4);
        }
        else {
            wordCount =0;
            nextReadOffset = 0;

        }

        String bnHex = String.format("%02X", iOveralBankNumToRead);
        String offsetHex = String.format("%04X", offset);
            logger.printf("ScanfobHF.makeReadUserDataCommand15693. iBankNum=%d iOffset=%d )\n", iOveralBankNumToRead,offset);

        byte[] readCommand = new byte[readCommandLen];
        int idx = 0;
        readCommand[idx++] = '$';
        readCommand[idx++] = ':';
        readCommand[idx++] = '1';

        readCommand[idx++] = 'E';
        readCommand[idx++] = '0';
        readCommand[idx++] = '0';
        readCommand[idx++] = '2';

        readCommand[idx++] = '3';
        readCommand[idx++] = '0';
        readCommand[idx++] = '5';

        System.arraycopy(strEPC.getBytes(), 0, readCommand, idx, strEPC.length()); idx += strEPC.length();// EPC to read

        readCommand[idx++] = (byte)offsetHex.charAt(0);
        readCommand[idx++] = (byte)offsetHex.charAt(1);
        readCommand[idx++] = (byte)offsetHex.charAt(2);
        readCommand[idx++] = (byte)offsetHex.charAt(3);


        readCommand[idx++] = (byte) bnHex.charAt(0);
        readCommand[idx++] = (byte) bnHex.charAt(1);

        readCommand[idx++] = 0x0D;

        // This is the last slot, so idx is not advanced.
        readCommand[idx] = 0x0A;

        commandTable[9] = readCommand;
        return readCommand;
    }

    /**
     * Ignores its arguments and only reports message 129 through sendMessageDefault.
     */
    @Override
    public void sendUnusedCommand(String tagID, byte[] readBuffer, int iBufferSize)
    {

            logger.print("HFScanner writeNDEFMessage: NOW NOT SUPPORTED\n");

        sendMessageDefault(129, 0, "");
    }

    /**
     * Null, or any value other than the first protocol name, selects triggerMode 2; a match
     * selects 1. startConfig reads this value to choose command 8 or 7.
     */
    public void setIsoMode(String isoMode) {

            logger.printf("ScanfobHF scanner setIsoMode: %s\n", isoMode);

        if( isoMode != null &&  isoMode.equalsIgnoreCase(ScanOptions.protocols[0]))
            triggerMode = 1;
        else triggerMode = 2;
    }

    /**
     * Only stores the value in reservedByte; nothing is sent to the device here.
     */
    public void writeAFI(byte afi) {

            logger.printf("ScanfobHFScanner.writeAFI: 0x%X\n", afi);

        reservedByte = afi;
    }
}
