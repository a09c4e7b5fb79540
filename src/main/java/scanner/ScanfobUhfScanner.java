/*
 * Drives a UHF RFID scanner over a text protocol: commands are frames taken from a static byte
 * table or assembled from tag data, and replies are parsed as text from the shared inputBuffer.
 * sendCommand resets errorCode and writes a frame. Later steps are queued with addCommand and
 * released one at a time by handleResponse, which checks the reply against lastCommand, sets
 * lastResponse and errorCode, then sends the next queued code or calls finishConfig. Unsolicited
 * tag reads reach parsePacketBuffer, which extracts the EPC and either posts it through formatData
 * or chains into TID reads, user-data reads, or a pending write or kill. Because commandTable is
 * static, the beep, flag, power, timing and filter patches made by the setters change the frames
 * for all instances.
 */
package scanner;

import java.nio.charset.StandardCharsets;

// uhf scanner controller
//
public class ScanfobUhfScanner extends RfidScanner
{
    // list of all scanner commands, indexed by command code
    protected static byte commandTable[][] = {

            // 0 - not used
            {},
            // 1 - constant read mode (beep, flags, scanning and interval time)
            { 0x24, 0x3A, 0x31, 0x32, 0x30, 0x30, 0x30, 0x45, 0x30, 0x31, 0x30, 0x30, 0x30, 0x31, 0x30, 0x30, 0x30, 0x34, 0x30, 0x35, 0x0D, 0x0A },
            // 2 - single read mode (beep and flags)
            { 0x24, 0x3A, 0x31, 0x32, 0x30, 0x30, 0x30, 0x45, 0x30, 0x32, 0x30, 0x30, 0x30, 0x32, 0x30, 0x30, 0x30, 0x34, 0x30, 0x35, 0x0D, 0x0A },
            // 3 - get mode
            { 0x24, 0x3A, 0x30, 0x36, 0x30, 0x30, 0x30, 0x45, 0x0D, 0x0A },
            // 4 - 5: sent by sendStartTriggerHf
            { 0x24, 0x3A, 0x30, 0x38, 0x30, 0x30, 0x32, 0x31, 0x30, 0x35, 0x0D, 0x0A },
            { 0x24, 0x3A, 0x30, 0x38, 0x30, 0x30, 0x33, 0x31, 0x30, 0x38, 0x0D, 0x0A },
            // 6 - start UHF trigger
            { 0x24, 0x3A, 0x30, 0x38, 0x30, 0x30, 0x31, 0x31, 0x30, 0x35, 0x0D, 0x0A },
            // 7
            { 0x24, 0x3A, 0x30, 0x38, 0x30, 0x30, 0x30, 0x46, 0x30, 0x32, 0x0D, 0x0A },
            // 8
            { 0x24, 0x3A, 0x30, 0x38, 0x30, 0x30, 0x30, 0x46, 0x30, 0x31, 0x0D, 0x0A },

            // 9 - read user data - PACKET DEPENDS ON tag EPC !!!
            {},
            // 10 - read TID - PACKET DEPENDS ON tag EPC !!!
            {},

            // 11 - set power
            { 0x24, 0x3A, 0x30, 0x41, 0x30, 0x30, 0x31, 0x46, 0x30, 0x31, 0x30, 0x30, 0x0D, 0x0A },
            // 12 - auto off
            { 0x24, 0x3A, 0x30, 0x41, 0x30, 0x30, 0x30, 0x44, 0x46, 0x44, 0x31, 0x46, 0x0D, 0x0A },

            // 13 - write EPC, the sent packet is built from the new EPC
            { 0x24, 0x3A, 0x32, 0x34, 0x30, 0x30, 0x31, 0x32, 0x30, 0x35 },
            // 14 - write user data - PACKET DEPENDS ON USER's DATA !!!
            {},
            // 15 - single tag mode used while writing the EPC
            { 0x24, 0x3A, 0x31, 0x32, 0x30, 0x30, 0x30, 0x45, 0x30, 0x32, 0x30, 0x31, 0x30, 0x31, 0x30, 0x30, 0x30, 0x34, 0x30, 0x34, 0x0D, 0x0A },
            // 16 - kill tag - PACKET DEPENDS ON tag ID and password !!!
            {},
            // 17
            { 0x24 ,0x3A ,0x30 ,0x43 ,0x30 ,0x30 ,0x32 ,0x45 ,0x46 ,0x42 ,0x30 ,0x32 ,0x30 ,0x30, 0x0D, 0x0A },
            // 18
            { 0x24 ,0x3A ,0x30 ,0x38 ,0x30 ,0x30 ,0x33 ,0x31 ,0x30 ,0x35 ,0x0D, 0x0A },
            // 19 - RSSI filter
            { 0x24 ,0x3A ,0x30 ,0x41 ,0x30 ,0x30 ,0x31 ,0x43 ,0x30 ,0x30 ,0x38 ,0x30 ,0x0D ,0x0A },
            // 20
            { 0x24 ,0x3A ,0x30 ,0x41 ,0x30 ,0x30 ,0x32 ,0x45 ,0x46 ,0x44 ,0x30 ,0x32 ,0x0D ,0x0A },
    };

    String lastResponse = "";  // response string for current command
    /**
     * EPC text used for posting by formatData; parsePacketBuffer copies it from lastEpc and drops
     * the first four characters when TID or user-data posting is enabled and lastEpc is longer
     * than four characters.
     */
    String epc = "";
    /**
     * Last tag result from parsePacketBuffer with CR LF removed; it is the tag id put into the
     * user-data read frames built by readUserDataForEpc and by the TID branch of handleResponse.
     */
    String lastEpc = "";
    /**
     * Collects the data part of each accepted command-9 reply in handleResponse; it is emptied
     * after the last part has been posted.
     */
    String userDataBuffer = "";
    /**
     * Filled from the data part of a command-10 reply, and cleared after posting when no user-data
     * read follows.
     */
    String tid = "";
    ByteBuffer2 packetBuffer = null;
    /**
     * Set from the single character at index 9 of a get-mode reply; it is only logged.
     */
    int currentMode = 0x00;


    /**
     * Chooses the frame sent by sendStartTriggerHf: 1 selects command 4, and any other value, the
     * default 8 included, selects command 5.
     */
    protected int triggerMode = 8;
    /**
     * Cleared by each sendCommand and set from the two hex digits at indexes 6 and 7 of an
     * accepted reply; handleResponse reads it after reads, writes and the kill to choose between
     * success and failure.
     */
    protected int errorCode = 0;

    /**
     * Offset field of the user-data read and write frames; writeUserData stores its block argument
     * here, and the read paths set it to 0 or to the caller's address.
     */
    protected int userDataOffset2 = 0;
    /**
     * When true, the next tag read seen by parsePacketBuffer starts writeUserDataToTag instead of
     * posting data.
     */
    protected boolean writeUserDataPending = false;
    protected boolean killPending = false;  // true - pending kill tag command

    /**
     * Tag id placed in the user-data write frame (command 14) and the kill frame (command 16).
     */
    protected String targetTagId = "";
    /**
     * EPC text that sendCommand turns into the command-13 frame through makeWriteEpcCommand.
     */
    protected String epcToWrite = "";
    protected String userDataToWrite = "";
    /**
     * Password text appended after the tag id in the kill frame.
     */
    protected String killPassword = "";
    protected byte reservedByte = 0;
    /**
     * Chooses the character written at index 11 of commands 1 and 2: '0' when true, '1' when
     * false.
     */
    protected boolean beepEnabled = true;

    protected boolean epcWritePending = false;  // true - pending writeEPC command
    /**
     * Copied from userDataSize before a user-data read and passed on as the byte count.
     */
    protected int dataLength = 4;

    int nextReadOffset = 0;
    /**
     * After an accepted command-9 reply, a positive value queues another read at nextReadOffset;
     * makeReadUserDataCommand sets it back to 0, so a read is taken as the last part unless it is
     * set again later.
     */
    int wordCount = 0;




    ScanfobUhfScanner(String deviceName, String macAddress, ScannerListener scanListener, int deviceType)
    {
        super(deviceName, macAddress, scanListener, deviceType);

        // The deviceType argument is passed to the superclass, but the field is then set to 6
        // whatever was passed.
        this.deviceType = 6;
        startByte = 0x00;
        stopByte = 13;
        userDataOffset = 4;
        logger.log("ScanfobUHF scanner object created\n");
    }


    /**
     * Builds the write-EPC frame: header, a two-digit hex length, the fixed field "00120A", the
     * tag id, then "0000" and CR LF. The length counts everything after the length digits, for
     * example a tag id of 4 characters gives 6 + 4 + 6 = 16, sent as "10". A null tag id gives
     * null.
     */
    protected static byte[] makeWriteEpcCommand(String tagId )
    {
        logger.logf("ScanfobUHFScanner.makeWriteIdCommand (%s)\n", tagId);

        if ( tagId==null )
        {
            return null;
        }


        byte endCmd[] = { '0', '0', '0', '0', '\r', '\n' };
        byte startCmd[] = { '0', '0', '1', '2', '0', 'A'};
        int frameLen = 0;

        // An odd number of hex characters is padded with a leading '0' so the id covers whole
        // bytes, e.g. "ABC" becomes "0ABC".
        if ( tagId.length()%2 == 1 ) { tagId = "0" + tagId; }

        frameLen = tagId.length() + 12;

        logger.logf("tag length: %d\n", tagId.length());

        // When the byte count is odd, two more zero characters are prepended so the id fills whole
        // two-byte words, e.g. "ABCDEF" (3 bytes) becomes "00ABCDEF" and the length becomes 8 + 12
        // = 20, sent as "14".
        if ( tagId.length()/2%2 == 1 )
        {
            frameLen = tagId.length() + 14;
            tagId = "00" + tagId;
        }

        logger.logf("frame (%d)\n",frameLen);

        String strFrameLen = String.format("%02X", frameLen);

        ByteBuffer2 ubout = new ByteBuffer2(0);
        ubout.writeByte(0x24);
        ubout.writeByte(0x3a);
        ubout.write(strFrameLen.getBytes(), 0, strFrameLen.length());
        ubout.write(startCmd, 0, 6);
        ubout.write(tagId.getBytes(), 0, tagId.length());
        ubout.write(endCmd, 0, 6);

        return ubout.toByteArray();
    }


    /**
     * Accepts any reply framed with the general prefix and reads the mode from the single
     * character at index 9. Integer.decode only takes that character when it is a decimal digit;
     * any other character is logged and currentMode keeps its old value.
     */
    private boolean processGetModeResponse()
    {
        boolean bpacketDetected = processStandardResponse("$:");

        // The packet-detected flag is returned even when the mode could not be read, so the
        // command queue still advances.
        if ( bpacketDetected && lastResponse.length() > 10 )
        {
            String strMode = lastResponse.substring(9, 10);
            try
            {
                currentMode = Integer.decode(strMode);
                logger.logf("ScanfobUHF GetMode. CurrentMode: %d\n", currentMode);
            }
            catch (NumberFormatException ex)
            {
                logger.logf("ScanfobUHF bad GetMode: %s\n", strMode);
            }

        }
        else
        {
            logger.log("ScanfobUHF bad GetMode response\n");
        }

        return bpacketDetected;
    }


    /**
     * Parses a read reply (user data or TID) and leaves its data part in result. It returns false
     * when the reply text contains "$:0800", when no framed reply is found, or when the result
     * code is non-zero; in the last case errorCode has already been set by
     * processStandardResponse, so the caller can report it.
     */
    private boolean processReadUserDataResponse()
    {
        logger.log("ScanfobUHF processReadUserDataCommand\n");
        boolean bResult = processStandardResponse("$:");
        // lastResponse is tested even when processStandardResponse failed, in which case it still
        // holds the earlier reply.
        if ( lastResponse.contains("$:0800") )
        {
            logger.log("ScanfobUHF discovery packet detected. interrupt\n");
            return false;
        }

        if ( bResult )
        {
            logger.logf("ScanfobUHF user's data : %s\n", lastResponse );
            String strTemp = lastResponse;
            int iAtPos = strTemp.indexOf("$:");

            // The four length digits arrive low byte first, so the two pairs are swapped before
            // parsing, e.g. "0A00" becomes "000A", which is 10. The value is only logged.
            String strLen = strTemp.substring(iAtPos+4, iAtPos+6) + strTemp.substring(iAtPos+2, iAtPos+4);
            int length = Integer.parseInt(strLen, 16);

            logger.logf("ScanfobUHF user's data length: %d\n", length);

            String strTemp2 = strTemp.substring(iAtPos+6, iAtPos+8);

            // Same two digits that processStandardResponse already parsed into errorCode.
            int iResCode = Integer.parseInt(strTemp2, 16);
            logger.logf("ScanfobUHF data read code: %02X\n", iResCode);
            if ( iResCode != 0 )
            {
                logger.logf("ScanfobUHF data read fail (%02X)\n", iResCode);
                return false;
            }
            logger.log("ScanfobUHF data read success\n");
            // Everything after the result code is kept, so the data is still in hex text form.
            result = strTemp.substring(iAtPos+8);
        }
        return bResult;
    }


    /**
     * Accepts any framed reply; used for the read-mode commands 1, 2 and 15.
     */
    private boolean processAckResponse()
    {
        return processStandardResponse("$:");
    }

    /**
     * Only replies starting with "$:0800" count, which is the reply form expected for commands 4,
     * 5 and 6.
     */
    private boolean processSetupResponse()
    {
        return processStandardResponse("$:0800");
    }


    /**
     * Like processStandardResponse but bound to the "$:06" reply of the EPC write. Text before the
     * prefix stays in the string and its offsets are used directly, and a bad error code is logged
     * rather than thrown.
     */
    private boolean processWriteIdResponse()
    {
        logger.log("ScanfobUHF processWriteIdCommand\n");
        String strResponse = new String(inputBuffer.toByteArray());
        int iAtPos = strResponse.indexOf("$:06");
        int iEndPos = strResponse.indexOf("\r\n");
        if ( iEndPos == -1 )
        {
            iEndPos = strResponse.indexOf("\r");
        }
        else if ( iEndPos == -1 )
        {
            iEndPos = strResponse.indexOf("\n");
        }

        logger.logf("'%s' L=%d iAtPos=%d, iEndPos=%d\n", strResponse, strResponse.length(), iAtPos, iEndPos);
        // Fails without touching inputBuffer when the prefix or a line end is missing, or when the
        // line end comes before the prefix.
        if ( iAtPos < 0 || iEndPos <= 0 || iEndPos < iAtPos || iEndPos > strResponse.length() )
        {
            return false;
        }

        logger.log("ScanfobUHF response is OK\n");

        lastResponse = strResponse.substring(iAtPos, iEndPos);
        String strErrorCode = lastResponse.substring(6, 8);

        logger.logf("ScanfobUHF response code: %s\n", strErrorCode);

        try
        {
            errorCode = Integer.parseInt(strErrorCode, 16);
        }
        catch ( NumberFormatException ex )
        {
            logger.logf("unable to convert HEX value %s: %s\n", strErrorCode, ex.toString());
        }

        // remove processed part of response from input buffer
        String strRemainder = strResponse;
        // The processed line and its two-character line end are dropped, and only what follows
        // goes back into inputBuffer for the next parse.
        if ( strResponse.length() > iEndPos+1 )
        {
            strRemainder = strResponse.substring(iEndPos + 2);
        }
        else { strRemainder = ""; }

        inputBuffer.reset();
        inputBuffer.write(strRemainder.getBytes(), 0, strRemainder.length());

        return true;
    }


    /**
     * Maps the reply result code to the text shown in failure toasts; codes not listed give
     * "Unknown error".
     */
    private String errorCodeMessage(int errorCode)
    {
        switch(errorCode)
        {
            case 0x00: return "Successful operation";
            case 0x01: return "Location or memory bank not present";
            case 0x02: return "Locked memory bank";
            case 0x03: return "Inventory error";
            case 0x0C: return "Invalid parameter";
            case 0x0D: return "Timeout";
            case 0x0E: return "Command not implemented";
            case 0x0F: return "Command not valid or incorrect formatting";
            case 0x10: return "INVENTORY started by input1, successful operation";
            case 0x13: return "INVENTORY started by input1, error retuned";
            case 0x1D: return "INVENTORY started by input1, timeout returned";
            case 0x20: return "INVENTORY started by input2, successful operation";
            case 0x23: return "INVENTORY started by input2, error returned";
            case 0x2D: return "INVENTORY started by input2, timeout returned";
            default: return "Unknown error";
        }
    }


    /**
     * Builds the full TID read frame into slot 10 of the table, which sendCommand(10) later sends.
     * Frame: "$:", length, "001308", tag id, "02", "00", "06", CR LF; the length is the tag id
     * plus 14 for the other fields and the line end, e.g. a 28-character id gives 42, sent as
     * "2A".
     */
    protected void buildReadFullTidCommand(String strTagId)
    {
        String strBankNum = String.format("%02X", 0x06);

        // The tag id may still carry the frame prefix and a carriage return, so both are removed
        // before its length is counted.
        strTagId = strTagId.replace("$:", "");
        strTagId = strTagId.replace("\r", "");
        int iPacketLen = strTagId.length() + 14;    // add size of other fields
        logger.logf("ScanfobUHFScanner.makeReadFullTIDCommand: %s\n", strTagId);

        String strResult = "$:" + String.format("%02X", iPacketLen) + "001308" + strTagId +
                "02" + "00" + strBankNum  + "\r\n";

        commandTable[10] = strResult.getBytes();
    }


    /**
     * Same frame as buildReadFullTidCommand, with "02" in the last field instead of "06".
     */
    protected void buildReadTidCommand(String strTagId)
    {
        String strBankNum = String.format("%02X", 0x02);

        strTagId = strTagId.replace("$:", "");
        strTagId = strTagId.replace("\r", "");
        int iPacketLen = strTagId.length() + 14;    // add size of other fields
        logger.logf("ScanfobUHFScanner.makeReadTIDCommand: %s\n", strTagId);

        String strResult = "$:" + String.format("%02X", iPacketLen) + "001308" + strTagId +
                "02" + "00" + strBankNum  + "\r\n";

        commandTable[10] = strResult.getBytes();
    }


    /**
     * Same frame layout as the TID builders, but with "02" in place of the second "00" and "04" in
     * the last field.
     */
    protected void buildReadUtidUCommand(String strTagId)
    {
        String strBankNum = String.format("%02X", 0x04);

        strTagId = strTagId.replace("$:", "");
        strTagId = strTagId.replace("\r", "");
        int iPacketLen = strTagId.length() + 14;    // add size of other fields
        logger.logf("ScanfobUHFScanner.makeReadUTIDUCommand: %s\n", strTagId);

        String strResult = "$:" + String.format("%02X", iPacketLen) + "001308" + strTagId +
                "02" + "02" + strBankNum + "\r\n";

        commandTable[10] = strResult.getBytes();
    }


    /**
     * Builds the user-data read frame, stores it in slot 9 of the table and also returns it.
     * Layout: "$:", length (tag id + 14), "001315", tag id, "03", two hex digits of offset, two
     * hex digits of count, CR LF, so the array is the tag id length plus 18. The tag id is copied
     * byte by byte, which works for one-byte-per-character hex text.
     */
    protected byte[] makeReadUserDataCommand(int offset, int iDataLen, String strTagId)
    {
        logger.logf("ScanfobUHF makeReadUserDataCommand for tag %s at pos %d with length %d\n", strTagId, offset, iDataLen);

        int iTagIdLen = strTagId.length();

        // The byte count is rounded up to a multiple of four and given in words, e.g. 16 gives
        // (15/4+1)*2 = 8 ("08"), 1 gives 2, and 0 also gives 2; it is capped at 0xFF.
        int iTempLen = (iDataLen-1)/4 + 1;

        iTempLen *= 2;

        if ( iTempLen > 0xFF ) { iTempLen = 0xFF; }

        String hexLenStr = String.format("%02X", iTagIdLen + 14);
        String strBankNum = String.format("%02X", iTempLen );

        logger.logf("ScanfobUHF makeReadUserDataCommand strBankNum= %s\n", strBankNum);
        // Resetting here makes handleResponse treat the reply to this frame as the last part
        // unless wordCount is set again after this call.
        wordCount = 0;

        String offsetStr = String.format("%02X", offset);


        byte[] response = new byte[iTagIdLen + 18];
        response[0] = 0x24; response[1] = 0x3A; response[2] = (byte) hexLenStr.charAt(0); response[3] = (byte) hexLenStr.charAt(1);
        response[4] = '0'; response[5] = '0'; response[6] = '1'; response[7] = '3';
        response[8] = '1'; response[9] = '5';
        System.arraycopy(strTagId.getBytes(), 0, response, 10, strTagId.length());
        response[iTagIdLen + 10] = '0'; response[iTagIdLen + 11] = '3'; response[iTagIdLen + 12] = (byte) offsetStr.charAt(0); response[iTagIdLen + 13] = (byte) offsetStr.charAt(1);
        response[iTagIdLen + 14] = (byte) strBankNum.charAt(0); response[iTagIdLen + 15] = (byte) strBankNum.charAt(1); response[iTagIdLen + 16] = 0x0d; response[iTagIdLen + 17] = 0x0a;

        commandTable[9] = response;
        return response;
    }



    /**
     * Starts setup: mode 3 marks the scanner busy so the trigger calls refuse to run. Commands 11,
     * 12 and 19 are queued, then the read-mode helper queues 1 or 2 and sends 3 at once; the
     * queued codes go out one at a time as handleResponse accepts each reply, and finishConfig
     * runs when none is left.
     */
    @Override
    public void startConfig()
    {
        logger.log("ScanfobUHFScanner.startConfig\n");
        configured = false;
        mode = 3;

        addCommand(11);
        addCommand(12);
        addCommand(19);

        if (constantRead )
        {
            sendConstantReadMode();
        }
        else
        {
            sendSingleReadMode();
        }
    }


    // tag ID, data and user data offset
    protected byte[] makeWriteUserDataCommand(String tagId, String userData, int offset)
    {

        byte inbuff[]=userData.getBytes();
        String hexLenStr=bytesToHex(inbuff,inbuff.length);
        logger.logf("ScanfobUHF.makeWriteUserDataCommand: %s\n", hexLenStr);
        int lenInBytes=tagId.length()+14+hexLenStr.length();

        int bankNumWrite=(hexLenStr.length()-1)/4 + 1 ;

        // iPC and strPC are only logged.
        int iPC = tagId.length() * 2;

        logger.logf("ScanfobUHF makeWriteUserDataCommand: %s (%d)\n", hexLenStr, hexLenStr.length());
        logger.logf("ScanfobUHF bank num: %d\n", bankNumWrite);

        String strPC = String.format("%02X00", iPC);
        String hexLenStr1= String.format("%02X",lenInBytes);
        String strBankNum = String.format("%02X", bankNumWrite );

        String offsetStr = String.format("%02X", offset);

        byte[] response = new byte[lenInBytes +4 ];

        logger.logf("ScanfobUHF PC: %s\n", strPC);
        logger.logf("ScanfobUHF frame length: %d\n", lenInBytes);


        response[0]=0x24;
        response[1]=0x3A;

        response[2]=(byte)hexLenStr1.charAt(0);
        response[3]=(byte)hexLenStr1.charAt(1);
        response[4]='0';
        response[5]='0';
        response[6]='1';
        response[7]='4';
        response[8]='1';
        response[9]='5';

        System.arraycopy(tagId.getBytes(),0,response,10,tagId.length());

        response[tagId.length()+10]='0';
        response[tagId.length()+11]='3';
        response[tagId.length()+12]=(byte)offsetStr.charAt(0);
        response[tagId.length()+13]=(byte)offsetStr.charAt(1);
        response[tagId.length()+14]=(byte)strBankNum.charAt(0);
        response[tagId.length()+15]=(byte)strBankNum.charAt(1);

        System.arraycopy(hexLenStr.getBytes(),0,response,tagId.length()+16,hexLenStr.length());

        response[lenInBytes+2]=0x0d;
        response[lenInBytes+3]=0x0a;

        return response;
    }


    /**
     * Starts a TID read for the tag in result. The argument picks the frame: 0 for
     * buildReadTidCommand, 1 for buildReadUtidUCommand, 2 for buildReadFullTidCommand; any other
     * value leaves slot 10 as it was. Command 2 with flags "02" is sent first, and command 10 is
     * queued behind it.
     */
    void readTidAndUserData(int mode)
    {
        if ( !licensed ) logger.logf("Try to read TID/UTIDU data for EPC: %s\n", "Unlicensed SDM.");
        else logger.logf("Try to read TID/UTIDU data for EPC: %s\n", result);

        switch ( mode )
        {
            case 0:
            {
                buildReadTidCommand(result);

                break;
            }

            case 1:
            {
                 buildReadUtidUCommand(result);
                 break;
            }

            case 2:
            {
                 buildReadFullTidCommand(result);
                 break;
            }
        }

        // Buffers and result are cleared only after the builder has used result as the tag id.
        outputBuffer.reset();
        inputBuffer.reset();
        result = "";

        byte cmd[] = commandTable[2] ;
        cmd[12] = '0';
        cmd[13] = '2';

        // The parameter hides the field, so the field is set through this; this also replaces the
        // mode 8 that parsePacketBuffer sets before calling here.
        this.mode = 2;
        addCommand(10);
        sendCommand(2);
    }



    /**
     * Starts a user-data read of the whole userDataSize from offset 0 for lastEpc: command 2 with
     * flags "02" goes out now and command 9 is queued for when its reply is accepted.
     */
    void readUserDataForEpc()
    {
        if ( !licensed ) logger.logf("ScanfobUHF Try to read user's data for EPC: %s\n", "Unlicensed SDM.");
        else logger.logf("ScanfobUHF Try to read user's data for EPC: %s\n", result);

        mode = 2;
        byte cmd[] = commandTable[2] ;
        cmd[12] = '0';
        cmd[13] = '2';

        userDataOffset2 = 0;
        dataLength = userDataSize;
        // The byte count is passed on as is, e.g. userDataSize 16 gives a count field of "08".
        int iLen = dataLength;

        logger.logf("ScanfobUHF Try to read user's data offset = %s, m_iDataLength =%d, LatestEPC =%s\n", userDataOffset2,dataLength,lastEpc);

        makeReadUserDataCommand(userDataOffset2, iLen, lastEpc);

        outputBuffer.reset();
        inputBuffer.reset();
        result = "";
        addCommand(9);
        sendCommand(2);
    }

    /**
     * Kill step for a pending killTag: the tag id is taken from result (without its first 10
     * characters when it still has the frame prefix). Command 2 goes out now, then the kill frame
     * 16 and another 2 follow from the queue; killPending is cleared so the next tag read is
     * posted normally.
     */
    void writeKillPassword()
    {
        logger.log("have tag, try to write kill pass\n");

        if ( result.contains("$:") ) targetTagId = result.substring(10);
        else targetTagId = result;

        mode = 7;
        addCommand(16);
        addCommand(2);
        sendCommand(2);
        result = "";
        inputBuffer.reset();
        killPending = false;
    }

    /**
     * Write step for a pending writeUserData: the tag id comes from result as prepared by
     * parsePacketBuffer. Command 2 with flags "02" goes out now, and the write frame 14 followed
     * by another 2 are queued.
     */
    void writeUserDataToTag()

    {
        logger.log("have tag, try to write user data\n");
        mode = 6;
        byte cmd[] = commandTable[2] ;
        cmd[12] = '0';
        cmd[13] = '2';
        targetTagId = result;
        addCommand(14);
        addCommand(2);
        sendCommand(2);
        result = "";
        writeUserDataPending = false;
    }


    // parse packet, return true - packet posted, false - no packet or packet handled by a tag operation
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 packetBuffer)
    {
        // bResult stays false on the branches that start a tag operation, so only the plain
        // posting branch reports a posted packet.
        boolean bResult = false;
        if ( packetBuffer.size() < 3 )
        {
            return false;
        }

        logger.log("ScanfobUHFScanner.parsePacket\n");

        byte data[] = packetBuffer.toByteArray();
        // A leading 0x7F byte is dropped before the buffer is parsed.
        if ( (short)data[0] == 0x7F )
        {
            logger.log("ScanfobUHF 0x7F found!\n");
            packetBuffer.reset();
            packetBuffer.write(data,1,data.length -1);
        }

        // While a command is awaiting its reply, incoming data is discarded rather than taken as a
        // tag read.
        if ( lastCommand != 0 )
        {
            logger.log("We are in command process mode. interrupt new data\n");
            result = "";
            inputBuffer.reset();
            return false;
        }

        // Only the size of this copy is used, to decide below whether a tag result is handled.
        ByteBuffer2 backupUB = new ByteBuffer2(packetBuffer.size());    // create backup copy of receive buffer
        backupUB.write(packetBuffer.toByteArray(), 0, packetBuffer.size());

        // The base parser is expected to leave the packet text in result; the steps below work on
        // result, not on the buffer.
        boolean bPacketFound = super.parsePacketBuffer(packetBuffer);

        if ( bPacketFound && (backupUB.size() > 1 || result.length() > 0) )
        {
            // A read that ends with the "$:080000" footer line is reduced to the EPC of its first
            // line; when extractEpc finds no footer in the last line, result becomes empty.
            if ( result.contains("$:080000") && result.endsWith("\r\n") )
            {
                result = extractEpc(result);
            }
            else
            {
                logger.log("no tag cnt info in packet\n");
            }

            result = result.replace("\r\n", "");
            lastEpc = result;

            // With TID or user-data posting the first four characters of the tag text are not part
            // of the posted EPC; lastEpc keeps them and is used as the tag id for the follow-up
            // reads.
            if ( lastEpc.length() > 4 && (tidPostingEnabled || userDataPostingEnabled) )
            {
                epc = lastEpc.substring(4);
            }
            else
            {
                epc = lastEpc;
            }

            logger.logf("tid: %B, UD: %B, EPC: %B\n", tidPostingEnabled, userDataPostingEnabled, epcPostingEnabled);

            // The order below is fixed: a pending user-data write wins over a pending kill, which
            // wins over TID reading, then user-data reading, then plain posting.
            stopResponseTimer3();

            if ( writeUserDataPending )
            {
                writeUserDataToTag();
            }
            else
            if ( killPending )
            {
                writeKillPassword();
            }
            else
            {
                if ( tidPostingEnabled )
                {
                    mode = 8;
                    // Argument 2 selects the full TID frame; handleResponse then goes on to user
                    // data if that posting is enabled too.
                    readTidAndUserData(2);

                    showProgress(true, "Reading tag...");
                }
                else
                if ( userDataPostingEnabled )
                {
                    mode = 8;
                    readUserDataForEpc();
                    showProgress(true, "Reading tag...");
                }
                else
                {
                    // result has had its CR LF removed above, so control normally reaches the
                    // "$:06" test or the posting branch.
                    if ( result.contains("$:") && result.endsWith("\r\n") )
                    {
                        outputBuffer.reset();
                        inputBuffer.reset();
                        result = "";
                    }
                    else
                    if ( result.startsWith("$:06") )
                    {
                        outputBuffer.reset();
                        inputBuffer.reset();
                        result = "";
                    }
                    else
                    {
                        if ( result.startsWith("$:") )
                        {
                            // A text still framed with "$:" loses its first 14 characters before
                            // posting.
                            result = result.substring(14);
                        }

                        // formatData builds the output from epc, tid and userDataBuffer, not from
                        // result; an empty string is not posted.
                        result = formatData();
                        if ( result.length() > 0 ) { postString(result); }
                        outputBuffer.reset();
                    }

                    bResult = bPacketFound;
                }
            }

            if ( !licensed )
            {
                logger.logf("parsed packet: %s\n", "Unlicensed SDM.");
                return bResult;
            }

            logger.logf("parsed packet: %s\n", result);
            logger.logf("rest packet: %s\n", new String(outputBuffer.toByteArray()));
            return bResult;
        }

        return bPacketFound;
    }




    /**
     * Finds the first reply starting with strPrefix in inputBuffer and takes it up to the line
     * end. It needs at least 8 characters between prefix and line end, stores the line in
     * lastResponse, parses the two hex digits at indexes 6 and 7 into errorCode, and writes back
     * only the text after the line, so a following reply is kept for the next call. When no such
     * reply is found it returns false and leaves inputBuffer unchanged.
     */
    protected boolean processStandardResponse(String strPrefix)
    {
        logger.logf("ScanfobUHF processStandardResponse with prefix %s\n", strPrefix);

        String strResponse = new String( inputBuffer.toByteArray(), StandardCharsets.UTF_8 );

        if ( !licensed ) logger.logf("ScanfobUHF packet %s\n", "Unlicensed SDM.");
        else logger.logf("ScanfobUHF packet %s\n", strResponse);

        // Text before the prefix is cut off, so lastResponse always starts at index 0, e.g.
        // "xx$:0600001" CR LF keeps "$:0600001", whose error code is "00".
        int iAtPos = strResponse.indexOf(strPrefix);
        if ( iAtPos > 0 )
        {
            strResponse = strResponse.substring(iAtPos);
            iAtPos = 0;
        }

        int iEndPos = strResponse.indexOf("\r\n");
        logger.logf("iAtPos:%d iEndPos=%d\n", iAtPos, iEndPos);

        if ( iEndPos == -1 )
        {
            iEndPos = strResponse.indexOf("\r");
            logger.logf("iEndPos.=%d\n", iEndPos);
        }
        else if ( iEndPos == -1 )
        {
            iEndPos = strResponse.indexOf("\n");
            logger.logf("iEndPos..=%d\n", iEndPos);
        }

        if ( iAtPos < 0 || (iEndPos-iAtPos)<8 )
        {
            return false;
        }

        logger.log("ScanfobUHF processStandardResponse - OK\n");

        lastResponse = strResponse.substring(iAtPos, iEndPos);

        String strErrorCode = lastResponse.substring(6, 8);
        logger.logf("ScanfobUHF response code: %s\n", strErrorCode);

        errorCode = Integer.parseInt(strErrorCode, 16);

        // remove processed part of response from input buffer
        String strRemainder = strResponse;
        if ( strResponse.length() > iEndPos+1 )
        {
            strRemainder = strResponse.substring(iEndPos + 2);
        }
        else { strRemainder = ""; }

        inputBuffer.reset();
        inputBuffer.write(strRemainder.getBytes(), 0, strRemainder.length());

        return true;
    }



     /**
      * Reads user data from a tag the caller names, starting at block uiAddr. The frame is built
      * from the byte count, command 9 is sent at once without the queue, and the flags "02" are
      * set in command 2 for its next send. Follow-up parts in handleResponse use lastEpc, not
      * tagId.
      */
     public void readUserData(int uiAddr, int uiDataLength, String tagId)
     {
         targetTagId = tagId;       // epc
         userDataOffset2 = uiAddr ;  // starting block number


         // Example: 7 bytes give 4 words; makeReadUserDataCommand gets the 7 bytes and sends a
         // count of "04".
         wordCount =  (uiDataLength-1)/2 + 1 ;  // words quantity ( 1 word = 2 bytes) = block count
         logger.logf("ScanfobUHFScanner.readUserData. Offset:%d Length:%d[%d]  Tag:%s \n", uiAddr, wordCount, uiDataLength, tagId  );

         makeReadUserDataCommand(userDataOffset2,uiDataLength, targetTagId);

         outputBuffer.reset();
         inputBuffer.reset();

         result = "";
         mode = 8;
         byte cmd[] = commandTable[2] ;
         cmd[12] = '0';
         cmd[13] = '2';

         sendCommand(9);
     }



    // send command to start constant mode for current scanner
    public void sendConstantReadMode()
    {
        mode = 3;

        // set beep on/off
        byte[] cmd = commandTable[1];
        cmd[11] = (byte) (beepEnabled ? '0' : '1');

        // In the NDEF branch the "79" flags go into command 1, which is then queued with
        // those flags.
        if ( directNdefPosting )
        {
            logger.log("ScanfobUHF Direct NDEF posting enabled for constant read mode\n");
            cmd = commandTable[1];
            cmd[12] = '7';
            cmd[13] = '9';
        }
        else // standard UserData posting
        {
            logger.log("ScanfobUHF constant read mode enabled\n");
            cmd = commandTable[1];
            cmd[12] = '0';
            cmd[13] = '1';
        }

        addCommand(1);     // enable constant read mode on next step
        sendCommand(3);
    }



    // send command to turn off constant read mode
    public void sendSingleReadMode()
    {
        logger.log("ScanfobUHF sendSingleReadMode\n");
        mode = 3;

        // set beep on/off
        byte[] cmd = commandTable[2];
        cmd[11] = (byte) (beepEnabled ? '0' : '1');

        if ( directNdefPosting )  // parameters - 79
        {
            logger.log("ScanfobUHF Direct NDEF posting enabled\n");
            cmd = commandTable[2];
            cmd[12] = '7';
            cmd[13] = '9';
        }
        else
        if (epcPostingEnabled && !tidPostingEnabled &&  !userDataPostingEnabled )    // only EPC - 0x01
        {
            cmd[12] = '0';
            cmd[13] = '1';
        }
        else    // EPC+UD - 0x03
        {
            logger.log("ScanfobUHF sendSingleReadMode enable PC+EPC\n");
            cmd = commandTable[2];
            cmd[12] = '0';
            cmd[13] = '3';
        }

        addCommand(2);
        sendCommand(3);
    }



    /**
     * Refuses to run while mode is not 0, so an ongoing setup or tag operation is not broken.
     * Otherwise the queue is cleared and command 4 or 5 is sent according to triggerMode; its
     * reply must start with "$:0800".
     */
    public boolean sendStartTriggerHf()
    {
        logger.log("ScanfobUHFScanner.sendStartTriggerHF\n");
        if ( mode != 0 )  // we are busy now, interrupt
        {
            logger.log("ScanfobUHF we are in the middle of setup process, interrupt\n");
            return false;
        }

        commandQueue.clear();
        sendCommand(triggerMode == 1 ? 4 : 5);
        return true;
    }


    /**
     * Same guard as sendStartTriggerHf, but command 6 is written with onRawData directly, so
     * sendCommand does not run: errorCode is not reset and the base send step is skipped.
     */
    public boolean sendStartTriggerUhf()
    {
        logger.log("ScanfobUHFScanner.sendStartTriggerUHF\n");
        if ( mode != 0 )  // we are busy now, interrupt
        {
            logger.log("ScanfobUHF we are in the middle of setup process, interrupt\n");
            return false;
        }

        commandQueue.clear();
        byte[] data = commandTable[6];
        onRawData(data);
        return true;
    }


    /**
     * Replaces slot 12 with a frame carrying the interval as four hex digits, e.g. 300 seconds
     * gives "$:0A000D012C" followed by CR LF; the length "0A" covers the 4 field characters, 4
     * digits and the line end.
     */
    void setAutoOffCommand(int interval)
    {
        String strParams = "$:0A000D" + String.format("%04X", interval) + "\r\n";
        logger.logf("UHFScanner setAutoOffCommand[%d sec]: %s\n", interval, strParams);

        commandTable[12] = strParams.getBytes();
    }


    // process response to command send (only after command is identified)
    // return: true - response detected, false - not processed
    @Override
    protected boolean handleResponse(ByteBuffer2 inputBuffer)
    {
        boolean bProcessed = super.handleResponse(inputBuffer);

        logger.logf("ScanfobUHFScanner.processCommandResponse: %d\n", lastCommand);
        String strPacket = new String(inputBuffer.toByteArray());
        // A buffer without any framed reply is parsed as tag data and posted instead of being
        // matched to lastCommand.
        if ( !strPacket.contains("$:") )
        {
            logger.log("ScanfobUHF received data packet instead of response for command. quit.\n");
            boolean bFound = parsePacketBuffer(inputBuffer);
            if ( bFound ) { postString(result); }
            return bFound;
        }

        switch(lastCommand)
        {
            case 1:
            case 2:
            case 15:
            {
                bProcessed = processAckResponse();
                break;
            }

            case 3:
            {
                bProcessed = processGetModeResponse();
                break;
            }

            case 4:
            case 5:
            {
                bProcessed = processSetupResponse();
                break;
            }

            case 6:
            {
                bProcessed = processSetupResponse();
                break;
            }

            case 7:
            case 8:
            {
                bProcessed = processStandardResponse("$:08000");
                break;
            }

            case 9:
            {
                // The data part of each accepted reply is added to userDataBuffer; more parts are
                // read while wordCount is positive, and the last part is posted, either as an NDEF
                // message or as a read-user-data reply when writeIdEnabled is set, or through
                // formatData otherwise.
                bProcessed = processReadUserDataResponse();
                if ( bProcessed )
                {
                    userDataBuffer += result;
                    if ( !licensed ) logger.logf("detected UD: %s\n", "Unlicensed SDM.");
                    else logger.logf("detected UD: %s\n", userDataBuffer);

                    if ( wordCount > 0  )
                    {
                        makeReadUserDataCommand(nextReadOffset, wordCount, lastEpc);
                        addCommand(9);
                    }
                    else    // last part of data received
                    {
                        logger.log("last part data received\n");

                        if (writeIdEnabled)
                        {
                            logger.logf("PostingFormat: %s\n", userDataPostingFormat);
                            writeIdEnabled = false;
                              if ( userDataPostingFormat.contentEquals(ScanOptions.outputFormatsNdef[4]) )
                              {
                                  sendNdef(getNdefMessage(userDataBuffer, deviceType));
                              }
                              else
                              {
                                  String strFormat = userDataPostingFormat;
                                  // The format at index 0 of the NDEF format list is converted
                                  // with the format at index 2 instead.
                                  if ( strFormat.equals(ScanOptions.outputFormatsNdef[0]) )
                                  {
                                      strFormat = ScanOptions.outputFormatsNdef[2];
                                  }

                                  String strUserData = RfidScanner.convertHexData(userDataBuffer, strFormat);

                                  sendReadUserDataResponse(0, strUserData);
                              }
                        }
                        else
                        {
                            lastResponse = formatData();
                            if (lastResponse.length() > 0) super.postString(lastResponse);
                        }

                        userDataBuffer = "";
                        // Queues command 2 with its flag digit set to '3', and command 1 too when
                        // constant read mode is on, so the scanner returns to its normal read
                        // setup.
                        setPcFormat();

                        if ( constantRead )
                        {
                            logger.log("constant read mode was disabled, need to enable again\n");
                            addCommand(1);
                        }

                        showProgress(false, null);
                    }
                }

                // On a non-zero result code the read-mode commands are queued again; bProcessed is
                // forced to true only in constant read mode, which lets the queue move on.
                if (errorCode != 0 )
                {
                    setPcFormat();
                    if ( constantRead )
                    {
                        logger.log("constant read mode was disabled, need to enable again\n");
                        addCommand(1);
                        bProcessed = true;
                    }

                    String strEC = errorCodeMessage(errorCode);
                    synchronized (this)
                    {
                        String msg = String.format("Failed to read tag User Data\nErrorCode[%d]:%s",
                                errorCode, strEC );
                        showToast(msg);
                    }
                    showProgress(false, null);
                }

                break;
            }

            case 10:
            {
                // TID reads use the same reply parser as user data; with user-data posting also
                // enabled, a user-data read for lastEpc is queued before anything is posted, so
                // TID and user data come out together.
                bProcessed = processReadUserDataResponse();
                if ( bProcessed )
                {
                    tid = result;
                    if ( !licensed ) logger.logf("detected TID: %s\n", "Unlicensed SDM.");
                    else logger.logf("detected TID: %s\n", tid);

                    if (userDataPostingEnabled)
                    {
                        userDataOffset2 = 0;
                        dataLength = userDataSize;
                        int iLen = dataLength;

                        logger.log("try to get user data\n");
                        makeReadUserDataCommand(userDataOffset2, iLen, lastEpc);
                        addCommand(9);
                    }
                    else
                    {
                        lastResponse = formatData();
                        tid = "";
                        if (lastResponse.length() > 0) super.postString(lastResponse);

                        setPcFormat();
                        if ( constantRead )
                        {
                            logger.log("constant read mode was disabled, need to enable again\n");
                            addCommand(1);
                        }

                        showProgress(false, null);
                    }
                }

                if (errorCode != 0 )
                {
                    setPcFormat();
                    if ( constantRead )
                    {
                        logger.log("constant read mode was disabled, need to enable again\n");
                        addCommand(1);
                        bProcessed = true;
                    }

                    String strEC = errorCodeMessage(errorCode);
                    synchronized (this)
                    {
                        String msg = String.format("Failed to read TID\nErrorCode[%d]:%s",
                                errorCode, strEC);

                        showToast(msg);
                    }
                    showProgress(false, null);
                }

                break;
            }

            case 11:
            case 12:
            case 17:
            case 19:
            case 20:
            {
                // The setup commands for power, auto-off and the RSSI filter, and commands 17 and
                // 20, all expect a "$:0600" reply.
                bProcessed = processStandardResponse("$:0600");
                break;
            }


            case 13:
            {
                // Result 1 with an empty text is reported on success, result 0 with the failure
                // text otherwise, and a toast shows the same outcome.
                bProcessed = processWriteIdResponse();
                String strAdditional = "";
                if ( errorCode != 0 )
                {
                    strAdditional = String.format("\nErrorCode[%d]:%s", errorCode, errorCodeMessage(errorCode));
                }

                String strMsg = "";
                if ( bProcessed )
                {
                    if ( errorCode == 0 )
                    {
                        strMsg = "TAG written OK";
                        sendTextWithParam(1, "");
                    }
                    else
                    {
                        strMsg = String.format("Could not write TAG%s", strAdditional);
                        sendTextWithParam(0, strMsg);
                    }
                }
                else
                {
                    strMsg = String.format("Could not write TAG%s", strAdditional);
                    sendTextWithParam(0, strMsg);
                }
                synchronized (this)
                {
                    showToast(strMsg );
                }

                break;
            }

            case 14:
            {
                // Command 2 gets flags "01" back after the write; the outcome is reported as
                // message 129 with result 1 only when the reply was found and its code is 0.
                bProcessed = processStandardResponse("$:06");

                byte cmd[] = commandTable[2] ;
                cmd[12] = '0';
                cmd[13] = '1';

                int iResult = (!bProcessed || errorCode != 0) ? 0 : 1;
                String strMsg = String.format("Write UserData failed. ErrorCode: %d", errorCode);
                sendMessageDefault(129, iResult, strMsg);

                String strAdditional = "";
                if ( errorCode != 0 )
                {
                    strAdditional = String.format("\nErrorCode[%d]:%s", errorCode, errorCodeMessage(errorCode));
                }

                if ( bProcessed )
                {
                    strMsg = errorCode == 0 ? "User Data written OK" : "Could not write User Data" + strAdditional;
                }
                else
                    strMsg = "Could not write User Data" + strAdditional;

                synchronized (this)
                {
                    showToast(strMsg );
                }
                break;
            }

            case 16:
            {
                // Same handling as the user-data write, reported as message 150.
                bProcessed = processStandardResponse("$:06");

                byte cmd[] = commandTable[2] ;
                cmd[12] = '0';
                cmd[13] = '1';

                int iResult = (!bProcessed || errorCode != 0) ? 0 : 1;
                sendMessageDefault(150, iResult, null);

                String strAdditional = "";
                if ( errorCode != 0 )
                {
                    strAdditional = String.format("\nErrorCode[%d]:%s", errorCode, errorCodeMessage(errorCode));
                }

                String strMsg = "";
                if ( bProcessed )
                {
                    strMsg = errorCode == 0 ? "LOCK TAG OK" : "Could not Lock TAG" + strAdditional;
                }
                else
                    strMsg = "Could not Lock TAG" + strAdditional;

                synchronized (this)
                {
                    showToast(strMsg );
                }
                break;
            }
        }

        // Only an accepted reply moves the queue on; nextCommand returning -1 means nothing is
        // left, so setup ends with finishConfig. An unmatched reply leaves the queue waiting for
        // another one.
        if ( bProcessed )   // previous command finished successfully
        {
            int nextCommand = nextCommand();
            if ( nextCommand > -1 )
            {
                sendCommand(nextCommand);
            }
            else
            {
                finishConfig();
            }
        }
        else
        {
            logger.log("ScanfobUHF command not detected\n");
        }

        return bProcessed;
    }



    /**
     * Writes the beep character straight into commands 1 and 2, '0' for on and '1' for off; it
     * takes effect on their next send.
     */
    public void setBeep(boolean bEnable)
    {
        beepEnabled = bEnable;
        commandTable[1][11] = (byte) (bEnable ? '0' : '1');
        commandTable[2][11] = (byte) (bEnable ? '0' : '1');
        logger.logf("ScanfobUHFScanner.setBeep: %d\n", bEnable ? 1 : 0);
    }



    /**
     * Stores the settings; with bSendNow the queue is cleared and command 1 or 2 is sent at once
     * with whatever flag digits the table holds, without the get-mode step of
     * sendConstantReadMode.
     */
    public void setConstantRead(boolean bEnable, boolean bEnableBeep, boolean bSendNow)
    {
        beepEnabled = bEnableBeep;
        constantRead = bEnable;
        setBeep(bEnableBeep);
        logger.logf("ScanfobUHFScanner.setConstantRead: %s, beep=%d\n", bEnable ? "true" : "false", bEnableBeep ? 1 : 0);

        if ( bSendNow )   // send commands immediately
        {
            mode = 3;
            commandQueue.clear();

            if ( bEnable )
            {
                sendCommand(1);
            } else
            {
                sendCommand(2);
            }
        }
    }



    /**
     * Only index 13 changes, so the digit at index 12 is kept, e.g. flags "02" become "03" and
     * "79" become "73"; command 2 is then queued, not sent.
     */
    void setPcFormat()
    {
            logger.log("ScanfobUHF setPCFormat\n");
            byte cmd[] = commandTable[2] ;
            cmd[13] = '3';
            addCommand(2);
    }


    /**
     * Does nothing while a write-EPC command is already queued. Otherwise command 15 goes out now
     * with flags "02", and commands 13 and 15 are queued behind it: once the 15 reply is accepted,
     * sendCommand builds the 13 frame from epcToWrite, and 15 follows with flags "01".
     */
    public void writeEpc(String newEpc)
    {

        for(Integer i: commandQueue)
        {
            if( i.intValue()==13)
            {
                logger.log("writeId-return by reason of cmd present of m_lstCommands");

                return;
            }
        }


        logger.logf("ScanfobUHFScanner.writeEPC (%s)\n", newEpc);
        mode = 5;
        epcWritePending = true;
        commandQueue.clear();
        epcToWrite = newEpc;
        addCommand(13);

        byte cmd[] = commandTable[15] ;
        cmd[12] = '0';
        cmd[13] = '1';

        addCommand(15);

        // flags for the command sent now, restored to 01 afterwards
        cmd = commandTable[15] ;
        cmd[12] = '0';
        cmd[13] = '2';

        sendCommand(15);
        cmd = commandTable[15] ;
        cmd[12] = '0';
        cmd[13] = '1';
    }


    /**
     * With a tag id, the write frame 14 is sent at once. With a null tag id, command 1 is sent
     * with flags "03" and the write waits in writeUserDataPending until parsePacketBuffer sees a
     * tag and calls writeUserDataToTag. The third argument becomes the offset field of the frame.
     */
    public void writeUserData(String tagId, String userData, int uiDataBlockLength)
    {

        logger.logf("ScanfobUHFScanner.writeUserData: %s\n", userData);

        targetTagId = tagId;       // epc
        userDataOffset2 = uiDataBlockLength ;  // starting block number
        userDataToWrite = userData;

        writeUserDataPending = true;

        mode = 6;

        commandQueue.clear();


        if ( tagId != null )
        {
            writeUserDataPending = false;
            sendCommand(14);
        }
        else
        {
            byte cmd[] = commandTable[1] ;
            cmd[12] = '0';
            cmd[13] = '3';
            sendCommand(1);
        }
    }


    // send command by code
    // @param  commandCode - command code
    @Override
    protected void sendCommand(int commandCode)
    {
        // Each send starts with errorCode 0, so a code left by an earlier reply cannot be mistaken
        // for this one's.
        logger.logf("ScanfobUHFScanner.sendCommand: %d\n", commandCode);
        errorCode = 0;
        super.sendCommand(commandCode);

        switch ( commandCode )
        {
            // Codes 13, 14 and 16 are built from the current fields on each send; every other code
            // is sent from its table slot, including 9 and 10, whose slots are filled by the read
            // builders.
            case 13:
            {
                byte[] cbuffer = makeWriteEpcCommand(epcToWrite);
                onRawData(cbuffer);
                break;
            }
            case 14:
            {
                byte[] udatabuffer=makeWriteUserDataCommand(targetTagId, userDataToWrite,userDataOffset2);
                onRawData(udatabuffer);
                break;
            }

            case 16:
            {
                byte[] koutbuffer = makeKillTagCommand(targetTagId, killPassword);
                onRawData(koutbuffer);
                break;
            }

            default:
            {
                byte[] data = commandTable[commandCode];
                onRawData(data);
                break;
            }
        }
    }


    @Override
    public void setFilterRssiLevel(int filterLevel)
    {
        super.setFilterRssiLevel(filterLevel);

        logger.logf("ScanfobUHFScanner.setFilterRssiLevel: %d\n", filterRssiLevel);

        // The level stored by the superclass is used; zero or a negative value turns into 128, and
        // the filter flag is always passed as false from here.
        int iLevel = filterRssiLevel;

        makeFilterRssiLevelCommand(false, iLevel <= 0 ? 128 : iLevel);
    }



    // sets the interval time field of the constant read mode command
    // @param  intervalTime - interval time
    @Override
    public void setUnusedLevelA(int intervalTime)
    {
        logger.logf("ScanfobUHFScanner.setIntervalTime: %d\n", intervalTime);
        String param = String.format("%02d", intervalTime);
        byte[] chars = param.getBytes();

        byte[] cmd = commandTable[1];
        cmd[18] = chars[0];
        cmd[19] = chars[1];
    }


    // sets the power field of the power command, sent as 19 - power
   // @param  powerLevel - RFID signal power
    @Override
    public void setUnusedLevelB(int powerLevel)
    {
        logger.logf("ScanfobUHFScanner.setPower: %d\n", powerLevel);

        String strPL = "";

        // Example: level 4 gives 15, sent as "0F"; level 19 gives "00". A level above 19 gives a
        // negative number whose hex text begins "FF", so "FF" is written.
        powerLevel = 19-powerLevel;

        logger.logf("ScanfobUHFScanner.setPower converted power (19-power): %d\n", powerLevel);
        strPL = String.format("%02X", powerLevel);
        commandTable[11][8] = (byte)strPL.charAt(0);
        commandTable[11][9] = (byte)strPL.charAt(1);
    }


    // sets the scanning time field of the constant read mode command
    // @param  scanningTime - scanning time
    @Override
    public void setUnusedLevelC(int scanningTime)
    {
        logger.logf("ScanfobUHFScanner.setScanningTime: %d\n", scanningTime);
        String param = String.format("%02d", scanningTime);
        byte[] chars = param.getBytes();

        byte[] cmd = commandTable[1];
        cmd[16] = chars[0];
        cmd[17] = chars[1];
    }



    @Override
    public void sendUnusedCommand(String strPrefix, byte[] data, int inputDataFormat)
    {
        // Always answers with message 129 and result 0, so callers see a failed write.
        logger.log("UHFScanner writeNDEFMessage: NOW NOT SUPPORTED\n");

        sendMessageDefault(129, 0, "");
    }



    /**
     * Joins the enabled parts in the order EPC, TID, user data with the delimiter between them,
     * e.g. EPC and TID give "epc<delimiter>tid", and sends a notification for each part. With the
     * NDEF user-data format the data goes out as an NDEF message and "" is returned, so the EPC
     * and TID text is not posted.
     */
    protected String formatData()
    {
        logger.logf("ScanfobUHFScanner.formatData: m_bDirectNdefPost=%B, m_bEpcPost=%B, m_bTidPost=%B , m_bUserDataPost=%B\n",
                directNdefPosting,epcPostingEnabled,tidPostingEnabled,userDataPostingEnabled);
        String strEPC = "";
        String strTID = "";
        String strUserData = "";
        String resultData = "";

        if ( epcPostingEnabled )
        {
            strEPC = RfidScanner.convertEpcTidData(epc, epcPostingFormat, settings.security );
            sendNotification("EPC", strEPC);
            resultData  = strEPC;
        }

        if ( tidPostingEnabled )
        {
            strTID = RfidScanner.convertEpcTidData(tid, tidPostingFormat, settings.security );
            sendNotification("TID", strTID);
            if ( resultData.length() > 0 ) { resultData += delimiter; }
            resultData += strTID;
        }

        if ( userDataPostingEnabled )
        {
            if ( userDataPostingFormat.contentEquals(ScanOptions.outputFormatsNdef[4]) )
            {
                sendNdef(getNdefMessage(userDataBuffer, deviceType));
                return "";
            }
            else
            {
                strUserData = RfidScanner.convertHexData(userDataBuffer, userDataPostingFormat);
                sendNotification("UserData", strUserData);
                if ( resultData.length() > 0 ) { resultData += delimiter; }
                resultData += strUserData;
            }
        }

        return resultData;
    }




    /**
     * Expects a read of at least two CR LF lines whose last line starts with "$:080000"; the EPC
     * is the first line without its first 10 characters. Any other shape gives "". String.split
     * drops trailing empty strings, so a final CR LF does not add an empty last element.
     */
    protected String extractEpc(String packet)
    {
        String strEPC="";
        String strTagCntFooterPrefix = "$:080000";
        String[] strArrayData = packet.split("\r\n");
        int nArrayLen = 0;

        if ( strArrayData != null && strArrayData.length > 1 )
        {
            nArrayLen = strArrayData.length - 1;
            if ( strArrayData[nArrayLen].startsWith(strTagCntFooterPrefix) )
            {
                strEPC = strArrayData[0].substring(10).replace("\r\n","");  // cut off prefix and string ending


                if ( !licensed ) logger.logf("detected EPC: %s\n", "Unlicensed SDM.");
                else logger.logf("detected EPC: %s\n", strEPC);
            }
        }

        return strEPC;
    }


    /**
     * Sends command 1 with flags "01" and sets killPending, so the next tag read seen by
     * parsePacketBuffer calls writeKillPassword. Only the length of the password is logged.
     */
    public void killTag(String deviceParam)
    {
        logger.logf("ScanfobUHFScanner.killTag payload length: %d\n", deviceParam == null ? 0 : deviceParam.length());
        killPassword = deviceParam;

        killPending = true;
        mode = 7;

        commandQueue.clear();
        byte cmd[] = commandTable[1] ;
        cmd[12] = '0';
        cmd[13] = '1';
        sendCommand(1);
    }



    /**
     * Writes the level into command 19 as a negative byte in two hex digits, e.g. 128 gives -128,
     * 0x80, "80", and 40 gives -40, 0xD8, "D8". Index 8 is always '0' and index 9 carries the
     * filter flag.
     */
    protected void makeFilterRssiLevelCommand(boolean isFilterUsed, int filterLevel)
    {
        logger.logf("ScanfobUHF.makeFilterRssiLevelCommand enable: (%B) filter level : %d\n", isFilterUsed, filterLevel );

        int signedLevel = -1*Math.abs(filterLevel);
        int iconvertedLevel = 0xFF & signedLevel;
        String strLevel = String.format("%02X", iconvertedLevel);
        commandTable[19][8] = '0';
        commandTable[19][9] = (byte) (isFilterUsed ? '1' : '0');
        commandTable[19][10] = (byte)strLevel.charAt(0);
        commandTable[19][11] = (byte)strLevel.charAt(1);

        logger.logf("filter level : (%d, %02X) %C%C\n", signedLevel, iconvertedLevel, commandTable[19][10], commandTable[19][11]);
    }



    /**
     * Layout: "$:", length, "001508", tag id, password, CR LF. frameLen is 6 field characters plus
     * 2 for the line end plus both texts, e.g. a 24-character id and an 8-character password give
     * 40, sent as "28", in a 44-byte array.
     */
    protected byte[] makeKillTagCommand(String strTid, String strPassword)
    {
        int frameLen = 3 + 5 + strTid.length() + strPassword.length() ;

        logger.logf("ScanfobUHF makeKillTagCommand frame length: (%d)\n", frameLen);

        String hexLenStr = String.format("%02X", frameLen);

        byte[] killTagCommand = new byte[frameLen + 4];

        logger.logf("ScanfobUHF frame length: %d\n", frameLen);

        // add header
        killTagCommand[0] = 0x24;
        killTagCommand[1] = 0x3A;
        killTagCommand[2] = (byte)hexLenStr.charAt(0);
        killTagCommand[3] = (byte)hexLenStr.charAt(1);
        killTagCommand[4] = '0';
        killTagCommand[5] = '0';
        killTagCommand[6] = '1';
        killTagCommand[7] = '5';
        killTagCommand[8] = '0';
        killTagCommand[9] = '8';

        // add tag ID
        System.arraycopy( strTid.getBytes(), 0, killTagCommand, 10, strTid.length() );

        // add tag kill password
        System.arraycopy( strPassword.getBytes(), 0, killTagCommand,  10 + strTid.length(), strPassword.length() );

        killTagCommand[ frameLen + 2 ] = 0x0d;
        killTagCommand[ frameLen + 3 ] = 0x0A;

        return killTagCommand;
    }
}
