/*
 * Connects an RS4 contactless reader to the RfidScanner transport and relays reader events back to
 * it. The scanner owns a Ck51x7Reader built with itself as the ChipCallback. When settings.verbose
 * is false, raw packets are handed to the reader, and the reader calls back here: onCommand when a
 * card is found, logDebug with the CSN, onData with PACS bytes, and sendKeySlot when a job
 * finishes. Fields such as csn, pacsData, userDataString, ndefData and tagLocked are set by one
 * callback and used by a later one, so the reader must report data before it reports the matching
 * job. A second timer guards setup: startConfig arms a 7.5 s timeout that shows a Direct Mode hint
 * unless job 101 stops it first.
 */
package scanner;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import nfc.tag.BasicTag;
import nfc.tag.ChipCallback;
import nfc.tag.Ck51x7Reader;
import rs4.ContactlessConfig;

/**
 * RfidScanner that also receives ChipCallback events from its own Ck51x7Reader.
 * settings.verbose selects between the superclass packet parsing and the reader's protocol.
 */
public class RS4Scanner extends RfidScanner implements ChipCallback {

    /**
     * setDirectModeBytes replaces both bytes. directModeByte2 becomes stopByte when startConfig
     * runs with settings.verbose true.
     */
    private int directModeByte1 = 0x00;
    private int directModeByte2 = 0x02;

    boolean unusedFlag = false;
    /**
     * Text form of the last PACS parsed by parsePacsData. It is set from onData and is null after
     * a parse that produced nothing.
     */
    private String pacsData;

    /**
     * Set by lockTag and cleared only by onDisconnected. While it is true, each card that
     * onCommand sees is sent to reader.lockTag instead of being read or written.
     */
    boolean tagLocked = false;

    /**
     * The config-timeout task and timer are both non-null only while a setup timeout is pending.
     * onNoResponse tests responseTask2 to choose between resending the last command and restarting
     * config.
     */
    TimerTask responseTask2 = null;
    Timer responseTimer2 = null;

    /**
     * Filled by logDebug from the reader. Job 108 posts it, and jobs 102/103 put it in front of
     * user data.
     */
    private String csn;
    /**
     * Last bytes sent through this class's onRawData, kept so onNoResponse can send them again.
     */
    byte[] lastCommand2;
    /**
     * Holds the dataType argument from writeUserData or sendUnusedCommand. It is passed as the
     * first argument to reader.writeUserData or reader.writeNdef.
     */
    private int userDataLength;
    /**
     * Pending text write; an empty string means nothing is pending. It must never be null, because
     * onCommand calls length() on it. It is reset to "" once the write is started.
     */
    private String userDataString;
    /**
     * Pending NDEF payload; null means nothing is pending. It is cleared as soon as onCommand
     * hands it to the reader.
     */
    private byte[] ndefData;

    /**
     * Private and never reassigned in this class, so onCommand always takes the keyboard-wedge
     * PACS branch and onData always strips wedge framing first.
     */
    private static boolean keyboardWedgeMode = true;

    /**
     * Upper-case lookup table used by toHexString, indexed by one 4-bit nibble.
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    String logTag = "RS4";
    Context context;
    private Ck51x7Reader reader;
    /**
     * Cancels and nulls both the task and the timer. Calling it with nothing pending only logs.
     * Nulling matters because onNoResponse reads responseTask2 to decide whether a setup timeout
     * is still running.
     */
    protected void stopResponseTimer2() {

        AppContext.log.print("RS4Scanner.stopResponseTimer\n");
        if (responseTask2 != null) {
            responseTask2.cancel();
            responseTask2 = null;
        }

        if (responseTimer2 != null) {
            responseTimer2.cancel();
            responseTimer2 = null;
        }


    }




    /**
     * The reader is created after super() returns and receives this object as its callback, so
     * every reader event comes back to the overrides below. userDataString starts as "" so the
     * length() checks in onCommand cannot fail.
     */
    public RS4Scanner(String name, String address, ScannerListener conn, int minBatLevel, Context context) {


        super(name, address, conn, minBatLevel);
        AppContext.log.print("idChamp RS4-LE scanner object created\n");
        this.context = context;
        deviceType = 23;
        stopByte = 0x0A;
        startByte = 0x00;
        reader = new Ck51x7Reader(this);
        reader.setLogger(AppContext.log);
        AppContext.log.print("idChamp RS4-LE scanner object created END\n");
        userDataString = "";

    }


    /**
     * Whatever mode is passed, the superclass sees it first, and then this.mode is forced to 3.
     * For example, setKeyboardMode(1) leaves mode at 3. Configuration is then marked undone and
     * restarted from scratch.
     */
    @Override
    public void setKeyboardMode(int mode) {
        super.setKeyboardMode(mode);
        AppContext.log.printf("RS4Scanner.!!! setKeyboardMode = %d\n", mode);
        this.mode = 3;
        configured = false;
        lastCommand = 0;
        startConfig();
    }

    /**
     * Turns a keyboard-wedge reply into the tag layout the PACS parsers expect. It expects at
     * least three bytes. Three trailing bytes are dropped if the byte three from the end is 0x02,
     * otherwise two, and a leading 0x1C is skipped. The remaining bytes are read as text that
     * holds hex digits. The text is wrapped as "03", a length byte of text length / 2 + 1, "00",
     * the text itself, and "9000". Example: the text "1A2B" becomes 03 03 00 1A 2B 90 00, so the
     * tag byte is 0x03, three bytes follow, and the offset byte is 0.
     */
    private byte[] parseKeyboardWedgeResponse(byte[] data) {
        int offset = 3;
        if (data[data.length - 3] != 0x02)
            offset = 2;

        byte[] parsedData = data[0] == 0x1C? Arrays.copyOfRange(data, 1, data.length - offset):
                Arrays.copyOfRange(data, 0, data.length - offset);
        AppContext.log.print("RS4Scanner.parseGetPacsFromKeybWedgeResponse\n");
        AppContext.log.dump(parsedData);

        String asciiPacsData = hexToAscii(bytesToHexString(parsedData));
        String pacsDataStr = String.format("03%02X00", asciiPacsData.length() / 2 + 1) + asciiPacsData + "9000";

        byte[] pacsData = hexToBytes(pacsDataStr);
        if (!licensed) {
            AppContext.log.printf("pacs as HEX\n", "Unlicensed SDM.");
        } else {
            AppContext.log.printf("pacs in string: %s\n", bytesToHexString(parsedData));
            AppContext.log.printf("pacs as ASCII: %s\n", pacsDataStr);
            AppContext.log.print("pacs as HEX\n");
            AppContext.log.dump(pacsData);
        }

        return pacsData;
    }

    /**
     * Finds the first 0x03 and treats the next byte as a byte count and the one after as a bit
     * offset. It builds a big-endian value from that many bytes, starting at the offset byte
     * itself. The value is shifted right by the offset, masked to 17 bits, and its lowest bit is
     * dropped. With the example bytes 00 1A 2B and offset 0: 0x1A2B & 0x1FFFF = 6699, then 6699 >>
     * 1 = 3349.
     */
    private long parse26BitCardNumber(byte[] pacsData) {
        long result = -1;
        if (pacsData.length > 3) {
            int ind1 = indexOfByte(pacsData, (byte) 0x03);
            byte bitLength = pacsData[ind1 + 1];
            byte offset = pacsData[ind1 + 2];
            long cardNumber = bytesToLong(Arrays.copyOfRange(pacsData, ind1 + 2, ind1 + 2 + bitLength));
            result = (cardNumber >> offset) & 0x1FFFF;
            result = result >> 1;
            return result;
        }
        return result;
    }

    /**
     * Same walk as parse26BitCardNumber, but masked to 24 bits before dropping one bit. The 00 1A
     * 2B example again gives 3349, because the value fits in both masks.
     */
    private long parse48BitPacs(byte[] pacsData) {
        long result = -1;
        if (pacsData.length > 3) {
            int ind1 = indexOfByte(pacsData, (byte) 0x03);
            byte bitLength = pacsData[ind1 + 1];
            byte offset = pacsData[ind1 + 2];
            long cardNumber = bytesToLong(Arrays.copyOfRange(pacsData, ind1 + 2, ind1 + 2 + bitLength));
            result = (cardNumber >> offset) & 0xFFFFFF;
            result = result >> 1;
            return result;
        }
        return result;
    }

    /**
     * Masks to 24 bits and then drops the low 8 bits, so only the upper 16 of those bits remain.
     * With 00 1A 2B and offset 0: 0x1A2B >> 8 = 0x1A = 26.
     */
    private long parse40BitCardNumber(byte[] pacsData) {
        long result = -1;
        if (pacsData.length > 3) {
            int ind1 = indexOfByte(pacsData, (byte) 0x03);
            byte bitLength = pacsData[ind1 + 1];
            byte offset = pacsData[ind1 + 2];
            long cardNumber = bytesToLong(Arrays.copyOfRange(pacsData, ind1 + 2, ind1 + 2 + bitLength));
            result = (cardNumber >> offset) & 0xFFFFFF;
            result = result >> 8;
            return result;
        }
        return result;
    }

    /**
     * The offset byte chooses the layout. An offset of exactly 3 uses a 23-bit mask with 5 low
     * bits dropped; any other offset falls back to parse40BitCardNumber. A result of -1 comes only
     * from arrays of three bytes or fewer.
     */
    private long parseHidCardNumber(byte[] pacsData) {
        long result = -1;
        if (pacsData.length > 3) {
            int ind1 = indexOfByte(pacsData, (byte) 0x03);
            byte offset = pacsData[ind1 + 2];


            long cardNumber;
            if (offset == (byte) 0x03) {

                cardNumber = parseBitField(pacsData, 0x7FFFFF, 5);

            } else
                cardNumber = parse40BitCardNumber(pacsData);

            return cardNumber;
        }
        return result;
    }

    /**
     * General form of the fixed parsers above; parse26BitCardNumber equals parseBitField(data,
     * 0x1FFFF, 1). The value is masked after a right shift and is never negative, so -1 can only
     * mean the array had three bytes or fewer. bitLength is used as a byte count;
     * Arrays.copyOfRange pads with zeros if it runs past the end of the array.
     */
    private long parseBitField(byte[] pacsData, long resultMask, int trailingZeros) {
        long result = -1;
        if (pacsData.length > 3) {
            int ind1 = indexOfByte(pacsData, (byte) 0x03);
            byte bitLength = pacsData[ind1 + 1];
            byte offset = pacsData[ind1 + 2];
            long cardNumber = bytesToLong(Arrays.copyOfRange(pacsData, ind1 + 2, ind1 + 2 + bitLength));
            result = (cardNumber >> offset) & resultMask;
            result = result >> trailingZeros;
            return result;
        }
        return result;
    }

    /**
     * Keeps only the last 14 hex characters (7 bytes) of the response and converts them with
     * hexToDecimal. Shorter input returns "", which job 108 reports as an unparseable CSN.
     */
    private String parseIClassCsn(String strResponse) {
        final int HID_ICLASS_CSN_SYMBOLS_COUNT = 14;
        if (strResponse.length() >= HID_ICLASS_CSN_SYMBOLS_COUNT) {
            String hexCsn = String.copyValueOf(strResponse.toCharArray(), strResponse.length() - HID_ICLASS_CSN_SYMBOLS_COUNT, HID_ICLASS_CSN_SYMBOLS_COUNT);
            return hexToDecimal(hexCsn);
        } else
            return "";
    }

    /**
     * Chooses the parser from settings.ledMode. Types 1 and 2 must match exactly; types 3 and 7
     * only need to be contained. If no branch matches, the text stays empty and the "PACS data is
     * empty" path runs. Without a 0x03 tag, the raw bytes are posted as hex.
     */
    private void parsePacsData(byte[] pacsData) {

        AppContext.log.printf("RS4Scanner.parsePACSData from LF format is %s\n", settings.ledMode);
        if (licensed)
            AppContext.log.dump(pacsData);
        String textPacsData = "";
        // This check ensures that indexOfByte inside each parser finds the 0x03 tag rather than
        // returning -1.
        if (containsByte(pacsData, (byte) 0x03)) {

            // Type 1 uses a 21-bit mask with one bit dropped, leaving a 20-bit number.
            if (settings.ledMode.equals(ScanOptions.cardTypes[1])) {

                AppContext.log.print("RS4Scanner.parsePACSData 35 bit corporate\n");
                long result = parseBitField(pacsData, 0x1FFFFF, 1);

                if (result != -1) {
                    textPacsData = String.valueOf(result);
                    AppContext.log.printf("RS4Scanner.parsePACSData 35 bit corporate %s\n", textPacsData);
                } else {
                    sendMessageText("Can't parse 35 Bit PACS Data format");
                    AppContext.log.print("RS4Scanner.parsePACSData Can't parse 35 Bit PACS Data format\n");
                }
            } else if (settings.ledMode.equals(ScanOptions.cardTypes[2])) {

                AppContext.log.print("RS4Scanner.parsePACSData 48 bit corporate\n");
                long result = parse48BitPacs(pacsData);

                if (result != -1) {
                    textPacsData = String.valueOf(result);
                    AppContext.log.printf("RS4Scanner.parsePACSData 48 bit corporate %s\n", textPacsData);
                } else {
                    sendMessageText("Can't parse 48 Bit PACS Data format");
                    AppContext.log.print("RS4Scanner.parsePACSData Can't parse 48 Bit PACS Data format\n");
                }
            } else if (settings.ledMode.contains(ScanOptions.cardTypes[3])) {
                AppContext.log.print("RS4Scanner.parsePACSData H10301 26-bit Card Number corporate\n");
                long result = parse26BitCardNumber(pacsData);

                if (result != -1) {
                    textPacsData = String.valueOf(result);
                    AppContext.log.printf("RS4Scanner.parsePACSData H10301 26-bit Wiegand Card Number corporate %s\n", textPacsData);
                } else {
                    sendMessageText("Can't parse H10301 26-bit Wiegand Card Number format");
                    AppContext.log.print("RS4Scanner.parsePACSData Can't parse H10301 26-bit Wiegand Card Number format\n");
                }
            } else if (settings.ledMode.contains(ScanOptions.cardTypes[7])) {
                AppContext.log.print("RS4Scanner.parsePACSData HID 37-bit/40-bit/iClass CSN\n");
                long result = parseHidCardNumber(pacsData);
                if (result != -1) {
                    textPacsData = String.valueOf(result);
                    AppContext.log.printf("RS4Scanner.parsePACSData HID 37-bit/40-bit/iClass CSN Number corporate %s\n", textPacsData);
                } else {
                    sendMessageText("Can't parse HID 40-bit Card Number format");
                    AppContext.log.print("RS4Scanner.parsePACSData Can't parse HID 37-bit/40-bit/iClass CSN Number format\n");
                }
            }

        } else {
            sendMessageText("PACS Universal Bit String Tag not found\nPost raw PACS");
            textPacsData = bytesToHex(pacsData, -1);

        }

        // Each failed branch above leaves textPacsData empty, so it lands in the else below and
        // clears the stored PACS.
        if (textPacsData != null && !textPacsData.equals("")) {
            if (!licensed) {
                AppContext.log.printf("RS4Scanner.parsePACSData OK %s\n", "Unlicensed SDM.");
            } else {
                AppContext.log.printf("RS4Scanner.parsePACSData OK %s\n", textPacsData);
            }
            // A non-empty result is stored as the PACS text; an empty one clears it. Jobs 106,
            // 109 and 110 post this field when they succeed.
            this.pacsData = textPacsData;
        } else {
            this.pacsData = null;
            sendMessageText("PACS data is empty");
            AppContext.log.print("RS4Scanner.parsePACSData PACS data is empty\n");
        }

    }

    /**
     * Runs on the Timer thread that startConfigTimer creates, not on the caller's thread.
     */
    static void onConfigTimeout(RS4Scanner scanner) {
        scanner.showDirectModeMessage();
    }

    /**
     * A pending setup timeout means setup is still in progress, so the last raw command is sent
     * again through onRawData, which also restarts the response timer. Otherwise the user is told,
     * and setup starts over with startConfig.
     */
    @Override
    protected void onNoResponse() {
        Log.d(logTag, " noResponse  " + RS4Scanner.toHexString(lastCommand2));


        if (responseTask2 != null) {
            Log.d(logTag, " re-sendData: " + RS4Scanner.toHexString(lastCommand2));
            onRawData(lastCommand2);


        } else {
            if (lastCommand2 != null) {

                logMessage("No response from RS4 on cmd:[" + toHexString(lastCommand2) + "]\nInsure the RS4 has sufficient charge if battery powered.");
            } else {
                logMessage("No response from RS4 on cmd\nInsure the RS4 has sufficient charge if battery powered.");
            }


            startConfig();


        }
    }

    /**
     * Each byte is masked with 0xFF so bytes of 0x80 and above give indexes 8–15 instead of
     * negative ones. Example: {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String toHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Big-endian accumulation. {0x01, 0x02} gives 258, and an empty array gives 0. With more than
     * eight bytes, the leading ones are shifted out of the long.
     */
    public static long bytesToLong(byte[] res) {
        long result = 0;
        for (int i = 0; i < res.length; i++) {
            result = (result << 8) + (0xFF & res[i]);
        }
        return result;
    }

    /**
     * A null array counts as not containing the byte.
     */
    private boolean containsByte(byte[] bytes, byte elem) {
        if (bytes != null) {
            for (byte alt : bytes) {
                if (alt == elem) {
                    return true;
                }
            }

        }
        return false;

    }

    /**
     * Returns the first matching index, or -1 for a null array or no match. The PACS parsers rely
     * on it finding the first 0x03.
     */
    public static int indexOfByte(byte[] arr, byte el) {
        if (arr != null) {
            for (int x = 0; x < arr.length; x++) {
                if (arr[x] == el) {
                    return x;
                }
            }
        }
        return -1;
    }

    /**
     * Called from the config timeout on the timer thread. Both buffers are reset so partial bytes
     * from the failed handshake are not parsed as a reply.
     */
    private void showDirectModeMessage() {
        AppContext.log.print("RS4Scanner.configNotFinished. ShowDialog to ask to switch mode\n");
        sendPacketText("idChamp\u00ae RS4x Reader seems to be in Direct Mode/Keyboard Mode.\nTap 'Direct Mode' to connect in Direct Mode.\nYou can also change connection type in SDM Device Settings.\nThe default End Flag for Direct Mode is set to STX, change this as needed according to your HID configuration settings");
        outputBuffer.reset();
        inputBuffer.reset();
    }

    /**
     * Only arms tagLocked. The lock itself happens in onCommand when the next card is seen, and
     * job 111 reports the result.
     */
    public void lockTag(String password) {
        AppContext.log.print("RS4Scanner.lockTag\n");
        tagLocked = true;

    }

    /**
     * The new stop byte takes effect only at the next startConfig with settings.verbose set.
     */
    public void setDirectModeBytes(int byte1, int byte2) {
        this.directModeByte1 = byte1;
        this.directModeByte2 = byte2;
        AppContext.log.printf("setByteOfPackageDirectMode [%X, %X]\n", directModeByte1, directModeByte2);
    }

    /**
     * Hands the credential-type configuration to the reader; jobs 104 and 105 report how reader
     * work ends.
     */
    public void setCardListener(ContactlessConfig config ) {
        reader.setContactlessConfig(config);

    }

    /**
     * Any earlier timeout is cancelled first, so only one can be pending. The task clears the
     * timer fields before it shows the message. That way, an onNoResponse that arrives afterwards
     * restarts setup instead of resending.
     */
    protected void startConfigTimer(int timeoutMiliSeconds) {
        AppContext.log.print("Scanner.startRS4ConfigTimer\n");
        stopResponseTimer2();

        responseTask2 = new TimerTask() {
            @Override
            public void run() {
                stopResponseTimer2();
                RS4Scanner.onConfigTimeout(RS4Scanner.this);
            }
        };
        responseTimer2 = new Timer();
        responseTimer2.schedule(responseTask2, timeoutMiliSeconds);

    }


    /**
     * The superclass setup runs first. Buffers are then cleared and retryCount is reset to 3. In
     * verbose (direct) mode, stopByte comes from directModeByte2 and setup finishes at once.
     * Otherwise stopByte is 0x0A, a 7500 ms timeout is armed, and the reader starts its own setup,
     * which must finish as job 101 to cancel the timeout.
     */
    @Override
    public void startConfig() {
        super.startConfig();


        AppContext.log.printf("RS4Scanner.startConfig. (Keyboard mode: %B) ActionByte.start %X\n", settings.verbose, stopByte);
        stopResponseTimer2();

        outputBuffer.reset();
        inputBuffer.reset();

        retryCount = 3;
        if (settings.verbose) {
            stopByte = directModeByte2;
            finishConfig();

        } else {
            stopByte = 0x00A;
            startConfigTimer(7500);
            reader.setupDevice();

        }

        AppContext.log.printf("RS4Scanner.startConfig. (Keyboard mode: %B) ActionByte.end %X\n", settings.verbose, stopByte);


    }

    public void resetReader() {
        reader.reset();
    }

    /**
     * Any pending superclass response timer is stopped first. In direct mode the superclass parses
     * the packet. Otherwise the reader consumes the bytes, and any data it returns replaces the
     * buffer contents. This branch always reports false.
     */
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer2) {
        AppContext.log.print("RS4Scanner.parsePacket\n");
        stopResponseTimer3();
        if (settings.verbose) {
            return super.parsePacketBuffer(buffer2);
        } else {
            byte[] arrayUid = reader.processResponse(buffer2.toByteArray());
            if (arrayUid != null) {
                buffer2.reset();
                buffer2.write(arrayUid, 0, arrayUid.length);


            }
        }
        return false;
    }

    /**
     * Only stores the request. onCommand starts the write on the next card and then empties
     * userDataString, and jobs 129/130 report the result.
     */
    public void writeUserData(String password, String data, int dataType) {
        AppContext.log.printf("writeUserData: %s (%d)\n", data, data.length());
        userDataString = data;
        userDataLength = dataType;
    }

    /**
     * The payload is cloned so later changes by the caller do not reach the pending write.
     * onCommand sends it on the next card and then clears it.
     */
    @Override
    public void sendUnusedCommand(String password, byte[] data, int dataType) {
        AppContext.log.printf("writeNDEFMessage: %s (%d)\n", Arrays.toString(data), data.length);
        ndefData = data.clone();
        userDataLength = dataType;
    }

    /**
     * The superclass gets the first chance. In reader mode, a buffer it did not handle goes to the
     * reader, is cleared and refilled with the reader's output if there is any, and is then
     * reported as handled.
     */
    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        AppContext.log.print("RS4Scanner.processCommandResponse\n");
        boolean ret = super.handleResponse(buffer);
        if (!settings.verbose) {
            if (!ret) {
                byte[] aa = reader.processResponse(buffer.toByteArray());
                buffer.reset();
                if (aa != null) {

                    buffer.write(aa, 0, aa.length);
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Records the bytes before sending so onNoResponse can repeat them, and starts the response
     * timer that leads to onNoResponse.
     */
    @Override
    public void onRawData(byte[] data) {
        lastCommand2 = data;
        startResponseTimer(2000, 1_000_000);

        super.onRawData(data);
    }


    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Finishes the reader job named by jobId. jsonParam is its result code: 1 means success; 0
     * means failure, described by the reader's last status; 3 means the card was removed; 6 means
     * the tag type is unsupported. The status is read once, before the checks. Each job id has its
     * own independent if block.
     */
    @Override
    public void sendKeySlot(int jobId, int jsonParam) {
        AppContext.log.printf("RS4Scanner.jobDone: %d=%d\n", jobId, jsonParam);

        int statusResult = reader.getLastStatus();
        // Setup job: config is finished and the setup timeout cancelled whatever the result, so a
        // failed setup still stops the Direct Mode prompt.
        if (jobId == 101) {
            finishConfig();
            stopResponseTimer2();
            if (jsonParam == 0) {
                Log.d(logTag, "RS4Scanner scanner setup failed");
                AppContext.log.printf("Task scanner setup done with result: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));
            } else if (jsonParam == 1) {
                Log.d(logTag, "RS4Scanner Scanner setup done");
                sendMessageText("Scanner setup done");
            } else {
                sendMessageText("RS4 scanner setup. Unknown result code: " + jsonParam);
            }
        }

        // Read-tag-ID job: on success it chains into an NDEF or user-data read when those outputs
        // are on. Otherwise it posts the CSN.
        if (jobId == 108) {
            showProgress(false, null);
            if (jsonParam == 1) {
                if (userDataPostingFormat.equals(ScanOptions.outputFormatsNdef[4])) {

                    showProgress(true, "Reading NDEF Data...");
                    AppContext.log.print("RS4Scanner.try to read only NDEF data %d\n");
                    reader.readNdefData();

                } else if (userDataPostingEnabled) {
                    showProgress(true, "Reading user data...");
                    AppContext.log.printf("RS4Scanner.try to read UD size %d\n", userDataSize);
                    reader.readUserData(userDataSize);
                } else if (jsonParam == 1) {
                    // Unless the LED mode contains card type 6 or 7, the CSN is converted with the
                    // CSN posting format. For those two types it is reparsed as an iClass CSN, and
                    // if parsing fails the unconverted CSN is still posted.
                    if (!settings.ledMode.contains(ScanOptions.cardTypes[6]) && !settings.ledMode.contains(ScanOptions.cardTypes[7])) {
                        if (!licensed) {
                            AppContext.log.printf("RS4Scanner.newCSN: %s\n", "Unlicensed SDM.");
                        } else {
                            AppContext.log.printf("RS4Scanner.newCSN: %s\n", convertEpcTidData(csn, epcPostingFormat, settings.security));
                        }
                        postString(convertEpcTidData(csn, epcPostingFormat, settings.security));

                    } else {
                        AppContext.log.print("RS4Scanner.parsePACSData HID iClass CSN\n");
                        String csn_parsed = parseIClassCsn(csn);
                        if (csn_parsed != null && csn_parsed.length() != 0) {
                            csn = csn_parsed;
                            if (!licensed) {
                                AppContext.log.printf("RS4Scanner.parsePACSData HID iClass CSN corporate %s\n", "Unlicensed SDM.");
                            } else {
                                AppContext.log.printf("RS4Scanner.parsePACSData HID iClass CSN corporate %s\n", csn_parsed);
                            }

                        } else {
                            sendMessageText("Can't parse HID iClass CSN format");
                            AppContext.log.print("RS4Scanner.parsePACSData Can't parse HID iClass CSN format\n");
                        }
                        if (!licensed) {
                            AppContext.log.printf("RS4Scanner.HID iClass CSN: %s\n", "Unlicensed SDM.");
                        } else {
                            AppContext.log.printf("RS4Scanner.HID iClass CSN: %s\n", csn);
                        }
                        postString(csn);

                    }

                }
            } else if (jsonParam == 0) {
                sendMessageText("Get card ID is failed");
                AppContext.log.print("RS4Scanner.JOB_READ_TAG_ID card ID is failedn");
            } else if (jsonParam == 3) {
                sendMessageText("Get card ID is failed. Card was removed");
                AppContext.log.print("RS4Scanner.JOB_READ_TAG_ID card ID is failed Card was removed");
            } else {
                sendMessageText("RS4 read tag ID. Unknown result code: " + jsonParam);
            }
        }
        // NDEF write with read check: each outcome is also sent as message 130, with 1 for success
        // and 0 for failure.
        if (jobId == 131) {
            showProgress(false, null);
            if (jsonParam == 0) {
                AppContext.log.print("Task JOB_WRITE_NDEF_DATA_WITH_READ_CHECK failed\n");
                sendMessageText("Write NDEF data with read check failed");
                sendMessageDefault(130, 0, "Write NDEF data with read check failed");
            } else if (jsonParam == -13) {
                sendMessageText("Can't write data on Tag. Tag is locked");
                sendMessageDefault(130, 0, "Can't write data on Tag. Tag is locked");

            } else if (jsonParam == 4) {
                sendMessageText("Can't write data on Tag. Unable to read tag info");
                sendMessageDefault(130, 0, "Can't write data on Tag. Unable to read tag info");
            } else if (jsonParam == 1) {
                sendMessageText("Data (NDEF) was written successfully with read check...");
                sendMessageDefault(130, 1, "Data (NDEF) was written successfully with read check...");

            } else if (jsonParam == 6) {
                sendMessageText("Sorry\nCan't write NDEF for this tag type");
            } else if (jsonParam == 3) {
                sendMessageText("Can't write data (tag was removed during write)");
                sendMessageDefault(130, 0, "Can't write data (tag was removed during write)");
            } else {
                String msg = String.format("RS4 write NDEF failed. Unknown result code: %d", jsonParam);
                sendMessageText(msg);
                sendMessageDefault(130, 0, msg);
            }
        }
        // User-data read: the byte count is half the hex length, so "0A0B" reports 2 bytes. NDEF
        // output goes to sendNdef and returns. Other formats are converted and, when CSN posting
        // is on and a CSN exists, prefixed with the CSN and a comma, as in "CSN,DATA".
        if (jobId == 102 || jobId == 103) {

            showProgress(false, null);
            if (jsonParam == 0) {
                AppContext.log.printf("JOB_READ_USER_DATA done with result: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));
            } else if (jsonParam == 4) {
                sendMessageText("Can't read data (Unable to read tag info blocks)");
            } else if (jsonParam == 1) {
                String hexString = reader.getDataBuffer().getBufferHex();
                if (hexString != null) {
                    if (userDataPostingFormat.equals(ScanOptions.outputFormatsNdef[4])) {
                        sendMessageText("NDEF done (" + formatByteCount(hexString.length() / 2) + ")");
                    } else {
                        sendMessageText("User Data read done (" + formatByteCount(hexString.length() / 2) + ")");
                    }


                    if (!licensed) {
                        AppContext.log.printf("RS4  2userdata = %s\n", "Unlicensed SDM.");
                    } else {
                        AppContext.log.printf("RS4  2userdata = %s\n", hexString);
                    }
                    String userDataConverted;

                    if (userDataPostingFormat.contentEquals(ScanOptions.outputFormatsNdef[4])) {
                        sendNdef(getNdefMessage(hexString, deviceType));
                        return;
                    }
                    userDataConverted = convertHexData(hexString, userDataPostingFormat);

                    if (epcPostingEnabled && !userDataPostingFormat.equals(ScanOptions.outputFormatsNdef[4])) {
                        if (csn != null) {
                            userDataConverted = convertEpcTidData(csn, epcPostingFormat, settings.security) + "," + userDataConverted;
                        }
                    }


                    if (userDataConverted != null && userDataConverted.length() > 0) {
                        postString(userDataConverted);
                    }
                }


            } else if (jsonParam == 6) {
                sendMessageText("Sorry\nCan't read user data for this tag type");
            } else if (jsonParam == 3) {
                sendMessageText("Can't read data (tag was removed during read)");
            } else {

                sendMessageText("RS4 read user data. Unknown result code: " + jsonParam);
            }
        }
        // User-data write: outcomes are mirrored as message 129, with 1 for success and 0 for
        // failure.
        if (jobId == 129 || jobId == 130) {
            showProgress(false, null);
            if (jsonParam == 0) {
                String msg = String.format("Write UserData failed. ErrorCode: %d", statusResult);
                AppContext.log.printf("JOB_WRITE_USER_DATA done with result: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));
                sendMessageDefault(129, 0, msg);
            } else if (jsonParam == -13) {
                sendMessageText("Can't write data on Tag. Tag is locked");
                sendMessageDefault(129, 0, "Can't write data on Tag. Tag is locked");
            } else if (jsonParam == 1) {
                sendMessageText("Data was written successfully...");
                sendMessageDefault(129, 1, "Data was written successfully...");

            } else if (jsonParam == 4) {
                sendMessageText("Can't read user data (Unable to read tag info blocks)");
            } else if (jsonParam == 6) {
                sendMessageText("Sorry\nCan't write user data for this tag type");
            } else if (jsonParam == 3) {
                sendMessageText("Can't write data to tag. Card was removed");
                AppContext.log.print("RS4Scanner.JOB_WRITE_USER_DATA Can't write data to tag. Card was removed");
                sendMessageDefault(129, 0, "Can't write data to tag. Card was removed");
            } else {
                sendMessageText("RS4 write user data. Unknown result code: " + jsonParam);

            }
        }
        // Secure-channel PACS read: success posts the pacsData that onData stored before this job
        // was reported.
        if (jobId == 109) {
            showProgress(false, null);
            if (jsonParam == 0) {
                AppContext.log.printf("Task TASK_GET_PACS done with result 0 code: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));

            } else if (jsonParam == 2) {
                AppContext.log.printf("Task TASK_GET_PACS done with result 2 code: %02X\n", statusResult);
                sendCommandText("Could not read PACS data, is FAST credential device screen unlocked?");
            } else if (jsonParam == 1) {
                AppContext.log.printf("Task TASK_GET_PACS done OK with result 1 code: %02X\n", statusResult);
                sendReset();
                if (pacsData != null) {
                    postString(pacsData);

                }
            } else {
                sendMessageText("RS4 read PACS with secure channel. Unknown result code: " + jsonParam);
            }
        }
        // LF PACS read: same success path as job 109. Code 2 means the reader could not get PACS
        // data from the LF card.
        if (jobId == 106) {
            showProgress(false, null);
            if (jsonParam == 0) {
                AppContext.log.printf("Task TASK_GET_PACS_LF done with result 0 code: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));

            } else if (jsonParam == 2) {
                AppContext.log.printf("Task TASK_GET_PACS_LF done with result 2 code: %02X\n", statusResult);
                sendCommandText("Could not read PACS data on LF card");
            } else if (jsonParam == 6) {
                sendMessageText("Sorry\nCan't read PACS for this tag type");
            } else if (jsonParam == 1) {
                AppContext.log.printf("Task TASK_GET_PACS_LF done OK with result 1 code: %02X\n", statusResult);
                sendReset();
                if (pacsData != null) {
                    postString(pacsData);
                }
            } else {
                sendMessageText("RS4 read PACS. Unknown result code: " + jsonParam);
            }
        }
        // Keyboard-wedge PACS read: only the success code is handled; other codes show nothing.
        if (jobId == 110) {
            showProgress(false, null);
            if (jsonParam == 1) {
                AppContext.log.printf("Task JOB_READ_PACS_WITH_KEYBOARD_WEDGE done OK with result 1 code: %02X\n", statusResult);
                sendReset();
                if (pacsData != null) {
                    postString(pacsData);
                }
            }
        }

        // Credential-type setup result, shown as a text message.
        if (jobId == 104) {
            showProgress(false, null);
            if (jsonParam == 0) {
                AppContext.log.printf("TASK_SETUP_CONTACTLESS_CONFIG done with result 0 code: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));
            } else if (jsonParam == 1) {
                AppContext.log.printf("Task TASK_GET_PACS done with result 1 code: %02X\n", statusResult);

                sendMessageText("RS4 Credential Types Setup done");
            } else {
                sendMessageText("RS4 setup contactless config. Unknown result code: " + jsonParam);
            }
        }
        // Credential-type read result; code 2 is reported as finished with an error.
        if (jobId == 105) {
            showProgress(false, null);
            if (jsonParam == 0) {
                AppContext.log.printf("TASK_READ_CONTACTLESS_CONFIG done with result 0 code: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));
            } else if (jsonParam == 2) {
                AppContext.log.printf("TASK_READ_CONTACTLESS_CONFIG done with result 2 code: %02X\n", statusResult);
                sendMessageText("RS4 Credential Types reading done with error");
            } else if (jsonParam == 1) {
                AppContext.log.printf("TASK_READ_CONTACTLESS_CONFIG done with result 1 code: %02X\n", statusResult);
                sendMessageText("RS4 Credential Types reading done");
            } else {
                sendMessageText("RS4 read contactless config. Unknown result code: " + jsonParam);
            }

        }
        // Tag lock: each known outcome is also sent as message 150, with 1 for success and 0 for
        // failure or unsupported lock.
        if (jobId == 111) {
            showProgress(false, null);
            if (jsonParam == 0) {
                AppContext.log.printf("TASK_DO_TAG_LOCK done with result 0 code: %02X\n", statusResult);
                sendMessageText(Ck51x7Reader.getCommandName(statusResult));
                sendMessageDefault(150, 0, null);
            } else if (jsonParam == 5) {
                AppContext.log.printf("TASK_DO_TAG_LOCK done with result 2 code: %02X\n", statusResult);
                sendMessageText("RS4 TAG lock done with error(Lock not supported)");
                sendMessageDefault(150, 0, null);
            } else if (jsonParam == 1) {
                AppContext.log.printf("TASK_DO_TAG_LOCK done with result 1 code: %02X\n", statusResult);
                sendMessageText("RS4 TAG lock success");
                sendMessageDefault(150, 1, null);
            } else {
                sendMessageText("RS4 Lock tag. Unknown result code: " + jsonParam);
            }

        }
    }


    /**
     * The superclass sees the command first. The reader-built bytes then go straight to
     * super.onRawData, bypassing this class's override, so lastCommand2 and the response timer
     * stay as they were.
     */
    @Override
    protected void sendCommand(int cmd) {
        lastCommand = cmd;

        AppContext.log.printf("RS4Scanner.sendCommand: %d\n",cmd);

        super.sendCommand(cmd);

        byte[] aa = reader.buildCommand(cmd);
        super.onRawData(aa);
    }

    /**
     * Stores the string from the reader as csn for later jobs. The logged value is hidden when
     * unlicensed.
     */
    @Override
    public void logDebug(String data) {
        this.csn = data;
        if (!licensed) {
            AppContext.log.printf("RS4Scanner.newCSN: %s\n", "Unlicensed SDM.");
        } else {
            AppContext.log.printf("RS4Scanner.newCSN: %s\n", data);
        }

    }

    @Override
    public void logMessage(String data) {
        AppContext.log.printf("RS4Scanner.showMessage: %s\n", data);
        sendMessageText(data);
    }

    /**
     * A card arriving triggers a status request to the scanner.
     */
    @Override
    public void onAuthenticated() {
        sendMessageText("Card inserted!");
        sendStatusRequest();
    }

    /**
     * Clearing tagLocked here means a lock request stays armed, and is applied to each card seen,
     * until a card is removed.
     */
    @Override
    public void onDisconnected() {
        sendMessageText("Card Removed!");
        tagLocked = false;

    }

    /**
     * Forwards the reader's configuration to the listener as message 163.
     */
    @Override
    public void onResponse(ContactlessConfig config) {
        sendMessageDefault(163, -1, config);

    }

    @Override
    public void setPrefix(String pr) {
        super.setPrefix(pr);

    }

    /**
     * getBlockCount is used as a card-type code: 5 and 6 are the iClass and LF/Prox group, and 9
     * is Seos. A null card only produces the ATR error.
     */
    @Override
    public void onCommand(BasicTag card) {
        AppContext.log.print("RS4Scanner.messageCardDiscovered\n");
        if (card != null) {

            switch (card.getBlockCount()) {
                case 0:
                    sendMessageText("Undefined card type detected");
                    break;
                case 1:
                    sendMessageText("Mifare Classic 1K card detected.");
                    break;
                case 2:
                    sendMessageText("Mifare Classic 4K card detected.");
                    break;
                case 3:
                    sendMessageText("Mifare Ultralight card detected.");
                    break;
                case 4:
                    sendMessageText("15693 card detected.");
                    break;
                case 5:
                    sendMessageText("iClass H10301 card detected.");
                    break;
                case 6:
                    sendMessageText("LF/HID Prox card detected.");
                    break;
                case 7:
                    sendMessageText("NXP DESFire card detected.");
                    break;
                case 9:
                    sendMessageText("Seos card detected.");
                    break;
                case 10:
                    sendMessageText("Ultralight C card detected.");
                    break;
                case 11:
                    sendMessageText("MiFare Plus 2K \"S\"");
                    break;
                default:
                    break;
            }

            // Priority order: lock, nothing enabled, pending user-data write, pending NDEF write,
            // LF user-data warning, NDEF read, user-data read, then PACS or CSN. Pending writes
            // are cleared as soon as they are started, so each is sent once.
            if (tagLocked) {
                reader.lockTag();
            } else if (!epcPostingEnabled && !userDataPostingEnabled && ndefData == null && userDataString.length() == 0) {
                sendMessageText("CSN and UserData are set to OFF, so nothing posted");
            } else if (userDataString.length() > 0) {
                AppContext.log.print("RS4Scanner.try to write user data to tag\n");
                reader.writeUserData(userDataLength, userDataString);
                userDataString = "";
            } else if (ndefData != null) {
                AppContext.log.print("RS4Scanner.try to write NDEF to tag\n");
                AppContext.log.printBytes(ndefData);
                AppContext.log.printRaw("\n");
                reader.writeNdef(userDataLength, ndefData);
                ndefData = null;
            } else if (userDataPostingEnabled && (card.getBlockCount() == 6 || card.getBlockCount() == 5)) {
                sendSettingText("LF tags don't support reading User Data (NDEF).\nDo you want to disable User Data post option?");

            } else if (userDataPostingFormat.equals(ScanOptions.outputFormatsNdef[4])) {
                showProgress(true, "Reading NDEF data...");
                AppContext.log.print("RS4Scanner.try to read only NDEF data %d\n");
                reader.readNdefData();

            } else if (userDataPostingEnabled) {
                showProgress(true, "Reading user data...");
                AppContext.log.printf("RS4Scanner.try to read UD size %d\n", userDataSize);
                reader.readUserData(userDataSize);
            } else {
                // An exact match on card type 7 sends Prox cards (6) to a PACS read and iClass
                // cards (5) to a CSN read.
                if ((card.getBlockCount() == 6 || card.getBlockCount() == 5) && settings.ledMode.equals(ScanOptions.cardTypes[7])) {

                    if (card.getBlockCount() == 6) {
                        AppContext.log.print("RS4Scanner.PROX Reading PACS...\n");
                        showProgress(true, "Reading PACS...");
                        reader.readPacs();
                    } else if (card.getBlockCount() == 5) {
                        AppContext.log.print("RS4Scanner.Reading CSN...\n");
                        showProgress(true, "Reading CSN...");
                        reader.readCsn();
                    }
                } else if ((card.getBlockCount() == 9 || card.getBlockCount() == 5) && epcPostingEnabled && !settings.ledMode.equals(ScanOptions.cardTypes[0]) && !settings.ledMode.equals(ScanOptions.cardTypes[6])) {
                    if (keyboardWedgeMode) {
                        AppContext.log.print("RS4Scanner.reading PACS with keyboard wedge mode...\n");
                        showProgress(true, "Reading PACS...");
                        reader.readPacsKeyboardWedge();
                    } else {
                        AppContext.log.print("RS4Scanner.Setting Secure Channel...\n");
                        showProgress(true, "Setting Secure Channel...");
                        reader.setupSecureChannel();

                    }
                    sendMessageDefault(166, -1, null);
                    return;
                } else if (card.getBlockCount() == 6 && epcPostingEnabled && !settings.ledMode.equals(ScanOptions.cardTypes[0])) {
                    if (keyboardWedgeMode) {
                        AppContext.log.print("RS4Scanner.reading PACS with keyboard wedge mode...\n");
                        showProgress(true, "Reading PACS...");
                        reader.readPacsKeyboardWedge();
                    } else {
                        AppContext.log.print("RS4Scanner.PROX Reading PACS...\n");
                        showProgress(true, "Reading PACS...");
                        reader.readPacs();
                    }

                } else if (epcPostingEnabled) {
                    if (reader.isTagPresent()) {


                        AppContext.log.print("RS4Scanner.Reading CSN...\n");
                        showProgress(true, "Reading CSN...");

                        reader.readCsn();
                    } else {
                        AppContext.log.print("RS4Scanner.can't read CSN tag was removed\n");
                    }

                }
            }
            // Sent once for each non-null card on every path except the early return above, which
            // sends its own.
            sendMessageDefault(166, -1, null);

        } else {
            sendMessageText("Unable to get ATR of tag");
        }
    }

    /**
     * PACS reply from the reader. Since keyboardWedgeMode stays true, the wedge framing is always
     * rebuilt into the 0x03 layout first. The parsed text waits in pacsData until job 106, 109 or
     * 110 posts it.
     */
    @Override
    public void onData(byte[] apduResp) {
        if (keyboardWedgeMode) {
            parsePacsData(parseKeyboardWedgeResponse(apduResp));
        } else {

            parsePacsData(apduResp);
        }


    }
}
