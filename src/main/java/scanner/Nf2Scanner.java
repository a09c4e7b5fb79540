/*
 * Bridges the scanner's byte link to an NFC chip engine that is created with this object as its
 * callback. Incoming frames in parsePacketBuffer and handleResponse are passed to
 * engine.processResponse, and any reply bytes replace the buffer's contents. Results come back
 * through callbacks. onCommand receives a detected tag and then writes, reads or posts its ID.
 * sendKeySlot receives job completion codes and turns them into messages, posts or a delayed
 * reset. logDebug posts a converted CSN. Writes are only staged by writeUserData,
 * sendUnusedCommand and sendUnusedCommandB, and they are applied on the next tag that onCommand
 * sees. startConfig arms a timer that reports failure if the setup job never completes.
 */
package scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import nfc.tag.Ck51x7Chip;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import nfc.tag.BasicChip;
import nfc.tag.BasicTag;
import nfc.tag.ChipCallback;

public class Nf2Scanner extends RfidScanner implements ChipCallback {
    /**
     * Upper-case digits, indexed by toHex with a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * The task and timer of the setup timeout. Both are null while no timeout is armed, and
     * stopResponseTimer returns them to that state.
     */
    private TimerTask responseTimerTask = null;
    private Timer responseTimer = null;

    private boolean readEnabled = false;
    private boolean debugEnabled = false;
    /**
     * Set only by sendUnusedCommandB. onCommand passes it to the engine with the staged NDEF and
     * then clears it.
     */
    private boolean writeWithCheck = false;

    private String logTag = "NF2";
    private Context context;
    private Ck51x7Chip engine;
    /**
     * An empty string means nothing is staged. The field is never null: it is set here, cleared to
     * "" in onCommand, and writeUserData calls data.length() before it assigns data.
     */
    private String pendingUserData; // user data to be written to chip
    /**
     * Holds a clone, so later changes to the caller's array do not reach the staged write.
     */
    private byte[] pendingNdef; // NDEF data to be written to chip
    /**
     * User data and NDEF share this slot, so the most recent staging call sets the target for
     * whichever write runs next.
     */
    private int writeTarget; // key slot for the write data
    /**
     * In the user-data path this is the raw tag hex, and handleUserDataRead converts it later. In
     * the CSN-only path it is already converted.
     */
    private String lastCsn; // store last CSN in case we also need userdata

    public Nf2Scanner(String address, String name, ScannerListener manager, int type, Context context) {
        super(address, name, manager, type);
        AppContext.log.log("NF2Scanner scanner object created\n");

        this.context = context;
        deviceType = 31;
        stopByte = 0;
        startByte = 0;

        // Passing this as the callback is what routes engine results into onCommand, sendKeySlot,
        // logDebug and the other ChipCallback overrides below.
        engine = new Ck51x7Chip(this);
        engine.setLogger(AppContext.log);
        // Must be non-null before the first tag, because onCommand calls pendingUserData.length().
        pendingUserData = "";

        AppContext.log.log("NF2Scanner scanner object created END\n");
    }

    @Override
    public void setPrefix(String pref) {
        super.setPrefix(pref);
    }

    // Initialise a NF2 setup stage progress
    // and finish it when the timeout expires
    protected void startConfigTimer(int timeout)
    {
        AppContext.log.log("Scanner.startNF2ConfigTimer\n");

        stopResponseTimer(); // just in case a previous timer is running

        // The task runs once, on the Timer's own thread, after timeout milliseconds. It clears
        // both fields before reporting, so a later stopResponseTimer has nothing left to cancel.
        responseTimerTask = new TimerTask() {
            @Override
            public void run() {
                stopResponseTimer();
                onResponseTimeout(Nf2Scanner.this);
            }
        };

        // A new Timer is made for each arm because a cancelled java.util.Timer cannot schedule
        // further tasks.
        responseTimer = new Timer();
        responseTimer.schedule(responseTimerTask, timeout);
    }

    /**
     * In the code shown, this is reached only from the timeout task.
     */
    static void onResponseTimeout(Nf2Scanner nf2Scanner) {
        // NFC Scanner setup stage not finished
        nf2Scanner.reportSetupFailure();
    }

    /**
     * Cancelling and nulling both fields makes repeated calls harmless. It runs before each arm
     * and when the setup job reports.
     */
    protected void stopResponseTimer() {
        AppContext.log.log("ScannerNF2.stopResponseTimer\n");
        if (responseTimerTask != null) {
            responseTimerTask.cancel();
            responseTimerTask = null;
        }

        if (responseTimer != null) {
            responseTimer.cancel();
            responseTimer = null;
        }
    }

    /**
     * Each byte becomes two characters, high nibble first. The & 0xFF prevents sign extension, so
     * byte -1 gives 255 and "FF", and {0x0A, 0x3C} gives "0A3C". An empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Unlike onNoResponse, this also calls finishConfig, so configuration ends even though setup
     * failed.
     */
    private void reportSetupFailure() {
        // NFC Scanner setup stage not finished
        String message = "Something went wrong.\nNF2 scanner setup stage not finished.\nPlease try to connect scanner again";
        sendCommandText(message);

        sendDisconnectMessage();
        finishConfig();
    }

    private void handleUserDataRead(String data) {
        String str = userDataPostingFormat;

        // data is hex text, so two characters make one byte: "0A0B0C" is reported as 3 bytes.
        if (str.equals(ScanOptions.outputFormatsNdef[4]))
            sendMessageText("NDEF done (" + formatByteCount(data.length() / 2) + ")");
        else
            sendMessageText("User Data read done (" + formatByteCount(data.length() / 2) + ")");

        // Unlicensed builds log a placeholder instead of the tag data.
        if (!licensed)
            AppContext.log.logFormat("NF@  2userdata = %s\n", "Unlicensed SDM.");
        else
            AppContext.log.logFormat("NF@  2userdata = %s\n", data);

        // The NDEF format returns here, so the conversion, CSN prefix and postString below never
        // run for it.
        if (userDataPostingFormat.contentEquals(ScanOptions.outputFormatsNdef[4])) {
            sendNdef(getNdefMessage(data, deviceType));
            return;
        }

        str = convertHexData(data, userDataPostingFormat);

        // lastCsn holds the raw CSN of the tag whose user data is read. While it is null, no prefix is added.
        if (epcPostingEnabled && !userDataPostingFormat.equals(ScanOptions.outputFormatsNdef[4]) && lastCsn != null)
            str = convertEpcTidData(lastCsn, epcPostingFormat, settings.security) + "," + str;

        // A null or empty conversion posts nothing.
        if (str != null && str.length() > 0)
            postString(str);
    }

    public void writeUserData(String str, String data, int target) {
        // This only stages the data. The engine write happens in onCommand when the next tag
        // arrives, and calling this again before then replaces the staged data.
        AppContext.log.logFormat("writeUserData: %s (%d)\n", data, data.length());
        pendingUserData = data;
        writeTarget = target;
    }

    @Override
    public void sendUnusedCommand(String str, byte[] ndef, int target) {
        // This stages a copy and leaves writeWithCheck as it was. If user data is also staged,
        // onCommand writes the user data first and keeps this NDEF for a later tag.
        AppContext.log.logFormat("writeNDEFMessage: %s (%d)\n", Arrays.toString(ndef), ndef.length);
        pendingNdef = ndef.clone();
        writeTarget = target;
    }

    @Override
    public void sendUnusedCommandB(String str, byte[] ndef, int target) {
        // The same staging as sendUnusedCommand, but it also sets the flag that onCommand hands to
        // engine.writeNdef.
        AppContext.log.logFormat("writeNDEFMessageWithReadCheck: %s (%d)\n", Arrays.toString(ndef), ndef.length);
        pendingNdef = ndef.clone();
        writeTarget = target;
        writeWithCheck = true;
    }

    @Override
    public void startConfig() {
        super.startConfig();

        AppContext.log.log("NF2Scanner.startConfig\n");

        // The order matters: any old timer is cleared, then 3000 ms is armed before the engine
        // starts setup. If task 0x65 does not report within that time, reportSetupFailure
        // disconnects.
        stopResponseTimer();
        startConfigTimer(3000); // finish setup stage
        retryCount = 3;

        // The engine runs quiet whenever the echo setting is off.
        engine.setQuiet(!settings.echo);
        engine.setupDevice();
    }

    @Override
    protected void onNoResponse() {
        // This disconnects without calling finishConfig.
        showProgress(false, null);

        String str = "Could not communicate with the NF2 engine. Please check device setup and connections";
        sendCommandText(str);
        sendDisconnectMessage();
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer) {
        AppContext.log.log("NF2Scanner.parsePacket\n");

        if (licensed)
            Log.d(logTag, "NF2Scanner.parsePacket = " + toHex(buffer.toByteArray()));

        stopResponseTimer3();

        // Every frame goes to the engine. When it returns reply bytes, the buffer is overwritten
        // with them; when it returns null, the buffer is left untouched.
        byte[] sendBuffer = engine.processResponse(buffer.toByteArray());
        if (sendBuffer != null) {
            buffer.reset();
            buffer.write(sendBuffer, 0, sendBuffer.length);
        }

        // Always false. Tag data reaches postString through the engine callbacks, not through this
        // return value.
        return false;
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        AppContext.log.log("NF2Scanner.processCommandResponse\n");

        if (licensed)
            Log.d(logTag, "NF2Scanner.processCommandResponse  = " + toHex(buffer.toByteArray()));

        // The engine sees the frame only when the base class did not handle it.
        boolean result = super.handleResponse(buffer);

        if (!result) {
            byte[] sendBuffer = engine.processResponse(buffer.toByteArray());
            // The buffer is cleared even when the engine has no reply, which leaves it empty. The
            // method then reports true.
            buffer.reset();
            if (sendBuffer != null)
                buffer.write(sendBuffer, 0, sendBuffer.length);
            result = true;
        }
        return result;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void sendKeySlot(int task, int result) {
        // Each task code has its own if block, so a call matches at most one. Within a block,
        // result 1 takes the success branch. Result values with no branch only hide the progress
        // indicator.
        AppContext.log.logFormat("NF2Scanner.jobDone: %d=%d\n", task, result);

        if (task == 0x84)
        {
            showProgress(false, null);

            if (result == 1) {
                AppContext.log.log("Task JOB_SUCCESS success\n");
                String str = engine.getDataBuffer().getHexString();
                if (str != null) {
                    postString(str);
                }
            }
        }

        if (task == 0x66) // Get User Data
        {
            showProgress(false, null);

            // On failure, any part of the user data the engine buffered is still posted through
            // handleUserDataRead.
            if (result == 0) {
                AppContext.log.log("Task TASK_GET_USER_DATA failed\n");
                // get a portion of user data
                String str = engine.getDataBuffer().getBufferHex();
                if (str != null && str.length() > 0) {
                    sendMessageText("Full user data not received but get a portion of user data");

                    // post a portion of user data
                    handleUserDataRead(str);

                } else
                    sendMessageText("Get user data failed");
            } else if (result == 4)
                sendMessageText("Can't read user data (Unable to read tag info blocks)");
            else if (result == 6)
                sendMessageText("Sorry\nCan't read user data for this tag type");
            else if (result == 1) {
                String str = engine.getDataBuffer().getBufferHex();
                if (str != null)
                    handleUserDataRead(str);
            }

        }

        if (task == 0x67) // Read NDEF Data
        {
            showProgress(false, null);

            // This branch handles failure the same way as task 0x66 and reuses the user-data
            // wording.
            if (result == 0) {
                AppContext.log.log("Task JOB_READ_NDEF_DATA failed\n");
                // get a portion of user data
                String str = engine.getDataBuffer().getBufferHex();
                if (str != null && str.length() > 0) {
                    sendMessageText("Full user data not received but get a portion of user data");

                    // post a portion of user data
                    handleUserDataRead(str);

                } else
                    sendMessageText("Get user data failed");
            } else if (result == 4)
                sendMessageText("Can't read NDEF (Unable to read tag info blocks)");
            else if (result == 6)
                sendMessageText("Sorry\nCan't read NDEF for this tag type");
            else if (result == 1) {
                String str = engine.getDataBuffer().getBufferHex();
                if (str != null)
                    handleUserDataRead(str);
            }

        }

        if (task == 0x65) // JOB_SCANNER_SETUP
        {
            // finishConfig and stopResponseTimer run before the result is checked, so the setup
            // timeout cannot fire once this job reports, whether it succeeded or failed.
            finishConfig();
            stopResponseTimer();
            showProgress(false, null);

            if (result == 0) {
                AppContext.log.log("Task JOB_SCANNER_SETUP failed\n");
                sendMessageText("Scanner setup failed");
            } else if (result == 1) {
                AppContext.log.log("Task JOB_SCANNER_SETUP Scanner setup done\n");
                sendMessageText("Scanner setup done");
            }
        }

        // Write User Data done
        if (task == 0x81) {
            showProgress(false, null);

            if (result == 0) {
                AppContext.log.log("Task JOB_WRITE_USER_DATA failed\n");
                sendMessageText("Write user data failed");
                sendMessageDefault(129, 0, "Write user data failed");
            } else if (result == -13) {
                String str = "Can't write data on Tag. Tag is locked";
                sendMessageText(str);
                sendMessageDefault(129, 0, str);
            } else if (result == 4) {
                String str = "Can't write data on Tag. Unable to read tag info";
                sendMessageText(str);
                sendMessageDefault(129, 0, str);
            } else if (result == 6) {
                sendMessageText("Sorry\nCan't write user data for this tag type");
            } else if (result == 1) {
                String str = "Data was written successfully...";
                sendMessageText(str);

                str = "Data (NDEF) was written successfully";
                sendCommandText(str);

                // send command to reset after several seconds
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendReset();
                    }
                }, 4000);

                sendMessageDefault(129, 1, str);
            }
        }

        // Write NDEF done
        if (task == 0x82) {
            showProgress(false, null);

            if (result == 0) {
                AppContext.log.log("Task JOB_WRITE_NDEF_DATA failed\n");
                sendMessageText("Write NDEF data failed");
                sendMessageDefault(129, 0, "Write NDEF data failed");
            } else if (result == -13) {
                AppContext.log.log("Task JOB_WRITE_NDEF_DATA Tag is locked\n");
                String str = "Can't write data on Tag. Tag is locked";
                sendMessageText(str);
                sendMessageDefault(129, 0, str);
            } else if (result == 4) {
                String str = "Can't write data on Tag. Unable to read tag info";
                sendMessageText(str);
                sendMessageDefault(129, 0, str);
            } else if (result == 6) {
                sendMessageText("Sorry\nCan't write NDEF for this tag type");
            } else if (result == 1) {
                String str = "Data (NDEF) was written successfully";
                AppContext.log.log("Task JOB_WRITE_NDEF_DATA " + str + "\n");
                sendCommandText(str);

                // send command to reset after several seconds
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendReset();
                    }
                }, 4000);

                sendMessageText(str);
                sendMessageDefault(129, 1, str);
            }
        }

        // Write NDEF with read check done
        if (task == 0x83) {
            showProgress(false, null);

            if (result == 0) {
                AppContext.log.log("Task JOB_WRITE_NDEF_DATA_WITH_READ_CHECK failed\n");
                sendMessageText("Write NDEF data with read check failed");
                // Write-with-check reports use 130 as the first argument, where the plain writes
                // use 129.
                sendMessageDefault(130, 0, "Write NDEF data with read check failed");
            } else if (result == -13) {
                String str = "Can't write data on Tag. Tag is locked";
                sendMessageText(str);
                sendMessageDefault(130, 0, str);
            } else if (result == 4) {
                String str = "Can't write data on Tag. Unable to read tag info";
                sendMessageText(str);
                sendMessageDefault(130, 0, str);
            } else if (result == 6) {
                sendMessageText("Sorry\nCan't write NDEF for this tag type");
            } else if (result == 1) {
                String str = "Data (NDEF) was written successfully with read check...";
                sendMessageText(str);

                str = "Data (NDEF) was written successfully";
                sendCommandText(str);

                // send command to reset after several seconds
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendReset();
                    }
                }, 4000);

                sendMessageDefault(130, 1, str);
            }
        }

    }

    @Override
    protected void sendCommand(int cmd) {
        AppContext.log.logFormat("NF2Scanner.sendCommand: %d\n", cmd);

        super.sendCommand(cmd);

        // The engine turns the numeric command into the frame bytes.
        byte[] sendBuffer = engine.buildCommand(cmd);

        if (licensed)
            Log.d(logTag, "NF2Scanner.sendCommand  = " + toHex(sendBuffer));

        // bypass this class's onRawData, which starts a response timer
        super.onRawData(sendBuffer);

        stopResponseTimer3();
    }

    @Override
    public void logDebug(String CSN) {
        // The converted CSN is posted even when the build is unlicensed. Only the log line is
        // masked.
        String str = convertEpcTidData(CSN, epcPostingFormat, settings.security);
        if (!licensed)
            AppContext.log.logFormat("NF2Scanner.newCSN: %s\n", "Unlicensed SDM.");
        else
            AppContext.log.logFormat("NF2Scanner.newCSN: %s\n", str);
        postString(str);
        // This echoes the posted text to the user through logMessage.
        logMessage("Data posted:\n" + str);
    }

    @Override
    public void logMessage(String str) {
        AppContext.log.logFormat("NF2Scanner.showMessage: %s\n", str);
        sendMessageText(str);
    }

    @Override
    public void onAuthenticated() {
        sendMessageText("Card inserted!");
    }

    @Override
    public void onCommand(BasicTag tag) {
        AppContext.log.log("NF2Scanner.messageCardDiscovered\n");

        if (tag != null) {
            // Block counts with no case, such as 5 or 6, show no message but still continue below.
            switch (tag.getBlockCount()) {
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
                case 7:
                    sendMessageText("Mifare DESFire card detected.");
                    break;
            }
        } else {
            // A null tag stops here, before any staged write is used.
            sendMessageText("Unable to get ATR of tag");
            return;
        }

        // With both posting options off and no write pending there is nothing to do for the tag.
        if (!epcPostingEnabled && !userDataPostingEnabled && pendingNdef == null
                && pendingUserData.length() == 0) {
            sendMessageText("CSN and UserData are set to OFF, so nothing posted");
            return;
        }

        // User data takes priority over NDEF. Each write clears its staged state, so it runs on
        // one tag only.
        if (pendingUserData.length() > 0) {
            AppContext.log.log("RS4Scanner.try to write user data to tag\n");

            engine.writeUserData(writeTarget, pendingUserData);

            pendingUserData = "";
            return;
        } else if (pendingNdef != null) {
            AppContext.log.logFormat("NF2Scanner.try to write NDEF to tag, isWriteNDEFWithCheck %b\n", writeWithCheck);
            AppContext.log.logBytes(pendingNdef);
            AppContext.log.logText("\n");

            engine.writeNdef(writeTarget, pendingNdef, writeWithCheck);
            writeWithCheck = false;
            pendingNdef = null;
            return;
        }

        String str = userDataPostingFormat;
        // The NDEF format is checked before userDataPostingEnabled. When that format is chosen, an
        // NDEF read runs even if user-data posting is off, provided CSN posting is on.
        if (str.equals(ScanOptions.outputFormatsNdef[4])) {
            showProgress(true, "Reading NDEF data...");
            AppContext.log.log("NF2Scanner.try to read only NDEF data %d\n");
            engine.readNdefData();
            return;
        } else if (userDataPostingEnabled) {
            showProgress(true, "Reading user data...");
            // The raw hex is saved so that handleUserDataRead can prefix it once task 0x66
            // completes.
            lastCsn = tag.getHexString();
            AppContext.log.logFormat("NF2Scanner.try to read UD size %d\n", userDataSize);
            engine.readUserData(userDataSize);
            return;
        } else if (epcPostingEnabled) {
            if (tag.getHexString() != null) {
                AppContext.log.log("RS4Scanner.Post CSN\n");
                lastCsn = convertEpcTidData(tag.getHexString(), epcPostingFormat, settings.security);
                postString(lastCsn);
            } else {
                AppContext.log.log("RS4Scanner.can't read CSN tag was removed\n");

                sendMessageText("Unable to get Tag ID");
            }
        }
    }

    @Override
    public void onData(byte[] data) {
        // Raw data from the engine is only logged and then dropped.
        AppContext.log.log("byte newPACS not implemented\n");
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onResponse(BasicChip chip) {
    }

    @Override
    public void onRawData(byte[] c) {
        // timer waits for a response
        startResponseTimer(3000, 1000000);

        super.onRawData(c);
    }
}
