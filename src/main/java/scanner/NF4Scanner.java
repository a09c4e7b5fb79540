/*
 * Drives a TWN4-style RFID reader through a Twn4Chip controller, which calls back into this class
 * through the ChipHost methods. Setup begins in startConfig. It sends job 101 and arms an 8-second
 * timeout. In BLE mode, job 133 is chained before setup counts as finished. Every job result
 * arrives in onSectorKeyChanged. That method either starts a deferred setup or schedules a new tag
 * search (job 132), so searching runs as a loop. A successful search is routed to a pending AFI
 * write, a pending user-data or NDEF write, an NDEF or user-data read, or posting the tag ID as
 * PAC or CSN. The static timer fields and bleMode are shared by every instance.
 */
package scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import nfc.tag.Job;
import app.nfc.scanner.BasicTag;
import app.nfc.scanner.ChipHost;
import app.nfc.scanner.ScannerUtils;
import app.nfc.scanner.Twn4Chip;

/**
 * Incoming reader packets are parsed here and handed to the controller as raw bytes. Outgoing
 * bytes come back through sendData, which records the last packet so disconnect can resend it.
 */
public class NF4Scanner extends RfidScanner implements ChipHost {
    /**
     * Set only by startConfig (true when settings.channel is 6). It decides whether a successful
     * job 101 is followed by job 133, and whether logWarning handles hashes.
     */
    public static boolean bleMode = false;
    /**
     * Filled from ScannerUtils in startConfig and only logged here.
     */
    int enabledTagTypes;

    /**
     * Static, so all instances share one config timeout. startConfigTimer cancels any armed task
     * before it creates a new one.
     */
    private static TimerTask timeoutTask;
    private static Timer timer;

    String logTag = "NF4Scanner";
    /**
     * A nonzero value makes the next successful search send code 134 instead of handling the tag.
     * setConnected resets it to 0, and readByte returns it.
     */
    private byte afi = 0;
    /**
     * Set by sendUnusedCommandB and passed to writeKeyToCard. It is cleared right after that call,
     * so it covers only one NDEF write.
     */
    private boolean writeWithCheck = false;
    /**
     * Each counter alternates by parity: an even count shows the hint dialog and an odd count
     * shows the short message. The two counters are separate, so PAC and CSN failures alternate
     * independently.
     */
    int pacFailCount;
    int csnFailCount;
    Context context;
    Twn4Chip controller;
    int tagTypes;

    /**
     * Holds a cloned copy of the pending NDEF bytes. It is cleared to null once handed to the
     * controller; null means no NDEF write is pending.
     */
    private byte[] ndefMessage;
    /**
     * Null and empty both mean nothing to write. After a write it is set to "" rather than null.
     */
    private String userDataToWrite;
    /**
     * Shared by user-data and NDEF writes, so the most recent setter decides the block for
     * whichever write runs next.
     */
    private int writeBlock;
    /**
     * The last bytes passed to sendData, resent by disconnect while retries remain.
     */
    private byte[] lastPacket;

    private String csnPost;
    /**
     * Set when startConfig finds a controller session still active. The next job callback then
     * runs setup instead of a tag search.
     */
    private boolean setupPending;

    public NF4Scanner(String mac, String name,
                      ScannerListener connection, int type, Context context) {
        super(mac, name, connection, type);
        AppContext.log.printf("NF4Scanner scanner object created, device type %d\n", type);
        this.context = context;
        // Overrides the type passed to the constructor. This value is handed to getNdefMessage in
        // postUserData.
        deviceType = 37;
        stopByte = '\r';
        startByte = '\0';
        // The controller gets this object as its ChipHost, which is how job results and log
        // callbacks reach this class.
        controller = new Twn4Chip(this, context);
        AppContext.log.println("NF4Scanner scanner object created END\n");
    }

    /**
     * A label of "-1" marks a failed PAC read. With autoReset on and a facility code present, the
     * two strings are joined: facility "12" and label "3456" post as "123456". Otherwise only the
     * label is posted.
     */
    private void processTagAsPac(BasicTag card) {
        AppContext.log.println("NF4Scanner.processTagAsGetPAC\n");
        if (card.getLabel().equals("-1")) {
            AppContext.log.println("NF4Scanner.can't read PACS\n");
            sendMessageText("Unable to get PACS");
            return;
        }
        AppContext.log.println("NF4Scanner.Post PACS\n");
        if (settings.autoReset && card.getFacilityCode() != null) {
            postString(card.getFacilityCode() + card.getLabel());
            return;
        }
        postString(card.getLabel());
    }

    /**
     * The count rises on both branches. So with pacFailCount 0 the dialog names the tag family, at
     * 1 the short message shows, and at 2 the dialog shows again.
     */
    private void processUnableToGetPac(String pacType) {
        AppContext.log.println("NF4Scanner.processUnableToGetPAC\n");
        // An even pacFailCount shows the hint dialog. The count changes on every call.
        if (this.pacFailCount % 2 == 0) {
            AppContext.log.println("NF4Scanner.can't read PAC show dialog\n");
            sendAckText("Badge number via PAC for " + pacType + " is empty\nPAC data may be stored in CSN\nTry \"Preferred data type\" set to CSN");
            this.pacFailCount++;
        } else {
            this.pacFailCount++;
            AppContext.log.println("NF4Scanner.can't read CSN\n");
            sendMessageText("Unable to get Tag ID");
        }
    }

    /**
     * Same alternation as processUnableToGetPac, but it uses csnFailCount and the dialog suggests
     * the PAC/DEC setting instead.
     */
    private void processUnableToGetTagId() {
        AppContext.log.println("NF4Scanner.processUnableToGetTagID\n");
        if (this.csnFailCount % 2 == 0) {
            AppContext.log.println("NF4Scanner.can't read CSN show dialog\n");
            sendAckText("Can't get tag ID with current CSN/PAC post setting.\nChange setting to PAC/DEC?");
            this.csnFailCount++;
            return;
        } else {
            this.csnFailCount++;
            AppContext.log.println("NF4Scanner.can't read CSN\n");
            sendMessageText("Unable to get Tag ID");
            return;
        }
    }

    /**
     * Stopping the config timer here keeps the 8-second timeout from reporting a failure after
     * setup has already succeeded.
     */
    private void onSetupFinished() {
        AppContext.log.println("setupFinished \n");
        finishConfig();
        stopConfigTimer();
        showProgress(false, null);
    }

    /**
     * The timeout is armed only when sendResponseCode(101) reports success. If the send fails, no
     * timer runs and no failure message follows. stopConfigTimer runs before startConfigTimer so
     * an older timeout cannot fire.
     */
    private void startScannerSetup() {
        AppContext.log.println("NF4Scanner.startScannerSetup\n");
        stopResponseTimer3();
        boolean startStatus = controller.sendResponseCode(101);
        if (startStatus) {
            stopConfigTimer();
            startConfigTimer(8000);
        }
    }

    /**
     * Called from the TimerTask, so it runs on the Timer's own thread, not the Android main
     * thread.
     */
    static void setupTimeout(NF4Scanner activity) {
        activity.showSetupFailure();
    }

    /**
     * Clears the input, the parsed result and the output buffer, so a resent packet's response is
     * not mixed with stale bytes.
     */
    private void clearPacket() {
        this.clearInput();
        result = "";
        outputBuffer.reset();
    }

    private void showSetupFailure() {
        String errMessage = "Something went wrong.\nNF4 scanner setup stage not finished.\nPlease try to connect scanner again";
        sendCommandText(errMessage);
        sendDisconnectMessage();
        finishConfig();
    }

    /**
     * cardData is hex text, so the byte count is half its length: "0A1B2C" reports 3 bytes. When
     * the posting format is outputFormatsNdef[4], the data is built into an NDEF message and sent.
     * Otherwise it is converted to the posting format and posted as a string. The licence check
     * affects only what is logged.
     */
    private void postUserData(String cardData) {
        if (!licensed) {
            AppContext.log.printf("NF4Scanner.postUserData %s\n", "Unlicensed SDM.");
        } else {
            AppContext.log.printf("NF4Scanner.postUserData %s\n", cardData);
        }
        if (userDataPostingFormat.equals(ScanOptions.outputFormatsNdef[4])) {
            showToast("NDEF done (" + formatByteCount(cardData.length() / 2)+")");
        } else {
            showToast("User Data read done (" + formatByteCount(cardData.length() / 2)+")");
        }
        if (userDataPostingFormat.contentEquals(ScanOptions.outputFormatsNdef[4])) {
            sendNdef(getNdefMessage(cardData, deviceType));
        } else {
            String str = convertHexData(cardData, userDataPostingFormat);
            postString(str);
        }
    }

    /**
     * The steps run in a fixed priority order, and each one returns after acting. The order is AFI
     * write, then pending user-data write, then pending NDEF write, then NDEF-only read, then
     * user-data read, then ID posting. Only one action runs per search, so a pending write delays
     * any read until a later search.
     */
    private void processSearchTagSuccess(BasicTag card) {
        //ignore, custom mode
        if (customMode) {
            AppContext.log.println("NF4Scanner.processSearchTagSuccess ignore\n");
            return;
        }

        // This check comes before the pending writes. While afi stays nonzero, every search sends
        // 134 and skips all other handling.
        if (afi != 0) {
            AppContext.log.println("NF4Scanner.write AFI\n");
            controller.sendResponseCode(134);
            return;
        }

        // With both postings off and no write pending, nothing is posted. The method stops here.
        if (!epcPostingEnabled && !userDataPostingEnabled && ndefMessage == null) {
            if (userDataToWrite == null || userDataToWrite.length() == 0) {
                this.sendMessageText("CSN and UserData are set to OFF, so nothing posted");
                return;
            }
        }

        // write pending user data to the tag
        if (userDataToWrite != null && userDataToWrite.length() > 0) {
            AppContext.log.println("NF4Scanner.try to write user data to tag\n");
            controller.writeRawBlock(writeBlock, userDataToWrite);
            userDataToWrite = "";
            return;
        } else if (ndefMessage != null) {
            // Only tag types 3, 1 and 4 accept NDEF writes. This return happens before ndefMessage
            // is cleared, so the message stays pending for later searches.
            if (controller.getCard().getTagType() != 3 &&
                    controller.getCard().getTagType() != 1 &&
                    controller.getCard().getTagType() != 4) {
                logError("NDEF writing not supported!");
                AppContext.log.println("NDEF writing not supported!\n");
                return;
            }

            AppContext.log.printf("NF4Scanner.try to write NDEF to tag, isWriteNDEFWithCheck %b\n", this.writeWithCheck);
            AppContext.log.printHex(ndefMessage);
            AppContext.log.print("\n");
            controller.writeKeyToCard(writeBlock, ndefMessage, writeWithCheck);
            // Both flags are reset only after the controller has the write, so each pending NDEF
            // message is handed over once.
            writeWithCheck = false;
            ndefMessage = null;
            return;
        }

        // NDEF-only reading accepts tag types 3, 1, 13, 4 and 7. That is a wider set than NDEF
        // writing allows.
        if (userDataPostingFormat.equals(ScanOptions.outputFormatsNdef[4])) {
            if(controller.getCard().getTagType() != 3
                    && controller.getCard().getTagType() != 1
                    && controller.getCard().getTagType() != 13
                    && controller.getCard().getTagType() != 4
                    && controller.getCard().getTagType() != 7
            ) {
                logError("NDEF reading not supported!");
                AppContext.log.println("NDEF reading not supported!\n");
                return;
            }

            // The progress indicator stays visible until a later job callback in
            // onSectorKeyChanged hides it.
            showProgress(true, "Reading NDEF data...");
            AppContext.log.println("NF4Scanner.try to read only NDEF data \n");
            controller.disconnect();
            return;
        }

        if (userDataPostingEnabled) {
            showProgress(true, "Reading user data...");
            AppContext.log.printf("NF2Scanner.try to read UD size %d\n", userDataSize);
            // userDataSize is the amount requested from the tag. The result is posted when job 102
            // reports back.
            controller.setTagFlag(userDataSize);
            return;
        }

        // There are two branches. With outputFormats[7] and a label present, PAC is preferred.
        // With a CSN present, CSN is the fallback. Tags with flags -124, 76 or 73 each check their
        // own preference key (default true, meaning PAC). Other flags go to PAC in the first
        // branch and to CSN in the second.
        if(epcPostingEnabled) {
            // The non-null label check is required because processTagAsPac calls equals on the
            // label.
            if(epcPostingFormat.equals(ScanOptions.outputFormats[7]) == true && card != null && card.getLabel() != null) {
                if (card.flags == -124) {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefered_data_type_hid_iclass", true) == true) {
                        processTagAsPac(card);
                    } else if (card.getCsn() != null){
                        processTagAsCsn(card);
                    } else {
                        AppContext.log.println("NF4Scanner.processUnableToGetTagID1\n");
                        processUnableToGetTagId();
                    }
                }  else if (card.flags == 76) {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefered_data_type_ioprox", true) == true) {
                        processTagAsPac(card);
                    } else if (card.getCsn() != null) {
                        processTagAsCsn(card);
                    } else {
                        AppContext.log.println("NF4Scanner.processUnableToGetTagID2\n");
                        processUnableToGetTagId();
                    }
                }  else if (card.flags == 73) {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefered_data_type_hid_prox", true) == true) {
                        processTagAsPac(card);
                    } else if (card.getCsn() != null) {
                        processTagAsCsn(card);
                    } else {
                        AppContext.log.println("NF4Scanner.processUnableToGetTagID3\n");
                        processUnableToGetTagId();
                    }
                } else {
                    processTagAsPac(card);
                }
                return;
            } else if (card != null && card.getCsn() != null) {
                if(card.flags == -124) {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefered_data_type_hid_iclass", true) == true) {
                        // Without a label, tagPresent picks the message. When it is false,
                        // statusCode is shown as the bit count, so 26 gives "PAC Profile for
                        // 26-bit not found". When it is true, the alternating PAC-failure handling
                        // runs.
                        if(card.getLabel() != null) {
                            processTagAsPac(card);
                        } else {
                            if (!card.tagPresent) {
                                String errMessage = "PAC Profile for " + card.statusCode + "-bit not found.\n" +
                                        "Please tap OK, enter the card value then tap SET PAC PROFILE";
                                logError(errMessage);
                            } else {
                                processUnableToGetPac("HID iClass");
                            }
                        }
                    } else if (card.getCsn() != null) {
                        processTagAsCsn(card);
                    } else {
                        AppContext.log.println("NF4Scanner.processUnableToGetTagID4\n");
                        processUnableToGetTagId();
                    }
                }  else if(card.flags == 76) {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefered_data_type_ioprox", true) == true) {
                        if(card.getLabel() != null) {
                            processTagAsPac(card);
                        } else {
                            if (!card.tagPresent) {
                                String errMessage = "PAC Profile for " + card.statusCode + "-bit not found.\n" +
                                        "Please tap OK, enter the card value then tap SET PAC PROFILE";
                                logError(errMessage);
                            } else {
                                processUnableToGetPac("ioProx");
                            }
                        }
                    } else if (card.getCsn() != null) {
                        processTagAsCsn(card);
                    } else {
                        AppContext.log.println("NF4Scanner.processUnableToGetTagID5\n");
                        processUnableToGetTagId();
                    }
                }  else if(card.flags == 73) {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefered_data_type_hid_prox", true) == true) {
                        if(card.getLabel() != null) {
                            processTagAsPac(card);
                        } else {
                            if (!card.tagPresent) {
                                String errMessage = "PAC Profile for " + card.statusCode + "-bit not found.\n" +
                                        "Please tap OK, enter the card value then tap SET PAC PROFILE";
                                logError(errMessage);
                            } else {
                                processUnableToGetPac("HID Prox");
                            }
                        }
                    } else if (card.getCsn() != null) {
                        processTagAsCsn(card);
                    } else {
                        AppContext.log.println("NF4Scanner.processUnableToGetTagID6\n");
                        processUnableToGetTagId();
                    }
                } else {
                    processTagAsCsn(card);
                }
                return;
            } else {
                AppContext.log.println("NF4Scanner.processUnableToGetTagID7\n");
                processUnableToGetTagId();
            }
        }
    }

    /**
     * A positive settings.stopBits is passed to formatWithIdBitCount along with the security and
     * enabled settings. Otherwise convertEpcTidData formats the CSN. The result is kept in csnPost
     * before it is posted.
     */
    private void processTagAsCsn(BasicTag card) {
        AppContext.log.println("NF4Scanner.processTagAsGetCSN\n");
        if(settings.stopBits > 0) {
            csnPost = formatWithIdBitCount(card.getCsn(), epcPostingFormat, settings.security, settings.stopBits, settings.enabled);
        } else {
            csnPost = convertEpcTidData(card.getCsn(), epcPostingFormat, settings.security);
        }
        postString(csnPost);
    }

    /**
     * super.startConfig runs first. USB devices (scannerId 4) skip all reader configuration. The
     * setup job starts at once only when no controller session is active; otherwise setupPending
     * defers it to the next job callback.
     */
    @Override
    public void startConfig() {
        AppContext.log.println("NF4Scanner.startConfig\n");

        super.startConfig();

        if (scannerId == 4) {
            AppContext.log.println("Device type is USB, don't do configure\n");
            return;
        }

        commandQueue.clear();
        // disconnect resends the last packet only while this count is above zero.
        retryCount = 3;
        controller.setBeepEnable(settings.echo);
        boolean pulseEnabled = settings.pulseEnabled;
        controller.setShowTechInfo(pulseEnabled);

        int channel = settings.channel;
        AppContext.log.printf("NF4Scanner.startConfig BleServiceType %d\n", channel);
        // Channel 6 selects BLE mode. It adds the job 133 step to setup and enables hash handling
        // in logWarning.
        if (channel == 6) {
            bleMode = true;
        } else {
            bleMode = false;
        }

        Job session = controller.session;
        if (session != null && session.isActive()) {
            setupPending = true;
        } else {
            startScannerSetup();
        }

        tagTypes = ScannerUtils.getTagTypes();
        enabledTagTypes = ScannerUtils.getEnabledTagTypes(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Defaults of start 2 and count 8 apply when the preferences have never been stored.
        int nf4FacStart = prefs.getInt("nf4_fac_id_start", 2);
        int nf4FacCount = prefs.getInt("nf4_fac_id_count", 8);

        controller.setFacReadParams(settings.autoReset, nf4FacStart, nf4FacCount);
        AppContext.log.printf("NF4Scanner.startConfig tagTypes %d, enabledTagTypes %d\n", tagTypes, enabledTagTypes);
    }

    /**
     * The timer fires once, after timeout milliseconds. The task stops the timer itself before
     * reporting, so the static fields are cleared before showSetupFailure runs.
     */
    protected void startConfigTimer(int timeout) {
        AppContext.log.println("Scanner.startNF4ConfigTimer\n");
        stopConfigTimer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                stopConfigTimer();
                NF4Scanner.setupTimeout(NF4Scanner.this);
            }
        };
        timer = new Timer();
        timer.schedule(timeoutTask, timeout);
    }

    /**
     * Returns false without scheduling when there is no controller, no session, or the session is
     * active. The search is requested only when an idle session exists. True means job 132 was
     * scheduled on the main looper after settings.responseTimeout ms. The session state is not
     * checked again when the delay ends.
     */
    public boolean startTagSearching() {
        AppContext.log.println("NF4Scanner.startTagSearching\n");

        if (controller == null ||
            controller.session == null ||
            controller.session.isActive())
           return false;

        // In custom mode the controller is told to ignore search results, matching the early
        // return in processSearchTagSuccess.
        controller.ignoreSearchTag = customMode;

        int delay = settings.responseTimeout;
        AppContext.log.printf("NF4Scanner.startTagSearching delay %d\n", delay);
        new Handler(Looper.getMainLooper())
            .postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.sendResponseCode(132);
                }
            }, delay);

        return true;
    }

    /**
     * The null checks make a call with nothing armed do nothing. Both fields are nulled because a
     * cancelled java.util.Timer cannot be scheduled again, so startConfigTimer must build a new
     * one.
     */
    protected void stopConfigTimer() {
        AppContext.log.println("ScannerNF4.stopNF4ConfigTimer\n");
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Only stores the value; it takes effect at the next successful tag search.
     */
    public void setAfi(byte afi) {
        AppContext.log.printf("NF4writeAFI: 0x%X\n", afi);
        this.afi = afi;
    }

    @Override
    protected void onNoResponse() {
        AppContext.log.println("NF4Scanner.noResponse\n");
        controller.onNoResponse(lastCommand);
    }

    /**
     * The first argument is ignored. The data waits until the next successful search and is
     * written to the given block.
     */
    public void setUserDataToWrite(String unused, String str, int block) {
        AppContext.log.printf("NF4writeUserData: %s (%d)\n", str, str.length());
        userDataToWrite = str;
        writeBlock = block;
    }

    /**
     * A successful parse stops response timer 3. Only a result of two or more characters is
     * forwarded: "OK" goes to controller.onNewData and returns true. A result of 0 or 1 characters
     * turns the success into false and leaves the buffers untouched.
     */
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 inPacketBuffer) {
        boolean isParseSuccess = super.parsePacketBuffer(inPacketBuffer);

        if (!licensed) {
            AppContext.log.printf("NF4Scanner.parsePacket: %B [m_isPostData=%B]\n",
                    isParseSuccess, "Unlicensed SDM.");
        } else {
            AppContext.log.printf("NF4Scanner.parsePacket: %B [m_isPostData=%B]\n",
                    isParseSuccess, checkGenuine);
        }

        if (isParseSuccess) {
            stopResponseTimer3();
            if (!licensed) {
                AppContext.log.printf("NF4Scanner.processCommandResponse: LastCmdSent=%d m_strTrueData %s\n",
                        lastCommand, "Unlicensed SDM.");
            } else {
                AppContext.log.printBytes(outputBuffer.toByteArray());
                AppContext.log.printBytes(result.getBytes());
                AppContext.log.printf("NF4Scanner.processCommandResponse: LastCmdSent=%d m_strTrueData %s\n",
                        lastCommand, result);
            }

            if (result.length() >= 2) {
                AppContext.log.println("NF4Scanner.parsePacket length >= 2\n");
                controller.onNewData(result.getBytes());

                // The input buffer is reset only outside direct mode. In direct mode its bytes are
                // kept after the result is forwarded.
                if(!controller.isDirectMode()) {
                    inputBuffer.reset();
                }

                outputBuffer.reset();
                result = "";

                return true;
            } else {
                isParseSuccess = false;
            }
        }

        return isParseSuccess;
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 inPacketBuffer) {
        return parsePacketBuffer(inPacketBuffer);
    }

    /**
     * Stopping the config timer here keeps the setup-failure message from firing after resources
     * are released.
     */
    @Override
    public void releaseResource() {
        super.releaseResource();
        stopConfigTimer();
    }

    /**
     * settings.tag is also what getName returns, so the last trace text becomes the reported name.
     */
    @Override
    public void logTrace(String text) {
        settings.tag = text;
        sendStatusText(text);
    }

    /**
     * The jobs handled are 132 search, 102 user-data read, 103 NDEF read, 101 setup, 133 hash
     * read, 129 user-data write, 130 NDEF write, and 131 NDEF write with check. State 1 is treated
     * as success and 0 as failure; 4, 6 and -13 get the specific messages shown. Unknown job IDs
     * still reach the restart step at the end.
     */
    @Override
    public void onSectorKeyChanged(int jobId, int state) {
        if (scannerId == 4) {
            AppContext.log.println("Device type is USB, don't do setup\n");
            return;
        }

        AppContext.log.printf("NF4Scanner.jobDone: %d=%d\n", jobId, state);
        if (jobId == 132) {
            if (state == 0) {
                AppContext.log.println("JOB_SEARCH_TAG failed\n");
            } else if (state == 1) {
                processSearchTagSuccess(controller.getCard());

                // With echo on, code 112 is sent after a handled search, except in custom mode.
                if (settings.echo && !customMode && controller != null) {
                    controller.sendResponseCode(112);
                }
            }
        }
        if (jobId == 102) {
            showProgress(false, null);
            if (state == 0) {
                AppContext.log.println("Task TASK_GET_USER_DATA failed\n");
                // On a failed user-data read, any partial hex data is still posted, but only when
                // licensed. An empty or null result gives a failure toast instead.
                String cardData = controller.getCard().getDataHex();
                if (cardData != null && cardData.length() > 0) {
                    showToast("Full user data not received but get a portion of user data");
                    if (licensed) {
                        postUserData(cardData);
                    }
                } else {
                    showToast("Get user data failed");
                }
            } else if (state == 4) {
                showToast("Can't read user data (Unable to read tag info blocks)");
            } else if (state == 6) {
                showToast("Sorry\nCan't read user data for this tag type");
            } else if (state == 1) {
                String cardData = controller.getCard().getDataHex();
                if (cardData != null) {
                    postUserData(cardData);
                    if (settings.echo && controller != null) {
                        controller.sendResponseCode(112);
                    }
                }
            }
        }
        if (jobId == 103) {
            showProgress(false, null);
            if (state == 0) {
                AppContext.log.println("Task JOB_READ_NDEF_DATA failed\n");
                showToast("Get user data failed");
            } else if (state == 4) {
                showToast("Can't read NDEF (Unable to read tag info blocks)");
            } else if (state == 6) {
                showToast("Sorry\nCan't read NDEF for this tag type");
            } else if (state == 1) {
                String cardData = controller.getCard().getDataHex();
                if (cardData != null) {
                    postUserData(cardData);
                    if (settings.echo && controller != null) {
                        controller.sendResponseCode(112);
                    }
                }
            }
        }

        if (jobId == 101) {
            AppContext.log.println("Task JOB_SCANNER_SETUP\n");
            // On failure the progress indicator is hidden but the config timer keeps running. The
            // 8-second timeout then reports the setup failure and disconnects.
            if (state == 0) {
                showProgress(false, null);
                AppContext.log.println("Task JOB_SCANNER_SETUP failed\n");
            } else if (bleMode) {
                controller.sendResponseCode(133);
            } else {
                onSetupFinished();
            }
        }
        if (jobId == 133) {
            AppContext.log.println("Task JOB_READ_HASH\n");
            onSetupFinished();
        }
        if (jobId == 129) {
            showProgress(false, null);
            if (state == 0) {
                AppContext.log.println("Task JOB_WRITE_USER_DATA failed\n");
                showToast("Write user data failed");
                // Plain user-data and plain NDEF writes both report to sendMessageDefault with
                // code 129. Only the read-check variant, job 131, uses code 130.
                sendMessageDefault(129, 0, "Write user data failed");
            } else if (state == -13) {
                showToast("Can't write data on Tag. Tag is locked");
                sendMessageDefault(129, 0, "Can't write data on Tag. Tag is locked");
            } else if (state == 4) {
                showToast("Can't write data on Tag. Unable to read tag info");
                sendMessageDefault(129, 0, "Can't write data on Tag. Unable to read tag info");
            } else if (state == 6) {
                showToast("Sorry\nCan't write user data for this tag type");
            } else if (state == 1) {
                showToast("Data was written successfully...");
                sendMessageDefault(129, 1, "Data was written successfully...");
            }
            // Any state other than 1, including 4, 6, -13 and unknown codes, is summarized as a
            // failure.
            String message = (state == 1) ? "User Data write success" : "User Data write failed";
            sendQueryText(message);
        }
        if (jobId == 130) {
            showProgress(false, null);
            if (state == 0) {
                AppContext.log.println("Task JOB_WRITE_NDEF_DATA failed\n");
                showToast("Write NDEF data failed");
                sendMessageDefault(129, 0, "Write NDEF data failed");
            } else if (state == -13) {
                AppContext.log.println("Task JOB_WRITE_NDEF_DATA Tag is locked\n");
                showToast("Can't write data on Tag. Tag is locked");
                sendMessageDefault(129, 0, "Can't write data on Tag. Tag is locked");
            } else if (state == 4) {
                showToast("Can't write data on Tag. Unable to read tag info");
                sendMessageDefault(129, 0, "Can't write data on Tag. Unable to read tag info");
            } else if (state == 6) {
                showToast("Sorry\nCan't write NDEF for this tag type");
            } else if (state == 1) {
                AppContext.log.println("Task JOB_WRITE_NDEF_DATA Data (NDEF) was written successfully\n");
                showToast("Data (NDEF) was written successfully");
                sendMessageDefault(129, 1, "Data (NDEF) was written successfully");
            }
            String message = (state == 1) ? "NDEF write success" : "NDEF write failed";
            sendQueryText(message);
        }
        if (jobId == 131) {
            showProgress(false, null);
            if (state == 0) {
                AppContext.log.println("Task JOB_WRITE_NDEF_DATA_WITH_READ_CHECK failed\n");
                showToast("Write NDEF data with read check failed");
                sendMessageDefault(130, 0, "Write NDEF data with read check failed");
            } else if (state == -13) {
                showToast("Can't write data on Tag. Tag is locked");
                sendMessageDefault(130, 0, "Can't write data on Tag. Tag is locked");
            } else if (state == 4) {
                showToast("Can't write data on Tag. Unable to read tag info");
                sendMessageDefault(130, 0, "Can't write data on Tag. Unable to read tag info");
            } else if (state == 6) {
                showToast("Sorry\nCan't write NDEF for this tag type");
            } else if (state == 1) {
                showToast("Data (NDEF) was written successfully with read check...");
                sendMessageDefault(130, 1, "Data (NDEF) was written successfully with read check...");
            }
            String message = (state == 1) ? "NDEF write success" : "NDEF write failed";
            sendQueryText(message);
        }

        // This runs after every handled job, which keeps the search loop going. A deferred setup
        // takes priority and clears the flag so it runs only once.
        if (setupPending) {
            setupPending = false;
            startScannerSetup();
        } else {
            startTagSearching();
        }
    }

    /**
     * Posts text from the controller as scanned data; the licence check only hides the text from
     * the log.
     */
    @Override
    public void logDebug(String text) {
        if(!licensed) {
            AppContext.log.printf("NF4Scanner.newCSN: %s\n", "Unlicensed SDM.");
        } else {
            AppContext.log.printf("NF4Scanner.newCSN: %s\n", text);
        }
        postString(text);
    }

    @Override
    public void logError(String text) {
        AppContext.log.printf("NF4Scanner.showMessage: %s\n", text);
        showToast(text);
    }

    @Override
    public void flush() {
        sendStatusRequest();
    }

    /**
     * lastIndexOf finds the final dot, and a dot at index 0 is ignored. With the dot at index 5,
     * substring(0, 38) keeps the prefix, the dot and 32 characters. The hash goes to the listener
     * with code 118, and is shown as a toast only when pulseEnabled.
     */
    @Override
    public void logWarning(String text) {
        AppContext.log.printf("NF4Scanner.processHash %s\n", text);
        if (bleMode && text.contains(".")) {
            int dotCount = text.lastIndexOf(".");
            if (dotCount > 0) {
                // keep the dot and the 32 characters after it
                String hash = text.substring(0, dotCount + 33);
                if (settings.pulseEnabled) {
                    showToast("Hash (" + hash + ")");
                }
                AppContext.log.printf("NF4Scanner.processHash clear hash %s\n", hash);
                sendToListener(118, -1, hash);
            }
        }
    }

    /**
     * The data is stored as lastPacket only after sending, so disconnect always resends the most
     * recent packet.
     */
    @Override
    public void sendData(byte[] data, int length) {
        super.sendCommand(length);
        super.onRawData(data);
        this.lastPacket = data;
    }

    @Override
    public void logMessage(String text) {
        sendToListener(183, -1, text);
    }

    /**
     * Gives the controller the pending AFI value that setAfi stored.
     */
    @Override
    public byte readByte() {
        return afi;
    }

    @Override
    public void logInfo(String text) {
        AppContext.log.printf("NF2Scanner.showConformationMessage: %s\n", text);
        sendCommandText(text);
    }

    /**
     * The toast adds a "Reader Information" heading; the listener gets the raw text with code 111.
     */
    @Override
    public void logNotice(String text) {
        String message = String.format("Reader Information:\n%s", text);
        showToast(message);
        sendToListener(111, -1, text);
    }

    /**
     * Status true reports 0 and false reports 1. In both cases the AFI is cleared, so an AFI
     * request is acted on until this callback arrives.
     */
    @Override
    public void setConnected(boolean status) {
        if (status) {
            sendWriteAFIResponse(0);
        } else {
            sendWriteAFIResponse(1);
        }

        afi = 0;
    }

    @Override
    public String getName() {
        logger.printf("getScannerWorkingModeFromDB: %s\n", settings.tag);
        return settings.tag;
    }

    /**
     * The first argument is ignored and the bytes are cloned, so later changes by the caller do
     * not affect the pending write. writeWithCheck is left as it is, so a check flag set by
     * sendUnusedCommandB and not yet used still applies.
     */
    @Override
    public void sendUnusedCommand(String unused, byte[] data, int blockIndex) {
        AppContext.log.printf("NF4writeNDEFMessage: %s (%d)\n", Arrays.toString(data), data.length);
        writeBlock = blockIndex;
        ndefMessage = data.clone();
    }

    /**
     * While retries remain and a packet has been sent, the buffers are cleared and the last packet
     * is resent through sendData with lastCommand as the length argument. Otherwise a
     * disconnect-and-reconnect is requested.
     */
    @Override
    public void disconnect() {
        super.onNoResponse();
        if (retryCount > 0 && lastPacket != null) {
            clearPacket();
            sendData(this.lastPacket, this.lastCommand);
            return;
        }

        AppContext.log.println("NF4Scanner.noResponse disconnect and try to connect if auto reconnect\n");
        sendDisconnectAndReconnect();
    }

    /**
     * Like sendUnusedCommand, but it also sets writeWithCheck, so the next NDEF write passes true
     * to writeKeyToCard.
     */
    @Override
    public void sendUnusedCommandB(String unused, byte[] data, int blockIndex) {
        AppContext.log.printf("NF4writeNDEFMessageWithReadCheck: %s (%d)\n", Arrays.toString(data), data.length);
        ndefMessage = data.clone();
        writeBlock = blockIndex;
        writeWithCheck = true;
    }
}
