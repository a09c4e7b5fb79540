/*
 * Drives a module through its text command mode. Requests are byte rows from commands; replies are
 * text split on CRLF into an optional echo line, a header such as R000007, data lines and prompt
 * lines starting with '>'. handleResponse checks whether the buffered text starts with a fixed
 * identifier; if so, the raw byte at offset 36 picks the next step, otherwise
 * processCmdModeResponse matches the data length against the header. Each complete reply clears
 * lastCommand and sends the next queued command, with command 15 delayed 200 ms on the main
 * thread; an empty queue ends configuration. Commands 1 to 3 go out through sendMessageDefault.
 */
package scanner;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class TruConnectScanner extends BaseScanner {

    /**
     * Indexed by command number in sendCommand's default branch; rows 0 to 3 and 13 are empty, and
     * commands 1 to 3 never reach this table.
     */
    protected static final byte[][] commands = {new byte[]{}, new byte[]{}, new byte[]{}, new byte[]{}, new byte[]{0x67, 0x65, 0x74, 0x20, 0x61, 0x6c, 0x0d}, new byte[]{0x73, 0x65, 0x74, 0x20, 0x73, 0x79, 0x20, 99, 0x20, 104, 0x20, 49, 0x0d}, new byte[]{0x73, 0x65, 0x74, 0x20, 0x73, 0x79, 0x20, 99, 0x20, 101, 0x20, 49, 0x0d}, new byte[]{0x73, 0x61, 0x76, 0x65, 0x0d}, new byte[]{0x72, 0x65, 0x62, 0x6f, 0x6f, 0x74, 0x0d}, new byte[]{0x67, 0x66, 0x75, 0x20, 0x33, 0x20, 0x73, 0x74, 100, 0x69, 0x6f, 0x0d}, new byte[]{0x67, 100, 0x69, 0x20, 0x33, 0x20, 111, 0x68, 0x69, 0x0d}, new byte[]{0x67, 0x73, 0x65, 0x20, 0x33, 0x20, 0x30, 0x0d}, new byte[]{0x67, 0x73, 0x65, 0x20, 0x33, 0x20, 0x31, 0x0d}, new byte[]{}, new byte[]{0x67, 0x73, 0x65, 0x20, 0x31, 0x20, 0x31, 0x0d}, new byte[]{0x67, 0x73, 0x65, 0x20, 0x31, 0x20, 0x30, 0x0d}};
    /**
     * Indexed by the code digit of a reply header; 0 is the only code treated as success.
     */
    private static final String[] responseMessages = { "Success", "Command failed", "Parse error", "Unknown command", "Too few args", "Too many args", "Unknown variable or option", "Invalid argument" };
    /**
     * Both are set by parseHeader from the last header seen and read later in
     * processCmdModeResponse; they stay -1 until then.
     */
    private int responseCode = -1;
    private int responseLength = -1;

    TruConnectScanner(String strDevAddress, String strDevName, ScannerListener listener, int mode) {
        super(strDevAddress, strDevName, listener, mode);
        deviceType = 200;
        AppContext.log.log("TruConnectScanner object created\n");
    }

    /**
     * A header is exactly seven characters beginning with 'R', such as R000007.
     */
    private boolean isPacketHeader(String strPackRespHeader) {
        boolean bRet = (strPackRespHeader != null) && (strPackRespHeader.length() == 7) && (strPackRespHeader.startsWith("R"));
        AppContext.log.logf("TruConnectScanner.isPacketHeader:%s [l=%d] Result=%s\n",strPackRespHeader,strPackRespHeader.length(),bRet?"true":"false");
        return bRet;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the delayed send runs on that thread;
     * postCommand calls this on the main thread.
     */
    private void scheduleCommand(final int command, int delay) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
            sendCommand(command);
            }
        }, delay);
    }

    /**
     * Character 1 gives the response code and characters 2 onward give the data length, so R000007
     * yields code 0 and length 7. A non-digit there makes Integer.valueOf throw
     * NumberFormatException.
     */
    private boolean parseHeader(String headerStr) {
        AppContext.log.logf("parseHeader: %s\n",headerStr);
        responseCode = Integer.valueOf("" + headerStr.charAt(1));
        responseLength = Integer.valueOf(headerStr.substring(2));
        AppContext.log.logf("detected code: %d, response data length: %d\n",responseCode,responseLength);
        return false;
    }

    /**
     * A nonzero code fails at once without looking at the data; code 0 passes the data to
     * processResponseData and returns its result.
     */
    private boolean processResponseCode(int code, String strReceivedData) {

        String msgStr = getResponseMessage(code);
        AppContext.log.logf("TruConnectScanner.processResponseCode.response code: %d (%s)\n",code, msgStr);
        if (code != 0) {
            return false;
        }
        return processResponseData(strReceivedData);
    }

    protected boolean processResponseData(String response) {
        // Not implemented here
        throw null;
    }

    /**
     * Drops any queued commands and starts with command 1, which goes out as a message rather than
     * as bytes.
     */
    @Override
    public void startConfig()
    {
        AppContext.log.log("TruConnectScanner.startConfig\n");
        super.startConfig();
        commandQueue.clear();
        sendCommand(1);
    }

    void enterCmdMode() {
        // Not implemented here
        throw null;
    }

    /**
     * Buffers starting with the fixed identifier are not handled here and return false; unlike
     * handleResponse, a handled reply does not send the next command.
     */
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 rawData) {
        AppContext.log.log("TruConnectScanner.parsePacket\n");
        super.handleResponse(rawData);
        String strResponse = new String(inputBuffer.toByteArray());
        if (strResponse.startsWith("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")) {
            return false;
        }
        return processCmdModeResponse(strResponse);
    }

    /**
     * Returns the index of the first header line, or -1; each line checked is logged by
     * isPacketHeader.
     */
    int findPacketHeaderPosition(String[] strParseData) {
        int i = 0;
        int iCmdSent=0;
        while (true) {
            if (i >= strParseData.length) {
                iCmdSent = -1;
                break;
            } else if (isPacketHeader(strParseData[i])) {
                iCmdSent = i;
                break;
            } else {
                i++;
            }
        }
        AppContext.log.logf("TruConnectScanner.findPacketHeaderPosition: %d\n",iCmdSent);
        return iCmdSent;
    }

    /**
     * Out-of-range codes, negative ones included, fall back to a generic text: 7 gives Invalid
     * argument, and 8 gives Unknown response code: 8.
     */
    public String getResponseMessage(int messageCode) {
        try {
            return responseMessages[messageCode];
        } catch(IndexOutOfBoundsException ex) {
            return "Unknown response code: "+messageCode;
        }
    }

    /**
     * Only commands 5 and 6 have a known echo text; any other command number returns false.
     */
    boolean isThereEcho(int i, String strEchoCheck) {
        boolean z = false;
        switch (i) {
            case 5:
                z = strEchoCheck.contains(getEchoCommandH());
                break;
            case 6:
                z = strEchoCheck.contains(getEchoCommandE());
                break;
        }
        AppContext.log.logf("TruConnectScanner.isThereEcho: %B\n",z);
        return z;
    }

    public final String getEchoCommandE() {
        return "set sy c e 1";
    }

    public final String getEchoCommandH() {
        return "set sy c h 1";
    }

    /**
     * Returns true once a full reply has been handled, and only then clears inputBuffer; false
     * keeps the text so more bytes can complete it.
     */
    boolean processCmdModeResponse(String strResponse) {
        AppContext.log.log("TruConnectScanner. processCmdModeResponse\n");
        AppContext.log.logf("TruConnectScanner.processCmdModeResponse[L=%d]:%s \n", strResponse.length(), strResponse);
        int i = 1;
        int iEchoOffset;
        boolean ret = false;

        String[] straPackets = strResponse.split("\r\n");
        // One line or none is not enough except after commands 5 and 6; in that case the method
        // returns false.
        if ((straPackets == null || straPackets.length <= 1) && lastCommand != 6 && lastCommand != 5) {
            AppContext.log.log("TruConnectScanner.parseResponse.2\n");
        } else {
            boolean bEcho = true;
            // Echo is checked only for commands 5 and 6; for every other command, the first line
            // is taken to be an echo.
            if (lastCommand == 6 || lastCommand == 5) {
                bEcho = isThereEcho(this.lastCommand, straPackets[0]);
            }
            if (bEcho) {
                iEchoOffset = 1;
            } else {
                iEchoOffset = 0;
            }
            int iPackHeaderPos = findPacketHeaderPosition(straPackets);
            if (straPackets.length > 1 && iPackHeaderPos > -1) {
                parseHeader(straPackets[iPackHeaderPos].replace("\r\n", ""));
                // A length below 2 counts as complete without handing any data on, so
                // processResponseCode is not called.
                if (responseLength < 2) {
                    ret = true;
                } else {
                    // Data size is the whole text minus the header line and, when there is an
                    // echo, the first line, each counted with its CRLF. For echo abc, header
                    // R000007 and data hello, all CRLF-terminated: 21 - 9 - 5 = 7, matching the
                    // header.
                    int iDataSize = strResponse.length() - ((straPackets[iPackHeaderPos].length() + 2) + ((straPackets[0].length() + 2) * iEchoOffset));
                    String strReceivedData = "";
                    if (iPackHeaderPos < 0) {
                        iPackHeaderPos = iEchoOffset;
                    }
                    for (i = iPackHeaderPos + 1; i < straPackets.length; i++) {
                        // Lines starting with '>' are left out of the data, and their length is
                        // taken off the count.
                        if (straPackets[i].startsWith(">")) {
                            iDataSize -= straPackets[i].length();
                        } else {
                            strReceivedData = strReceivedData + straPackets[i];
                        }
                    }
                    // Allows two characters for each line beyond four, only for declared lengths
                    // under 500; six lines give 4.
                    if (straPackets.length <= 4 || responseLength >= 500) {
                        i = 0;
                    } else {
                        i = (straPackets.length - 4) * 2;
                    }
                    AppContext.log.logf("TruConnectScanner.parseResponse: iRespL=%d ActualL=%d [Actual2=%d] straPackets.length=%d\n",responseLength,iDataSize,i,straPackets.length);
                    // Either the exact size or the size plus the allowance must equal the declared
                    // length; otherwise false keeps the buffer for more data.
                    if (iDataSize == responseLength || iDataSize + i == responseLength) {
                        AppContext.log.log("TruConnectScanner.all data received\n");
                        if (!licensed) {
                            AppContext.log.logf("TruConnectScanner.parseData: %s\n","Unlicensed SDM.");
                        } else {
                            AppContext.log.logf("TruConnectScanner.parseData: %s\n",strResponse);
                        }
                        // Command 4 passes the whole reply text, echo and header included; other
                        // commands pass only the joined data lines.
                        if (this.lastCommand != 4) {
                            strReceivedData = strReceivedData.replace("\r\n", "");
                        } else {
                            strReceivedData = strResponse;
                        }

                        boolean processDataResult = processResponseCode(responseCode, strReceivedData);
                        // A failed code ends configuration, but the reply still counts as handled,
                        // so ret stays true and the buffer is cleared.
                        if (!processDataResult) {
                            String strTemp = String.format(Locale.US,"TruConnectScanner. response from command failed: %d\n",responseCode);
                            AppContext.log.log(strTemp);
                            showToast(strTemp);
                            finishConfig();
                        }
                        ret = true;
                    }
                    else {
                        ret = false;
                    }
                }
            } else {
                AppContext.log.log("TruConnectScanner.parseResponse.3\n");
                ret = false;
            }
            if (ret) {
                this.inputBuffer.reset();
            }
        }
        return ret;
    }

    /**
     * With the identifier prefix, byte 36 is read only after commands 1 or 2 and only when rawData
     * has more than 36 bytes. A value of 1 sends command 2; 2 shows a wrong-state toast and ends
     * configuration; 3 enters command mode; other values do nothing. The buffer is cleared and
     * true is returned in every prefix case.
     */
    @Override
    protected boolean handleResponse(ByteBuffer2 rawData) {
        boolean ret;
        AppContext.log.logf("TruConnectScanner.processCommandResponse[LastCmdSent=%d]\n, ",this.lastCommand);

        super.handleResponse(rawData);
        String strResponse = new String(inputBuffer.toByteArray());
        if (strResponse.startsWith("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")) {
            if ((this.lastCommand == 1 || this.lastCommand == 2) && rawData.size() > 36) {
                // Offset 36 is read from rawData itself, not from inputBuffer.
                byte bMode = rawData.toByteArray()[36];
                AppContext.log.logf("TruConnectScanner.TruConnectMode: %d\n",bMode);
                if (bMode != (byte) 1) {
                    if (bMode != (byte) 2) {
                        if (bMode == (byte) 3) {
                            enterCmdMode();
                            this.lastCommand = 0;
                        }
                    } else {
                        showToast("BlueSnap device in wrong state: LOCAL_COMMAND_MODE");
                        finishConfig();
                        this.lastCommand = 0;
                    }
                } else {
                    sendCommand(2);
                }
            }
            this.inputBuffer.reset();
            ret = true;
        } else {
            ret = processCmdModeResponse(strResponse);
            // lastCommand is cleared before the next command goes out; command 15 is posted with a
            // 200 ms delay and the rest are sent at once.
            if (ret) {
                this.lastCommand = 0;
                int i = nextCommand();
                if (i > -1) {
                    if (i == 15) {
                        postCommand(i,200);
                    } else {
                        sendCommand(i);
                    }
                } else {
                    finishConfig();
                }
            }
        }
        return ret;
    }

    /**
     * Posts to the main Looper first, so the Handler in scheduleCommand is created on the main
     * thread; the command is then sent after timeout milliseconds.
     */
    void postCommand(int cmd, int timeout) {
        AppContext.log.logf("TruConnectScanner.sendCommand[%d] timeout: %d\n",cmd,timeout);
        final int _cmd = cmd;
        final int _timeout = timeout;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                scheduleCommand(_cmd, _timeout);
            }
        });
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
    }

    /**
     * The base sendCommand runs first for every command. Commands 1 and 2 send messages with
     * different codes, 3 sends a message and resets lastCommand to 0, and every other number
     * writes its row from commands.
     */
    @Override
    protected void sendCommand(int cmd) {
        AppContext.log.logf("TruConnectScanner.sendCommand[%d]\n",cmd);
        super.sendCommand(cmd);
        switch (cmd) {
            case 1:
                sendMessageDefault(181,0,null);
                return;
            case 2:
                sendMessageDefault(180,1,null);
                return;
            case 3:
                sendMessageDefault(180,0,null);
                lastCommand = 0;
                return;
            default:
                onRawData(commands[cmd]);
                return;
        }
    }
}
