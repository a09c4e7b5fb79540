/*
 * Reads RFID tags on devices whose model is exactly Juno_T41 through RfidManager, with a broadcast
 * receiver feeding tag, scan-start and scan-stop intents into onScanComplete. initReader calls
 * initRfid to initialise the manager and register the receiver, and registerReceiver calls
 * deinitRfid to release both. A trigger scan is a single read: startTriggerScan arms a one-second
 * timeout, and the first tag received cancels it and stops the scan. Continuous mode, set by
 * onCModeCommand, keeps scanning and posts every tag. scanActive mirrors the scan state reported
 * by broadcasts and gates each stopScan made from the timeout or a tag.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.trimble.mcs.rfid.v1.RfidException;
import com.trimble.mcs.rfid.v1.RfidInfo;
import com.trimble.mcs.rfid.v1.RfidManager;
import com.trimble.mcs.rfid.v1.RfidParameters;
import com.trimble.mcs.rfid.v1.RfidStatusCallback;
import com.trimble.mcs.rfid.v1.aei.AeiTag;
import com.trimble.mcs.rfid.v1.aei.Railcar;

import app.config.SdmHandler;

public class T41Reader extends BuiltInReader {

    /**
     * Built together with scanReceiver in initRfid; it holds the tag-scanned, stop and start
     * notification actions.
     */
    private IntentFilter scanFilter;
    /**
     * True only in continuous mode; when false, tags are accepted only while a single-scan timeout
     * is pending.
     */
    private boolean cModeEnabled;
    /**
     * Updated only by the start and stop scan notifications, not by startScan or stopScan
     * themselves.
     */
    boolean scanActive;
    private BroadcastReceiver scanReceiver;
    /**
     * Both timeout fields are set by startTimeoutScan and cleared by removeTimeoutCallbacks or
     * when the timeout runs; a non-null timeoutRunnable means a single scan is waiting for its
     * first tag.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;


    T41Reader(Context _context) {
        super(_context);
        type = 2;

        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                SdmHandler.logger.log("T41Reader. 1\n");
                // This code will attempt to load the class
                Class.forName("com.trimble.mcs.rfid.v1.RfidManager");

            } catch (ClassNotFoundException e) {
                // This code is executed if the class specified in Class.forName is not found
                SdmHandler.logger.logf("Error T41Reader ClassNotFoundException %s\n", e.toString());
            }

        }

    }

    @Override
    protected int getType() {
        return type;
    }

    @Override
    protected int getMode() {
        return mode;
    }

    @Override
    protected int getPower() {
        // contentEquals needs the exact model string, unlike a substring check; other models
        // return the cached power field.
        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                // Returns the read power from the manager's current parameters, falling back to
                // the cached field when the manager throws RfidException.
                RfidParameters params = RfidManager.getParameters();
                RfidManager.setParameters(params);
                RfidInfo info = RfidManager.getInfo();
                SdmHandler.logger.logf("T41Reader.min power: %d, max power: %d, cur power: %d\n", info.getPowerMin(), info.getPowerMax(), params.getReadPower());
                return params.getReadPower();
            } catch (RfidException e) {
                SdmHandler.logger.logf("T41Reader.Error setting RFID param: %s\n", e.toString());
                return power;
            }
        }
        return power;
    }

    @Override
    protected String getFirmwareVersion() {
        return null;
    }

    @Override
    protected String getSerialNumber() {
        return null;
    }

    @Override
    protected boolean supportsPowerLevel() {
        // Follows enabled, which initRfid sets only after RfidManager.init succeeds.
        return enabled;
    }

    @Override
    protected boolean isValidEpc(String epc) {
        return false;
    }

    @Override
    protected void writeEpcTagData(byte[] epc, byte[] pwd) {
        SdmHandler.logger.log("T41Reader. writeEPCTagData not implemented\n");
    }

    @Override
    public void setPower(int newPower) {
        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                RfidParameters params = RfidManager.getParameters();
                SdmHandler.logger.logf("T41Reader.set RFID power param: %d\n", newPower);
                // The cached value is updated before setReadPower and setParameters run, so if
                // those throw, getPower's fallback still returns the requested power.
                power = newPower;
                params.setReadPower(newPower);
                RfidManager.setParameters(params);
            } catch (RfidException e) {
                SdmHandler.logger.logf("T41Reader.Error setting RFID power param: %s\n", e.toString());
            }
        }

    }

    @Override
    protected void setMode(int newMode) {
        mode = newMode;
    }

    @Override
    protected void setWakeUp(boolean state) {
        SdmHandler.logger.log("T41Reader. setWakeUp not implemented\n");

    }

    @Override
    protected void startTriggerScan() {
        SdmHandler.logger.log("T41Reader.startTriggerScan\n");
        // Clearing continuous mode first makes onScanComplete treat the next tag as the single
        // result.
        cModeEnabled = false;
        // The timeout is armed only when the scan started; after a failed start or on another
        // model no timeout is pending, so onScanComplete drops any tags.
        if (startScan())
            this.startTimeoutScan(); //trigger timeout

    }

    @Override
    protected void stopTriggerScan() {
        cModeEnabled = false;
        // The timeout is cancelled before stopping, so a late timeout cannot stop a scan started
        // afterwards.
        removeTimeoutCallbacks();
        stopScan();
    }

    @Override
    protected void onCModeCommand(boolean active) {
        SdmHandler.logger.logf("T41Reader [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, active);


        // A pending single-scan timeout is dropped so it cannot stop the continuous scan one
        // second later.
        removeTimeoutCallbacks();
        cModeEnabled = active;
        if (cModeEnabled) {
            startScan();
        } else {
            stopScan();
        }
    }

    @Override
    protected void onTriggerChanged(boolean state) {

    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.logger.log("T41Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected String getReaderName() {
        return null;
    }

    @Override
    protected void initReader() {
        initRfid(context);
    }

    @Override
    protected void registerReceiver() {
        // Releases the RFID manager and the scan receiver set up by initReader.
        deinitRfid();
    }

    // called from the scan receiver
    static void dispatchScanIntent(T41Reader reader, Intent intent) {
        reader.onScanComplete(intent);
    }

    public boolean initRfid(Context context) {

        SdmHandler.logger.log("T41Reader.init()\n");

        // Both flags are reset on each init, so continuous mode and scan state never carry over
        // from an earlier session.
        cModeEnabled = false;
        scanActive = false;

        if (Build.MODEL.contentEquals("Juno_T41")) {
            RfidStatusCallback cb;
            try {
                cb = new RfidStatusCallback() {
                    @Override
                    public void onStatusChanged(final boolean status) {
                    }
                };
            } catch (Exception e) {
                SdmHandler.logger.logf("Error initializing RFID Manager: %s\n", e.toString());
                enabled = false;
                return false;
            }

            try {
                // The reader is enabled only if init succeeds; on RfidException it stays disabled
                // and no receiver is registered.
                RfidManager.init(context, 1, cb);
                enabled = true;
                SdmHandler.logger.log("===== T41Reader.Init: Ok!!! =====\n");

            } catch (RfidException e) {
                SdmHandler.logger.logf("Error initializing RFID Manager: %s\n", e.toString());
                enabled = false;
                return false;
            }

            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    T41Reader.dispatchScanIntent(T41Reader.this, intent);
                }
            };

            scanFilter = new IntentFilter();
            scanFilter.addAction("com.sdgsystems.android.rfid.RFID_TAG_SCANNED");
            scanFilter.addAction("com.sdgsystems.android.rfid.RFID_STOP_SCAN_NOTIFICATION");
            scanFilter.addAction("com.sdgsystems.android.rfid.RFID_START_SCAN_NOTIFICATION");

            // Register the scan receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.registerReceiver(scanReceiver, scanFilter, Context.RECEIVER_EXPORTED);
            else
                context.registerReceiver(scanReceiver, scanFilter);
            return true;

        }
        return false;

    }

    public boolean deinitRfid() {
        if (Build.MODEL.contentEquals("Juno_T41")) {

            // Any pending timeout is cancelled before the manager is released, so it cannot call
            // stopScan afterwards.
            removeTimeoutCallbacks();

            try {
                SdmHandler.logger.log("T41Reader.deinit\n");
                RfidManager.deinit();

            } catch (RfidException e) {
                SdmHandler.logger.logf("T41Reader.RfidManager.deinit failed: %s\n", e.toString());
                return false;
            } finally {
                // Runs even when deinit throws, so the receiver is still unregistered; the null
                // check keeps a second call from unregistering it twice.
                if (scanReceiver != null) {
                    context.unregisterReceiver(scanReceiver);
                    scanReceiver = null;
                }
            }
            return true;
        }
        return false;
    }

    private void onScanComplete(Intent data) {

        String action = data.getAction();
        SdmHandler.logger.logf("T41Reader.onScanComplete: %s\n", action);

        if (action.equals("com.sdgsystems.android.rfid.RFID_TAG_SCANNED")) {
            String fieldId = data.getStringExtra("com.sdgsystems.android.rfid.FIELD_ID");
            SdmHandler.logger.logf("T41Reader.onScanComplete.RFID_FIELD_ID [cMode=%B]: %s\n", cModeEnabled, fieldId);

            // In single mode with no pending timeout, e.g. after the one-second timeout fired or
            // stopTriggerScan ran, the tag is ignored. With a pending timeout, the first tag
            // cancels it and stops the scan, so later tags are ignored too.
            if (!cModeEnabled) {
                if (timeoutRunnable == null) {
                    SdmHandler.logger.log("T41Reader.onScanComplete.return!!! \n");
                    return;
                }
                SdmHandler.logger.log("T41Reader.onScanComplete.received scan in Single mode. Need to STOP \n");
                // there exists timeout, so we need to stop T41 scanning (due to timeout set )
                removeTimeoutCallbacks();
                if (scanActive) stopScan();
            }
            // Stays null when decoding throws, which sends the tag to the raw-field path below.
            AeiTag aeiTag = null;

            try {
                // Decode the data field to get an AeiTag object.
                aeiTag = AeiTag.decodeTagData(fieldId);
            } catch (RfidException e) {
                SdmHandler.logger.logf("T41Reader.RfidException.%s!!! \n", e.getMessage());
                e.printStackTrace();
            }

            // Equipment groups 19 and 14 are reported by car number.
            if (aeiTag != null &&
                    (aeiTag.getEquipmentGroup() == 19 ||

                            aeiTag.getEquipmentGroup() == 14)) {
                // The cast relies on tags in these groups decoding as Railcar; the car number is
                // posted instead of the raw field.
                Railcar railcar = (Railcar) aeiTag;

                SdmHandler.logger.logf("Railcar scanned: %s\n", railcar.getCarNumber());

                postScanData(2, String.valueOf(railcar.getCarNumber()));
            } else {
                // Any other tag, including one that failed to decode, is posted as the formatted
                // raw field with reader type 2.
                postScanData(2, formatEpcData(fieldId));
            }

        }
        // Record scan start and stop
        else if (action.equals("com.sdgsystems.android.rfid.RFID_STOP_SCAN_NOTIFICATION")) {
            SdmHandler.logger.log("T41Reader.Scanning stopped\n");
            scanActive = false;
        } else if (action.equals("com.sdgsystems.android.rfid.RFID_START_SCAN_NOTIFICATION")) {
            SdmHandler.logger.log("T41Reader.Scanning started\n");
            scanActive = true;
        }
    }

    static void setTimeoutRunnable(T41Reader reader, Runnable runnable) {
        reader.timeoutRunnable = runnable;
    }

    static void setTimeoutHandler(T41Reader reader, Handler handler) {
        reader.timeoutHandler = handler;
    }

    // stops a single-mode scan after one second
    void startTimeoutScan() {

        SdmHandler.logger.log("T41Reader.StartTimeoutScan\n");

        // The no-argument Handler runs the timeout on the calling thread's Looper, so
        // startTriggerScan must be called from a thread that has one.
        timeoutHandler = new Handler();

        timeoutRunnable = new Runnable() {
            public void run() {
                // Clearing both fields first means a tag arriving after the timeout is ignored by
                // onScanComplete.
                setTimeoutRunnable(T41Reader.this, null);
                setTimeoutHandler(T41Reader.this, null);
                SdmHandler.logger.log("T41Reader.timeoutRunnable.run()\n");
                if (scanActive)
                    stopScan();
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, 1000);
    }

    /**
     * Cancels a pending timeout and clears both fields; with nothing pending it only logs, so
     * repeated calls have no further effect.
     */
    void removeTimeoutCallbacks() {
        if (timeoutHandler != null) {
            SdmHandler.logger.log("T41Reader.removeCallbacksFuncremoveCallbacksFunc.true\n");
            if (timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
            timeoutHandler = null;
        } else
            SdmHandler.logger.log("T41Reader.removeCallbacksFuncremoveCallbacksFunc.false\n");
    }

    public boolean startScan() {
        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                SdmHandler.logger.log("T41Reader.FRfidManager.startScan\n");
                RfidManager.startScan();
            } catch (RfidException e) {
                SdmHandler.logger.logf("T41Reader.Failed to start scan: %s\n", e.toString());
                // A failed start also requests a stop; false is returned so no timeout is armed.
                stopScan();
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean stopScan() {

        // Returns true only when the manager accepted the stop request; scanActive changes later,
        // when the stop notification arrives.
        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                SdmHandler.logger.log("T41Reader.FRfidManager.stopScan\n");
                RfidManager.stopScan();
                return true;
            } catch (RfidException e) {
                SdmHandler.logger.logf("T41Reader.Failed to stop scan: %s\n", e.toString());
                return false;
            }
        }
        return false;
    }


}
