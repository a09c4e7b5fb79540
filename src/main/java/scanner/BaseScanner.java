/*
 * Buffers bytes from a scanner connection, splits them into packets using start and stop bytes,
 * and forwards the packets and the scanner's status to a ScannerListener as numbered messages.
 * Incoming bytes are appended to attachBuffer by storeData or storeAttachData. processBuffer then
 * moves them into inputBuffer under a shared lock. In mode 0 it posts them raw, posts them after a
 * packet timer, or parses one packet into result and outputBuffer; in modes 1 to 9 it hands them
 * to handleResponse. Commands are queued, sent with a response timeout and retried by
 * onNoResponse, and every message goes out through sendMessage tagged with the device name.
 */
package scanner;

import android.nfc.FormatException;
import android.nfc.NdefMessage;

import app.nfc.NdefTlvReader;
import app.nfc.NfcPayload;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import logging.Logger;

public class BaseScanner {
    public static int DEFAULT_TYPE = 1;
    static final Logger logger = ScannerHandler.logger, log = logger;
    /**
     * Set while a packet-timer task is pending. processBuffer checks it so that only one task
     * collects input at a time, and the task clears it after posting.
     */
    private boolean packetTimerActive = false;
    protected int deviceType;
    protected int scannerId;
    protected String deviceName;
    protected String address;
    protected ScannerListener listener;
    ScannerSettings settings;
    protected boolean customMode = false;

    /**
     * Mode 0 is the data mode that processBuffer parses in, and 1 to 9 route input to
     * handleResponse. startConfig and enterCommandMode set 3 and startBatch sets 4, while
     * finishConfig, finishMode and a final failed retry set 0. It is volatile because the
     * response-timer thread writes it.
     */
    protected volatile int mode = 0;
    /**
     * FIFO of pending command codes read by nextCommand, cleared whenever configuration or command
     * mode starts.
     */
    protected Vector<Integer> commandQueue = new Vector<>();
    protected ArrayList<Integer> commandHistory = new ArrayList<>();

    /**
     * Start flag. With 0, a packet starts at the beginning of the input; 2 or 36 are searched for
     * and stripped. parseStandardPacket treats any other value as not found, which in mode 0
     * discards the input.
     */
    protected int startByte = 0;
    /**
     * Packet terminator, CR by default. With CR a following LF is consumed too; with LF a trailing
     * CR is trimmed from the result.
     */
    protected int stopByte = 13;

    /**
     * Command resent by onNoResponse. It is -1 until the first sendCommand and is reset to 0 when
     * a mode finishes.
     */
    protected int lastCommand = -1;
    /**
     * Resends allowed before giving up. onNoResponse decrements it and handleResponse restores it
     * to 3.
     */
    protected int retryCount = 3;
    /**
     * Bytes awaiting parsing. parseStandardPacket can replace this object with a new buffer that
     * holds only the unparsed remainder.
     */
    ByteBuffer2 inputBuffer = new ByteBuffer2(0);
    /**
     * Staging buffer that the store methods append to and processBuffer drains into inputBuffer.
     */
    ByteBuffer2 attachBuffer = new ByteBuffer2(0);
    /**
     * Bytes of the last parsed packet, exposed through getOutputBuffer.
     */
    ByteBuffer2 outputBuffer = new ByteBuffer2(0);

    /**
     * Text of the last packet split out by parseStandardPacket, with the start and stop flags
     * removed.
     */
    String result = new String();
    String pendingText = new String();
    String tempText = new String();
    String rawText = new String();
    protected String prefixText = "";

    ArrayList<String> results = new ArrayList<>();

    TimerTask responseTask = null;
    Timer responseTimer3 = null;

    TimerTask packetTask = null;
    Timer packetTimer = null;

    private volatile boolean busy = false;
    protected boolean enabled = true;
    boolean checkGenuine = true;
    /**
     * Input size seen on the last processBuffer call that brought no new data. Store methods reset
     * it to 0 so that the next idle call parses again.
     */
    int lastLength = 0;
    /**
     * Null until setGenuine is called; while it is null, isGenuine always returns true.
     */
    NfcPayload genuineState = null;
    /**
     * Refreshed from isGenuine on each parsing pass of processBuffer. When it is false, packet
     * contents are kept out of the log.
     */
    boolean licensed = true;
    /**
     * Held while attached data is stored, merged into inputBuffer, or drained by the packet-timer
     * task.
     */
    private final Object lock = new Object();

    /**
     * Set once a configuration finishes and message 156 has been sent; startConfig clears it.
     */
    boolean configured = false;

    /**
     * Base objects keep deviceType 0, so their startConfig completes at once. Subclasses assign
     * their own type and framing bytes after calling this.
     */
    BaseScanner(String name, String address, ScannerListener listener, int id) {
        this.deviceName = name;
        this.address = address;
        this.scannerId = id;
        this.listener = listener;
        settings = new ScannerSettings();
        deviceType = 0;
        AppContext.log.log("General scanner object created\n");
    }

    /**
     * Posts everything collected within delay ms as one string instead of splitting on the stop
     * byte. The flag keeps a second task from starting while one is pending; the scanner's one timer
     * thread runs them until releaseResource. Any response timeout is cancelled first.
     */
    private void startPacketTimer(final int delay) {
        AppContext.log.log("Scanner.startPostPacketByTimer\n");
        // Set before scheduling, so a processBuffer call that arrives before the task runs waits
        // instead of adding a second task.
        packetTimerActive = true;
        stopResponseTimer3();
        packetTask = new TimerTask() {
            public void run() {
                byte[] data;
                // The copy and the reset share the lock used by processBuffer's merge, so attached
                // data cannot be merged in between them and lost.
                synchronized (lock) {
                    data = inputBuffer.toByteArray();
                    inputBuffer.reset();
                }
                // The bytes are decoded with the platform default charset, then re-encoded as
                // UTF-8 by postData.
                postString(new String(data));
                // Cleared only after posting, so input arriving during the post joins the next
                // timer window.
                packetTimerActive = false;
            }
        };
        // The timer is created on first use and then reused. releaseResource cancels it and nulls
        // it, so a new one is made afterwards.
        if (packetTimer == null) {
            packetTimer = new Timer();
        }
        packetTimer.schedule(packetTask, delay);
    }

    /**
     * Returns true unless a genuine state exists with enabled false and a count that is a multiple
     * of 3. A count of 0 is first bumped to 1. processBuffer adds one per parsed packet, so with
     * enabled false, counts 1 and 2 pass, 3 fails, 4 and 5 pass, and 6 fails.
     */
    boolean isGenuine() {
        boolean res = true;
        if (genuineState != null) {
            if (!genuineState.enabled) {
                if (genuineState.count == 0) {
                    genuineState.count++;
                }
                if ((genuineState.count % 3) == 0) {
                    res = false;
                }
            }
            AppContext.log.logf("Scanner.checkGenuine[%s]: isGenuine=%B iScanCounter=%d res:%B\n",
                    deviceName, genuineState.enabled, genuineState.count, res);
        }
        return res;
    }

    protected void showToastWithParam(int param, String text) {
        AppContext.log.log(String.format("Scanner.showToast[param: %d] [%s][%s]: %s\n", param, deviceName, address, text));
        sendMessageDefault(12, param, text);
    }

    public void clearInput() {
        inputBuffer.reset();
    }

    protected void showToast(String content) {
        AppContext.log.log(String.format("Scanner.showToast [%s][%s]: %s\n", deviceName, address, content));
        sendMessageDefault(12, -1, content);
    }

    /**
     * Sends 156 only when it leaves mode 3 and configured is still false since startConfig. In
     * every case it resets mode and lastCommand to 0.
     */
    protected void finishConfig() {
        AppContext.log.log("Scanner.finishConfig\n");
        if (mode == 3) {
            if (!configured) {
                configured = true;
                AppContext.log.log("setup done\n");
                sendMessageDefault(156, -1, null);
            }
        }
        mode = 0;
        lastCommand = 0;
    }

    protected void sendMessageText(String msg) {
        sendMessageDefault(14, -1, msg);
    }

    public ArrayList<String> getResults() {
        return results;
    }

    public void startBatch() {
        AppContext.log.log("Scanner.startBatch\n");
        mode = 4;
    }

    public ByteBuffer2 getOutputBuffer() {
        return outputBuffer;
    }

    /**
     * A base object (deviceType 0) finishes at once and sends 156. Any other type enters mode 3
     * and waits for finishConfig.
     */
    public void startConfig() {
        configured = false;
        AppContext.log.log("Scanner.startConfig\n");
        commandQueue.clear();
        if (deviceType != 0) {
            mode = 3;
        } else {
            AppContext.log.log("Scanner.startConfig.finishConfig\n");
            configured = true;
            AppContext.log.log("setup done\n");
            sendMessageDefault(156, -1, null);
        }
    }

    /**
     * For device types 6 and 7 with firmware matching the first listed protocol, the byte order is
     * reversed inside each 4-byte word first. The NDEF bytes are then pulled from the TLV data and
     * wrapped in an NdefMessage. It returns null when nothing is extracted or the bytes fail
     * NdefMessage's format check.
     */
    public NdefMessage parseNdefMessage(byte[] bytes, int deviceType) {
        AppContext.log.logf("getNdefMessageFromUserData[scanner type: %d]\n", deviceType);
        NdefMessage msg = null;
        if ((bytes.length >= 4) && ((deviceType == 7) || (deviceType == 6))) {
            if (settings.firmware.equalsIgnoreCase(ScanOptions.protocols[0])) {
                // reverse the byte order within each 4-byte word
                int i = 0;
                // Only whole words are swapped. With 10 bytes, iQ is 2, so bytes 0-3 and 4-7 are
                // reversed and bytes 8-9 stay as they are. The caller's array is changed in place.
                int iQ = bytes.length / 4;
                while (i < (iQ * 4)) {
                    byte b = bytes[i];
                    byte b1 = bytes[i + 1];
                    byte b2 = bytes[i + 2];
                    byte b3 = bytes[i + 3];
                    bytes[i] = b3;
                    bytes[i + 1] = b2;
                    bytes[i + 2] = b1;
                    bytes[i + 3] = b;
                    i = i + 4;
                }
                AppContext.log.log("Scanner.getNdefMessageFromUserData Invert:\n");
                AppContext.log.logHex(bytes);
            }
        }
        byte[] messBytes = NdefTlvReader.extractNdefMessage(bytes);
        if (messBytes != null) {
            try {
                msg = new NdefMessage(messBytes);
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
        if (msg != null) {
            AppContext.log.logf("NdefMessage: %s\n", msg.toString());
        }

        return msg;
    }

    public void startDisconnect() {
        AppContext.log.log("Scanner.startDisconnect\n");
    }

    /**
     * Removes and returns the oldest queued command, or -1 when the queue is empty.
     */
    protected int nextCommand() {
        int cmd = -1;
        int l = commandQueue.size();
        if (l > 0) {
            cmd = commandQueue.remove(0);
        }
        AppContext.log.logf("Scanner.getNextCommand.[L = %d] %d \n", l, cmd);
        return cmd;
    }

    public int getType() {
        return deviceType;
    }

    /**
     * Arms a one-shot timeout of timeout ms on a new Timer, after cancelling any timer still
     * pending, so only one timeout is live at a time.
     */
    protected synchronized void startResponseTimer(int timeout, int permanentTimeout) {
        AppContext.log.logf("Scanner.startResponseTimer %d, %d\n", timeout, permanentTimeout);
        stopResponseTimer3();
        responseTask = new TimerTask() {
            public void run() {
                // Disposes of this timer before onNoResponse may arm a fresh one through
                // sendCommand.
                stopResponseTimer3();
                onNoResponse();
            }
        };
        try {
            responseTimer3 = new Timer();
            if (responseTask != null) {
                responseTimer3.schedule(responseTask, timeout);
            } else {
                AppContext.log.log("Scanner.startResponseTimer. timerResponseTimeout = null\n");
            }
        } catch (Exception e) {
        }
    }

    public boolean isConfigured() {
        AppContext.log.logf("Scanner.isConfigured: %B\n", configured);
        return configured;
    }

    /**
     * Marks configuration done and sends 156 without entering mode 3 or queuing commands, whatever
     * the deviceType.
     */
    public void startSoftConfig() {
        commandQueue.clear();
        configured = true;
        AppContext.log.log("startSoftConfig:setup done\n");
        sendMessageDefault(156, -1, null);
    }

    /**
     * With the initial count of 3 and no reply, the command is resent three times, each with a new
     * 3000 ms timeout. The fourth timeout shows the toast, sends 170 and returns to mode 0.
     */
    protected void onNoResponse() {
        AppContext.log.logf("Scanner.noResponse, retry %d\n", retryCount);
        if (retryCount > 0) {
            AppContext.log.logf("resend command %d\n", lastCommand);
            retryCount--;
            this.sendCommand(lastCommand);
        } else {
            AppContext.log.log("no response from scanner\n");
            if (retryCount == 0) {
                showToast("No response from scanner");
                sendMessageDefault(170, -1, null);
            }
            mode = 0;
        }
    }

    /**
     * Synchronized with startResponseTimer, because the timer thread and callers both replace
     * these fields.
     */
    protected synchronized void stopResponseTimer3() {
        AppContext.log.log("Scanner.stopResponseTimer\n");
        if (responseTask != null) {
            responseTask.cancel();
            responseTask = null;
        }
        if (responseTimer3 != null) {
            responseTimer3.cancel();
            responseTimer3 = null;
        }
    }

    /**
     * The parameter shadows the mode field and leaves it unchanged; only configured is cleared,
     * and only for modes other than 3.
     */
    public void onModeChange(int mode) {
        if (mode != 3) {
            configured = false;
        }
    }

    /**
     * Returns true only when mode 0 parsed or raw-posted a packet. The timer path and command
     * modes return false.
     */
    public boolean processBuffer() {
        boolean res = false;
        boolean parsePacket = true;

        synchronized (lock) {
            int iLastInputLength = inputBuffer.size();
            int iAttachBufferLength = attachBuffer.size();
            // New attached data is appended to the input, so a packet split across several
            // arrivals is parsed as one.
            if (iAttachBufferLength > 0) {
                inputBuffer.write(attachBuffer.toByteArray(), 0, attachBuffer.size());
                attachBuffer.reset();
                AppContext.log.logf("Scanner.parse buff len. old:%d new:%d\n", iLastInputLength, inputBuffer.size());
            } else {
                // With no new data, an unchanged non-zero size means the last pass already saw
                // these bytes. For example, 5 bytes with no stop byte are parsed once, and the
                // next idle call skips them.
                if ((lastLength > 0) && (lastLength == iLastInputLength)) {
                    parsePacket = false;
                }
                lastLength = iLastInputLength;
            }
        }
        if (inputBuffer.size() > 0 && parsePacket) {
            AppContext.log.logf("data processing mode: %d  (bRawMode=%B)\n", mode, settings.debugLog);
            // Refreshed before dispatch so that the log calls made during parsing see the current
            // state.
            licensed = isGenuine();
            switch (mode) {
                case 0:
                    // Raw mode posts the whole input as bytes, with no framing.
                    if (settings.debugLog) {
                        outputBuffer.reset();
                        postBytes(inputBuffer.toByteArray());
                        inputBuffer.reset();
                        res = true;
                    } else {
                        // The delay is sniffInterval times 5 ms, so an interval of 20 collects for
                        // 100 ms before posting.
                        if (settings.sniffInterval > 0) {
                            AppContext.log.logf("packet_by_timer %d\n", settings.sniffInterval);
                            if (!packetTimerActive) {
                                startPacketTimer(settings.sniffInterval * 5);
                            } else {
                                AppContext.log.log("packet_by_timer STARTED wait for timer finish\n");
                            }
                        } else {
                            res = parsePacketFromInput();
                        }
                    }
                    // Only packets parsed or posted in this pass advance the count used by
                    // isGenuine.
                    if (res) {
                        if (genuineState != null) {
                            genuineState.count++;
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // In modes 1 to 9 the buffer is not framed here; its handling is left entirely
                    // to handleResponse.
                    if (handleResponse(inputBuffer)) {
                        AppContext.log.logf("command response processed. rest of data %d\n", inputBuffer.size());
                    }
                    break;
            }
            AppContext.log.logf("Scanner.parse with result: %d [END]\n", (res) ? 1 : 0);
        }
        return res;
    }

    protected boolean parsePacketFromInput() {
        return parsePacketBuffer(inputBuffer);
    }

    /**
     * Overridable step between processBuffer and the standard split; the GPS subclass uses it to
     * parse the split text further.
     */
    protected boolean parsePacketBuffer(ByteBuffer2 inputDataBuffer) {
        return parseStandardPacket(inputDataBuffer);
    }

    /**
     * Splits one packet off the front of the input. For example, with startByte 0, stopByte 13 and
     * input "ABC\r\nDEF", the stop is found at 3, result becomes "ABC", CR and LF are both
     * consumed, and "DEF" stays for the next call. It returns false and keeps the input when no
     * stop byte is present yet.
     */
    protected boolean parseStandardPacket(ByteBuffer2 inputDataBuffer) {
        boolean res;
        String raw = new String(inputDataBuffer.toByteArray());
        String logtext = raw;
        // Long input is cut to 150 characters in the log only; parsing uses the full text.
        if (raw.length() > 150) {
            logtext = String.format("%.150s.....", raw);
        }
        if (!licensed) {
            AppContext.log.logf("Scanner.parsePacketOrig(%d-%d): %s\n", raw.length(), inputDataBuffer.size(), "Unlicensed SDM.");
        } else {
            AppContext.log.logf("Scanner.parsePacketOrig(%d-%d): %s\n", raw.length(), inputDataBuffer.size(), logtext);
            AppContext.log.log("HEX:\n");
            AppContext.log.logHex(inputDataBuffer.toByteArray());
        }

        int startIndex = -1;
        int actionIndex = -1;
        int startFlagLen = 0;

        switch (startByte) {
            case 0:
                startIndex = 0;
                break;
            case 2:
            case 36:
                startIndex = raw.indexOf(startByte);
                startFlagLen = 1;
                break;
        }

        // The search starts after the start flag. When the start index is -1 the search position
        // is -1, which indexOf treats as 0.
        actionIndex = raw.indexOf(stopByte, startIndex + startFlagLen);
        AppContext.log.logf("start byte: %X\n", startByte);
        AppContext.log.logf("found at: %d\n", startIndex);
        AppContext.log.logf("action byte: %X\n", stopByte);
        AppContext.log.logf("found at: %d\n", actionIndex);
        String sData;
        // Only mode 0 treats a missing start flag as an error; the input is discarded and the
        // listener is warned.
        if ((startIndex == -1) && (mode == 0)) {
            AppContext.log.log("didn't find start flag!\n");

            synchronized (this) {
                showToast("Data not in expected format. Please setup start & stop flags properly.");
                sendMessageDefault(123, -1, null);
            }
            inputBuffer.reset();
            return false;
        } else {
            if (startIndex == -1) {
                startIndex = 0;
            }
            if (actionIndex != -1) {
                sData = raw.substring(startIndex + startFlagLen, actionIndex);
                // When the stop byte is the last character, there is no remainder and the input is
                // simply cleared.
                if ((actionIndex + 1) < raw.length()) {
                    int l = 1;
                    if ((stopByte == 13) && (raw.charAt(actionIndex + 1) == 10)) {
                        AppContext.log.log("LF detected after CR. remove LF\n");
                        l = 2;
                    }
                    raw = raw.substring(actionIndex + l);
                    // The remainder always replaces the inputBuffer field, whichever buffer was
                    // passed in, one char written per byte.
                    inputBuffer = new ByteBuffer2(raw.length());
                    for (int i = 0; i < raw.length(); i++) {
                        char ch = raw.charAt(i);
                        inputBuffer.writeByte(ch);
                    }
                    AppContext.log.logf("rest of data for next iteration (%d):\n", inputBuffer.size());
                    AppContext.log.logHexLine(inputBuffer.toByteArray());
                } else {
                    clearInput();
                }
                res = true;
            } else {
                // An incomplete packet stays buffered, so more data can complete it.
                res = false;
                return res;
            }
        }
        if (sData != null) {
            result = sData;
            // A leading LF can remain when CR and LF arrived in separate chunks.
            if (stopByte == 13 && sData.length() > 1 && result.charAt(0) == 10) {
                AppContext.log.log("remove LF at begin of packet\n");
                result = result.substring(1);
            }
            if (stopByte == 10 && result.length() > 1 && result.charAt(result.length() - 1) == 13) {
                result = result.substring(0, result.length() - 1);
                AppContext.log.log("remove CR at end of packet\n");
            }
        }
        if (!licensed) {
            AppContext.log.logf("barcode parsed: (%d): %s \n", (new Integer(result.length())), "Unlicensed SDM.");
        } else {
            AppContext.log.logf("barcode parsed: (%d): %s \n", (new Integer(result.length())), result);
        }

        outputBuffer.reset();
        int pCnt = 0;
        // The limit -1 keeps trailing empty parts, so pCnt equals the count of U+00AE characters;
        // "a®b®" gives 3 parts and pCnt 2.
        String[] parts = result.split("\u00ae", -1);
        if (parts != null) {
            pCnt = parts.length - 1;
        }

        // Each U+00AE takes two bytes in UTF-8, so this length matches getBytes() when every other
        // character is ASCII.
        outputBuffer.write(result.getBytes(), 0, result.length() + pCnt);
        AppContext.log.logf("byte array has length %d\n", outputBuffer.size());
        return res;
    }

    protected void postString(String data) {
        postData(data, -1);
    }

    protected void postData(String data, int param) {
        postData(data, param, 0);
    }

    /**
     * The text is encoded as UTF-8 and sent as message 115 with param and rssi; shorter overloads
     * pass -1 and 0.
     */
    protected void postData(String data, int param, int rssi) {
        AppContext.log.log("Scanner.postData\n");
        if (licensed) {
            AppContext.log.logf("%s\n", data);
        }
        AppContext.log.logf("param: %d  rssi: %d\n", param, rssi);

        synchronized (this) {
            byte[] arr = data.getBytes(StandardCharsets.UTF_8);
            sendMessage(115, param, rssi, arr);
        }
    }

    protected void postBytes(byte[] data) {
        postBytesWithParam(data, -1);
    }

    /**
     * Sends the bytes as message 115 without encoding; contents are logged only while licensed.
     */
    protected void postBytesWithParam(byte[] data, int param) {
        if (licensed) {
            AppContext.log.log("Scanner.postData(bytes):\n");
            AppContext.log.logHex(data);
        }

        synchronized (this) {
            sendMessageDefault(115, param, data);
        }
    }

    protected void sendNdef(NdefMessage msg) {
        sendMessageDefault(177, 0, msg);
    }

    public void sendTruconnectMode(int parameter) {
        AppContext.log.logf("sendTruconnectMode: %d\n", parameter);
        sendMessageDefault(211, parameter, null);
    }

    /**
     * A reply ends the wait, so retries go back to 3 and the timeout is cancelled. It returns
     * false, and no bytes are consumed here.
     */
    protected boolean handleResponse(ByteBuffer2 inputDataBuffer) {
        retryCount = 3;
        stopResponseTimer3();
        return false;
    }

    protected void addCommand(int command) {
        commandQueue.add(command);
    }

    /**
     * A cancelled Timer cannot schedule again, so packetTimer is nulled and recreated when needed.
     * Clearing the flag lets the next processBuffer schedule a new task; bytes a cancelled task
     * would have posted stay in inputBuffer.
     */
    public void releaseResource() {
        AppContext.log.log("Scanner.releaseResource\n");
        stopResponseTimer3();
        if (packetTimer != null) {
            packetTimer.cancel();
            packetTimer = null;
        }
        packetTimerActive = false;
    }

    public void sendBcReadUserDataStart() {
        AppContext.log.log("sendBcReadUserDataStart\n");
        sendMessageDefault(175, 1, null);
    }

    public void sendBcReadUserDataStop(boolean bNdef, String programmedResult) {
        AppContext.log.logf("sendBcReadUserDataStop: %d\n", bNdef ? 1 : 0);
        sendMessageDefault(176, bNdef ? 1 : 0, programmedResult);
    }

    public void sendReset() {
        sendMessageDefault(167, -1, null);
    }

    /**
     * Records the command for resends and arms a 3000 ms response timeout; this method itself
     * writes no bytes.
     */
    protected void sendCommand(int command) {
        AppContext.log.logf("Scanner.sendCommand: %d\n", command);
        lastCommand = command;
        startResponseTimer(3000, 1000 * 1000);
    }

    public void sendDisconnectMessage() {
        AppContext.log.log("sendDisconnectFromDeviceMessage\n");
        sendMessageDefault(162, -1, null);
    }

    public void sendDisconnectAndReconnect() {
        AppContext.log.log("sendDisconnectFromDeviceMessageAndReconnect\n");
        sendMessageDefault(1162, -1, null);
    }

    protected void sendReadUserDataResponse(int bytesRead, String data) {
        AppContext.log.logf("sendReadUserDataResponse[%d]: %s\n", bytesRead, data);
        sendMessageDefault(174, bytesRead, data);
    }

    /**
     * Calls the listener directly, without sendMessage's log line; param1 is always 0.
     */
    protected void sendToListener(int id, int param, String data) {
        synchronized (this) {
            listener.onMessage(deviceName, id, param, 0, data);
        }
    }

    public void sendStatusRequest() {
        sendMessageDefault(172, -1, null);
    }

    protected void sendWriteAFIResponse(int parameter) {
        AppContext.log.logf ("Scanner.sendWriteAFIResponse = %d\n", parameter);
        sendMessageDefault(210, parameter, null);
    }

    /**
     * The array is cloned before sending, so later changes by the caller do not reach the
     * listener.
     */
    protected void sendData(byte[] data, int dataLength) {
        AppContext.log.logf("Scanner.sendData [param: %d]\n", dataLength);
        AppContext.log.logHexLimit(data, -1);
        synchronized (this) {
            sendMessageDefault(103, dataLength, data.clone());
        }
    }

    protected void sendTextWithParam(int stringId, String data) {
        sendMessageDefault(127, stringId, data);
    }

    /**
     * Same reset as finishConfig, without the configuration message.
     */
    protected void finishMode() {
        AppContext.log.log("Scanner.finishMode\n");
        mode = 0;
        lastCommand = 0;
    }

    protected void setPrefix(String sPref) {
        prefixText = sPref;
    }

    /**
     * Enters mode 3 without clearing configured, so a later finishConfig sends 156 only if no
     * configuration has finished before.
     */
    public void enterCommandMode() {
        commandQueue.clear();
        mode = 3;
    }

    protected void onAttachChanged(boolean bAttached) {
    }

    /**
     * The payload is created once with the device name; later calls change only enabled and keep
     * the count that isGenuine uses.
     */
    void setGenuine(boolean isGenuine) {
        AppContext.log.logf("Scanner.setGenuine[%s]: %B\n", deviceName, isGenuine);
        if (genuineState != null) {
            genuineState.enabled = isGenuine;
        } else {
            genuineState = new NfcPayload(deviceName, isGenuine);
        }
    }

    public void setCustomMode(boolean customEnabled) {
        customMode = customEnabled;
    }

    /**
     * A positive param turns verbose on; zero or a negative value turns it off.
     */
    public void setKeyboardMode(int param) {
        AppContext.log.logf("Scanner.setKeyboardMode = %d\n", param);
        settings.verbose = (param > 0) ? true : false;
    }

    /**
     * Null input is ignored. Other input is cloned and sent as message 103 with param -1.
     */
    protected void onRawData(byte[] data) {
        if (data == null) {
            AppContext.log.log("Scanner.sendData: 'null'. break.\n");
            return;
        }
        AppContext.log.log("Scanner.sendData\n");
        AppContext.log.logHexLimit(data, -1);
        synchronized (this) {
            sendMessageDefault(103, -1, data.clone());
        }
    }

    /**
     * This flag selects processBuffer's raw path, which posts input bytes unframed.
     */
    protected void setRawMode(boolean enabled) {
        AppContext.log.logf("Scanner.setRawMode = %B\n", enabled);
        settings.debugLog = enabled;
    }

    protected void sendStatusText(String status) {
        synchronized (this) {
            listener.onMessage(deviceName, 207, -1, 0, status);
        }
    }

    public void sendCommandText(String text) {
        sendMessageDefault(161, -1, text);
    }

    @Override
    public String toString() {
        return deviceName;
    }

    public  void sendSettingText(String text) {
        sendMessageDefault(169, -1, text);
    }

    public  void sendNotification(String text, String info) {
        listener.onNotify(deviceName, text, info);
    }

    public void sendAckText(String ack) {
        sendMessageDefault(206, -1, ack);
    }

    /**
     * Every sendMessageDefault call ends here; the listener receives the device name as the
     * source.
     */
    public void sendMessage(int message, int param, int param1, Object obj) {
        AppContext.log.logf("SendMessage %d\n", message);
        listener.onMessage(this.deviceName, message, param, param1, obj);
    }

    public void sendQueryText(String query) {
        sendMessageDefault(204, -1, query);
    }

    public void sendMessageDefault(int message, int param, Object data) {
        sendMessage(message, param, 0, data);
    }

    public void sendPacketText(String text) {
        sendMessageDefault(215, -1, text);
    }

    /**
     * Appends under the lock and resets lastLength, so the next processBuffer pass parses even if
     * the size matches an earlier idle call.
     */
    public void storeData(ByteBuffer2 inBuffer) {
        synchronized (lock) {
            lastLength = 0;
            attachBuffer.write(inBuffer.toByteArray(), 0, inBuffer.size());
            AppContext.log.logf("Stored data length %d (attach data length: %d)\n", attachBuffer.size(), inBuffer.size());
        }
    }

    protected void showProgress(boolean show, String text) {
        AppContext.log.logf("showProgress: %s\n", show ? "show" : "hide");
        synchronized (this) {
            sendMessageDefault(show ? 116 : 117, -1, text);
        }
    }

    /**
     * For types other than 29, 33, 39 and 40, only input longer than 36 bytes is kept; a matching
     * 36-character marker also reports the next byte as the TruConnect mode. Those four types
     * store everything and reset lastLength as storeData does.
     */
    public void storeAttachData(ByteBuffer2 inBuffer) {

        if ((deviceType != 29) && (deviceType != 33) &&
                (deviceType != 39) && (deviceType != 40)) {
            if (inBuffer.size() > 36) {
                synchronized (lock) {
                    String uuid = new String(inBuffer.toByteArray()).substring(0, 36);
                    if (uuid.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")) {
                        // the byte after the marker carries the TruConnect mode
                        byte mode = inBuffer.toByteArray()[36];
                        AppContext.log.logf ("Device %s: TruConnect Mode:%s\n", deviceName, (int) mode);
                        sendTruconnectMode(mode);
                    }
                    // The marker and mode byte are appended with the rest and reach the parser
                    // along with the data.
                    attachBuffer.write(inBuffer.toByteArray(), 0, inBuffer.size());
                }
            }
        } else {
            AppContext.log.log("Scanner.attach_wch[BEGIN]\n");
            synchronized (lock) {
                lastLength = 0;
                if (licensed) {
                    AppContext.log.logHex(inBuffer.toByteArray());
                }
                attachBuffer.write(inBuffer.toByteArray(), 0, inBuffer.size());
                AppContext.log.logf("Stored data length %d (attach_wch data length: %d)\n", attachBuffer.size(), inBuffer.size());
            }
            AppContext.log.log("Scanner.attach_wch[END]\n");
        }
    }

    /**
     * Sends the text as message 13 with param -1.
     */
    protected void sendLogText(String text) {
        sendMessageDefault(13, -1, text);
    }
}
