/*
 * Drives a Scanfob reader through the BaseScanner command and response machinery. Outgoing
 * commands are picked by index from COMMANDS, or built from the current clock for index 15, and
 * the id held in lastCommand decides how the next reply in inputBuffer is parsed. startConfig
 * queues a setup sequence, and handleResponse sends the next queued command after each accepted
 * reply until none remain, then calls finishConfig. A java.util.Timer can poll battery level with
 * command 10, whose percent reply is forwarded to the listener. Replies end at an ACK (6) or NAK
 * (0x15) byte.
 */
package scanner;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ScanfobScanner extends BaseScanner {
    int maxRetries = 3;
    /**
     * Text that came before the ACK/NAK delimiter in the last successful readResponse; every
     * process method reads it after calling readResponse.
     */
    String response = "";
    /**
     * Filled in when command 15 is built and shown later in the toast from onAttachChanged.
     */
    String clockTime = "";

    /**
     * The task and timer are both non-null only while battery polling runs; stopBattLevelTimer
     * nulls both, and setShowBatt tests the task to tell whether polling is on.
     */
    TimerTask battLevelTask = null;
    Timer battLevelTimer = null;

    /**
     * Read only by startConfig, so a change through setBatchMode takes effect on the next
     * configuration run.
     */
    boolean            batchMode	= false;
    boolean            autoClear	= false;
    boolean            setupTime	= false;

    // ESC-prefixed, CR-terminated commands indexed by command id; command 15 is built when sent
    public static final byte[][] COMMANDS = {
        {},
        {0x1B, 0x4D, 0x0D},
        {0x1B, 0x54, 0x52, 0x49, 0x47, 0x0D},
        {0x1B, 0x52, 0x59, 0x31, 0x42, 0x0D},
        {0x1B, 0x52, 0x5A, 0x31, 0x4D, 0x0D},
        {0x1B, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4D, 0x0D},
        {0x1B, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x43, 0x0D},

        {0x1B, 0x57, 0x38, 0x0D},
        {0x1B, 0x57, 0x30, 0x0D},
        {0x1B, 0x50, 0x53, 0x0D},
        {0x1B, 0x5D, 0x42, 0x41, 0x54, 0x54, 0x0D},
        {0x1B, 0x5A, 0x31, 0x0D},
        {0x1B, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4A, 0x0D},
        {0x1B, 0x41, 0x44, 0x30, 0x33, 0x0D},
        {0x1B, 0x57, 0x43, 0x0D},

        {},
        {0x1B, 0x5D, 0x44, 0x54, 0x4D, 0x45, 0x2B, 0x50, 0x0D},
        {0x1B, 0x5D, 0x44, 0x54, 0x4D, 0x44, 0x0D},
        {0x1B, 0x2B, 0x2D, 0x4D, 0x44, 0x4C, 0x44, 0x2D, 0x2B, 0x0D},
        {0x1B, 0x2B, 0x2D, 0x4D, 0x43, 0x4C, 0x52, 0x2D, 0x2B, 0x0D},
        {0x1B, 0x4E, 0x0D    },
        {0x1B, 0x54, 0x52, 0x49, 0x47, 0x4F, 0x4E, 0x0D},
        {0x1B, 0x54, 0x52, 0x49, 0x47, 0x4F, 0x46, 0x46, 0x0D},
        {0x1B, 0x5A, 0x32, 0x0D},

        {0x1B, 0x53, 0x31, 0x59, 0x4D, 0x0D},
        {0x1B, 0x5A, 0x0D},
        {0x1B, 0x53, 0x30, 0x59, 0x32, 0x0D},
        {0x1B, 0x59, 0x0D},
        {0x1B, 0x55, 0x32, 0x0D},

        {0x1B, 0x5D, 0x45, 0x42, 0x4C, 0x45, 0x0D},

        {0x1B, 0x4D, 0x57, 0x38, 0x5A, 0x31, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4D, 0x0D},
        {0x1B, 0x57, 0x38, 0x5A, 0x31, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4D, 0x0D},
    };

    // FBTA marker byte
    private static int fbtaByte = 0x00a6;

    /**
     * Sets fixed values for the inherited deviceType, startByte and stopByte fields.
     */
    ScanfobScanner(String name, String address, ScannerListener listener, int type) {
        super(name, address, listener, type);
        deviceType = 3;
        startByte = 2;
        stopByte = 10;
        ScannerHandler.logger.print("Scanfob scanner object created\n");
    }

    @Override
    public void startConfig() {
        ScannerHandler.logger.print("ScanfobScanner.startConfig\n");
        super.startConfig();

        // Polling is stopped first so a timer tick cannot send command 10 while the setup replies
        // are being matched against lastCommand.
        stopBattLevelTimer();
        // Queue order is 1, then 7 or 8 by the echo setting, then 11, then 16, 20, 18 and
        // optionally 19 in batch mode, or 17 otherwise.
        addCommand(1);
        addCommand(settings.echo ? 7 : 8);
        addCommand(11);
        if (batchMode) {
            addCommand(16);
            addCommand(20);
            addCommand(18);

            if (autoClear) {
                addCommand(19);
            }
        } else {
            addCommand(17);
        }

        // Command 12 goes out at once; the queued commands follow one per accepted reply through
        // nextCommand in handleResponse.
        sendCommand(12);
    }

    @Override
    protected void onNoResponse() {
        ScannerHandler.logger.print("ScanfobScanner.noResponse\n");
        ScannerHandler.logger.printf("Last command sent: %d\n", lastCommand);
        // A missing reply to the battery request only clears lastCommand and skips the base class
        // no-response handling, so a dropped periodic poll does not take that path.
        if (lastCommand == 10) {
            lastCommand = 0;
        } else {
            super.onNoResponse();
        }
    }

    @Override
    public void onModeChange(int newMode) {
        ScannerHandler.logger.printf("notifyconnection: %d\n", newMode);

        // Modes 4 and 0 stop polling, but only when the scanner is pairable and a timer exists.
        if (newMode == 4 || newMode == 0) {
            if (settings.pairable && battLevelTimer != null) {
                stopBattLevelTimer();
            }
        }
    }

    boolean processAckResponse() {
        if (readResponse()) {
            return true;
        }

        return false;
    }

    /**
     * Returns true whenever a delimited reply was read; a reply of exactly "0" also clears
     * lastCommand and ends the current mode through finishMode.
     */
    boolean processResultResponse() {
        boolean res = readResponse();
        if (res && response.length() > 0) {
            ScannerHandler.logger.printf("N: %s\n", response);
            if (response.equals("0")) {
                lastCommand = 0;
                finishMode();
            }
            res = true;
        }

        return res;
    }

    /**
     * From idle mode 0 the status command is sent at once under mode 3; in any other mode it is
     * queued behind the pending work.
     */
    public void requestStatus() {
        if (mode == 0) {
            mode = 3;
            sendCommand(2);
        } else {
            addCommand(2);
        }
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 packet) {
        final byte[] barr = packet.toByteArray();

        ScannerHandler.logger.print("first bytes\n");
        if (licensed) {
            ScannerHandler.logger.printBytes(barr);
        }

        // Battery result 0 means the reply was consumed, and 1 means no delimiter has arrived yet,
        // so false asks for more input; result 2 falls through and the data is parsed as an
        // ordinary packet.
        if (lastCommand == 10)
        {
            int res = processGetBattResponse();

            if (res == 0) {
                lastCommand = 0;
                return true;
            } else if (res == 1) {
                return false;
            }
        }

        // An ACK byte alone in barcode mode is a leftover command reply and is dropped so it is
        // not reported as a scan.
        if (barr.length == 1 && barr[0] == 6) // lone ACK byte
        {
            ScannerHandler.logger.print("detected command response in BARCODE mode. remove\n");
            inputBuffer.reset();
        } else if (barr.length == 1 && barr[0] == (byte) fbtaByte) {
            inputBuffer.reset();
            ScannerHandler.logger.print("FBTA byte captured\n");
            sendToListener(134, 0, null);
        } else
        {
            return super.parsePacketBuffer(packet);
        }
        return false;
    }

    /**
     * Returns 0 when a percent reply was handled, 1 when no delimiter was found or the delimited
     * text was empty, and 2 when the text is not a short percent value. For example, "87%\r"
     * becomes "87", is parsed as 87 and is sent as "87%". "150%" is capped to 100. A text such as
     * "ab%" fails to parse, so the level passed is 0 while the text "ab%" is still sent.
     */
    int processGetBattResponse ()
    {
        ScannerHandler.logger.print("ScanfobScanner.processGetBattResponse\n");
        // Battery Level 0-100(%).
        int res = readResponse() ? 0 : 1;
        if (res == 0 && response.length() > 0) {
            rawText = response.replace("\r","");
            if (rawText.length() <= 4 && rawText.endsWith("%"))
            {
                rawText = rawText.replace("%","");
                int battLevel = 0;
                try {
                    battLevel = Integer.parseInt(rawText);
                } catch (NumberFormatException ignored) {
                }

                if (battLevel > 100) {
                    rawText = String.valueOf(100);
                    battLevel = 100;
                }

                sendNotification("batt_level", rawText + "%");

                ScannerHandler.logger.printf("Response is OK, batt level: %s\n", rawText);
                sendToListener(125, battLevel, rawText + "%");
            }
            else
            {
                ScannerHandler.logger.printf("ScanfobScanner.processGetBattResponse. No percent: %s\n", response);
                res = 2;
            }
        }
        else
        {
            res = 1;
        }
        ScannerHandler.logger.printf("ScanfobScanner.processGetBattResponse. Res: %d\n", res);
        return res;
    }

    /**
     * A firmware string containing any of the three markers starts battery polling for pairable
     * scanners, first after 2 s and then every 120 s.
     */
    boolean processGetFwResponse() {
        ScannerHandler.logger.print("ScanfobScanner.processGetFwResponse\n");
        boolean res = readResponse();
        if (res) {
            ScannerHandler.logger.printf("Response is OK, FW: %s\n", response);
            String fw = response;
            if (fw.contains("RFLS") || fw.contains("RFNS") || fw.contains("_SIO_"))
            {
                ScannerHandler.logger.print("scanfob 2005 detected\n");

                if (settings.pairable) {
                    startBattLevelTimer(2000, 120000);
                }
            }
        }

        return res;
    }

    /**
     * Stores the serial number in pendingText and reports it to the listener with code 109 and an
     * argument of -1.
     */
    boolean processReadScannerSNResponse() {
        ScannerHandler.logger.print("ScanfobScanner.processReadScannerSNResponse\n");
        boolean res = readResponse();
        if (res) {
            sendToListener(109, -1, pendingText = response);
            ScannerHandler.logger.printf("Response is OK, scanner SN: %s\n", pendingText);
        }
        return res;
    }

    boolean readResponse() {
        String buff = new String(inputBuffer.toByteArray());

        int resPos = buff.indexOf(6);
        if (resPos == -1) resPos = buff.indexOf(0x15);

        if (resPos >= 0) {
            response = buff.substring(0, resPos);
            buff = buff.substring(resPos + 1);
            inputBuffer.reset();
            inputBuffer.write(buff.getBytes(), 0, buff.length());
            return true;
        }

        return false;
    }

    /**
     * Called from the Timer's background thread. Outside mode 1 it switches to mode 1 and sends
     * now; while mode 1 is already active it queues the request instead.
     */
    protected void sendGetBatteryLevel ()
    {
        ScannerHandler.logger.printf("sendGetBattLvl. Mode: %d\n", mode);

        if (mode != 1)
        {
            ScannerHandler.logger.print("sendGetBattLvl\n");
            mode = 1;
            sendCommand (10);
        }
        else
        {
            addCommand (10);
        }
    }

    public void setBatchMode (boolean isBatchMode, boolean isAutoClear, boolean needSetupTime) {
        ScannerHandler.logger.printf("ScanfobScanner.setBatchMode:%B autoclear:%B SetupTime\n", isBatchMode, isAutoClear, needSetupTime);
        batchMode	= isBatchMode;
        autoClear	= isAutoClear;
        setupTime	= needSetupTime;
    }

    /**
     * Sets mode 3 and sends command 21 or 22 at once instead of queueing it.
     */
    public void setConstantRead (boolean state)
    {
        ScannerHandler.logger.printf("ScanfobScanner.setConstantRead: %B\n", state);
        mode = 3;
        if (state)
        {
            sendCommand (21);
        }
        else
        {
            sendCommand (22);
        }
    }

    /**
     * Starts polling after 200 ms when pairable and not yet running, and stops it when not
     * pairable but running; otherwise it changes nothing.
     */
    public void setShowBatt ()
    {
        ScannerHandler.logger.printf("setShowBatt: %s\n", settings.pairable ? "yes" : "no");
        if (!settings.pairable && battLevelTask != null) {
            stopBattLevelTimer ();
        } else if (settings.pairable && battLevelTask == null) {
            startBattLevelTimer(200, 120000);
        }
    }

    /**
     * Any running timer is stopped first, so at most one poll schedule exists. A new Timer is
     * created each time because a cancelled java.util.Timer cannot schedule again. Fixed-rate
     * scheduling keeps the period measured from the start times.
     */
    protected void startBattLevelTimer (int initialDelay, int period)
    {
        ScannerHandler.logger.print("startGetBattLvlTimer\n");
        stopBattLevelTimer();
        TimerTask schedule = new TimerTask()
        {
            @Override
            public void run()
            {
                sendGetBatteryLevel();
            }
        };
        battLevelTask = schedule;

        battLevelTimer = new Timer();
        battLevelTimer.scheduleAtFixedRate(battLevelTask, initialDelay, period);
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 packet) {
        // The base result is computed first, and each case below can only set it to true, except
        // cases 18, 20 and the shared group, which replace it with their own read result.
        boolean result = super.handleResponse(packet);
        ScannerHandler.logger.printf("ScanfobScanner.processCommandResponse. m_iLastCmdSent:%d\n", lastCommand);
        ScannerHandler.logger.printBytes(packet.toByteArray());

        switch (lastCommand) {
            case 1: {
                if (processReadScannerSNResponse()) {
                    result = true;
                }
                break;
            }

            case 10: {
                final int res = processGetBattResponse();
                // Result 2 is also accepted, so a reply that is not a percent value still lets the
                // queue advance instead of stalling.
                if (res == 0 || res == 2) {
                    result = true;
                }
                break;
            }

            case 11: {
                if (processGetFwResponse()) {
                    result = true;
                }
                break;
            }

            // Any delimited reply counts as success here, NAK included; with no delimiter the
            // time-set is reported as failed.
            case 15: {
                if (readResponse()) {
                    onAttachChanged(true);
                    result = true;
                } else {
                    onAttachChanged(false);
                }
                break;
            }

            case 18: {
                result = processAckResponse();
                break;
            }

            case 20: {
                result = processResultResponse();
                break;
            }

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31: {
                result = readResponse();
                if (!licensed) {
                    ScannerHandler.logger.printf("response: %s\n", "Unlicensed SDM.");
                } else {
                    ScannerHandler.logger.printf("response: %s\n", response);
                }
                break;
            }

            default:
                break;
        }

        // An accepted reply clears lastCommand before the next command is sent; an empty queue
        // ends configuration.
        if (result) {
            lastCommand = 0;

            final int nCmd = nextCommand();
            if (nCmd > -1) {
                sendCommand(nCmd);
            } else {
                finishConfig();
            }
        } else if (lastCommand != 11 && parsePacketFromInput()) {
            result = false;
            postString(this.result);
        }

        return result;
    }

    /**
     * Can be called when nothing is running; both handles are cancelled and nulled so later checks
     * see polling as stopped.
     */
    protected void stopBattLevelTimer ()
    {
        ScannerHandler.logger.print("stopGetBattLvlTimer\n");
        if (battLevelTask != null)
        {
            battLevelTask.cancel();
            battLevelTask = null;
        }

        if (battLevelTimer != null)
        {
            battLevelTimer.cancel();
            battLevelTimer = null;
        }
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        // Cancelling the timer also lets its background thread end once the scanner is released.
        stopBattLevelTimer ();
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void sendCommand(int command) { // send command to Scanfob reader
        ScannerHandler.logger.printf("ScanfobScanner.sendCommand[%d]\n", command);
        super.sendCommand(command);
        if (command != 15) {
            this.onRawData(COMMANDS[command]);
        } else {
            Calendar calendar = Calendar.getInstance();
            clockTime = String.format("%tF %tT", calendar, calendar);
            String dateTimeCmd = String.format("SDT%tY%tm%td%tH%tM%tS", calendar, calendar, calendar, calendar, calendar, calendar);
            ScannerHandler.logger.printf("ScanfobScanner.CMD_SETTIME: %s (%s)\n", dateTimeCmd, clockTime);

            {
                byte[] esc = {0x1b};
                byte[] cr = {0x0d};
                this.onRawData(esc);
                this.onRawData(dateTimeCmd.getBytes());
                this.onRawData(cr);
            }
        }
    }

    @Override
    public void enterCommandMode() { // Sets current time in Scanfob2
        ScannerHandler.logger.print("ScanfobScanner.setCurrentTime\n");
        super.enterCommandMode();
        // The clock is set right after entering command mode, and the reply is handled under case
        // 15 of handleResponse.
        sendCommand(15);
    }

    @Override
    protected void onAttachChanged(boolean attached) {
        // The success toast shows the clockTime captured when command 15 was built, not the time
        // the reply arrived.
        super.onAttachChanged(attached);
        String msg = attached ? "Scanfob\u00ae 2002 clock set to " + clockTime : "Unable to set current time";
        showToast(msg);
    }
}
