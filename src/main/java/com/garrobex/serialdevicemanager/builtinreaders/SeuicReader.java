/*
 * Drives a built-in barcode reader on devices whose model contains PDT-90P by starting and binding
 * SeuicKeyService, then receiving its results and key events as in-process local broadcasts.
 * initReader must run first: it sets enabled, starts and binds the service and registers
 * keyReceiver. Only after onServiceConnected stores keyService and sets builtInReady can
 * startTriggerScan send a scan command. Decoded codes are posted with reader type 5, and a
 * repeating timer can re-trigger scans while it is running. registerReceiver undoes the work of
 * initReader.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import app.config.SdmHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Built-in barcode reader for the PDT-90P, driven through {@link SeuicKeyService}.
 */
public class SeuicReader extends BuiltInReader {


    /**
     * Set only in onServiceConnected; while it is null, startTriggerScan logs and sends nothing.
     */
    SeuicKeyService keyService;
    /**
     * Built in initReader and reused by registerReceiver to stop the same service it started.
     */
    private Intent serviceIntent;
    /**
     * Read by keyReceiver on each key_down broadcast and set through setWakeUp.
     */
    boolean wakeUpEnabled;

    SeuicReader(Context _context) {
        super(_context);
        type = 5;
    }

    @Override
    protected void onCModeCommand(boolean active) {
        SdmHandler.logger.logf("SEUICScanner CModeCommand: %B\n", active);
    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.logger.log("SEUICScanner. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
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
        SdmHandler.logger.log(" SEUICScanner  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");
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
        // Follows enabled, which initReader sets from the device model; power itself is only
        // stored locally by setPower.
        return enabled;
    }

    @Override
    protected boolean isValidEpc(String epc) {
        return false;
    }

    @Override
    public void setPower(int power) {
        // Stored so getPower can return it; nothing is sent to the scanner.
        this.power = power;
        SdmHandler.logger.log(" SEUICScanner  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void setWakeUp(boolean state) {
        SdmHandler.logger.logf("SEUICScanner  setWakeUp %b\n", state);
        wakeUpEnabled = state;
    }

    @Override
    protected void writeEpcTagData(byte[] epc, byte[] pwd) {
        SdmHandler.logger.log(" SEUICScanner  writeEPCTagData NOT IMPLEMENTED FOR THIS SCANNER\n");


    }

    /**
     * Non-null exactly while the repeat timer runs, because both fields are set together in
     * startCModeTimer and cleared together in stopCModeTimer; keyReceiver uses it as the running
     * flag.
     */
    TimerTask cModeTask = null;
    Timer cModeTimer = null;

    @Override
    protected void startTriggerScan() {
        SdmHandler.logger.log("SEUICScanner  startTriggerScan\n");

        if (keyService != null)
            keyService.sendCommandScan();
        else
            SdmHandler.logger.log("SEUICScanner. mSeuicKeyServiceBinder == null !!!\n");
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.logger.log(" SEUICScanner  stopTriggerScan\n");
        onCModeCommand(false);
    }

    @Override
    protected void onTriggerChanged(boolean state) {
        SdmHandler.logger.logf("SEUICScanner setConstantRead: %B\n", state);

    }

    @Override
    protected String getReaderName() {
        return null;
    }

    @Override
    protected void initReader() {
        // Substring match, so any model name containing PDT-90P enables the reader; other devices
        // get enabled false and nothing is started or registered.
        if (Build.MODEL.contains("PDT-90P")) {
            enabled = true;
            SdmHandler.logger.log("##########SEUICScanner.initReader.Start SeuicKeyService##########\n");
            try {
                serviceIntent = new Intent(context, SeuicKeyService.class);
                context.startService(serviceIntent);
            } catch (Exception e) {
                SdmHandler.logger.logf("SEUICScanner.initReader.Start SeuicKeyService. Exception: %s\n", e.getMessage());
            }

            // BIND_AUTO_CREATE delivers keyService asynchronously through serviceConnection; a
            // SecurityException is logged and leaves keyService null.
            try {
                context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                // Handle the exception here, which will prevent the app from crashing, but the service will not be bound
                Log.d("ScanServiceSettings", "SEUICScanner.bindSeuicKeyService. SecurityException. " + e.getMessage());
                SdmHandler.logger.logf("SEUICScanner.bindSeuicKeyService. SecurityException: %s\n", e.getMessage());
            }

            // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's
            // process reach keyReceiver.
            IntentFilter scannerBtnBroadcastReceiverFilter = new IntentFilter("seuic.android.scanner.code_sdm");
            scannerBtnBroadcastReceiverFilter.addAction("seuic.android.scanner.key_down");
            LocalBroadcastManager.getInstance(context).registerReceiver(keyReceiver, scannerBtnBroadcastReceiverFilter);
        } else {
            enabled = false;
            SdmHandler.logger.log("SEUICScanner  NOT FOUND\n");
        }
    }

    @Override
    protected void registerReceiver() {

        // Guarded by the same model check as initReader, so on other devices nothing is torn down.
        if (Build.MODEL.contains("PDT-90P")) {
            // The repeat timer is stopped first so it cannot send scan commands to a service that
            // is being unbound.
            stopCModeTimer();

            LocalBroadcastManager.getInstance(context).unregisterReceiver(keyReceiver);
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example after a failed bind in initReader; the exception is logged and stopService
            // still runs.
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                SdmHandler.logger.logf("SEUICScanner.unbindSeuicKeyService. Exception: %s\n", e.getMessage());
            }
            context.stopService(serviceIntent);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            SdmHandler.logger.log("SEUICScanner:onServiceConnected !!!!\n");
            // The cast to SeuicKeyBinder only succeeds when the service returns that binder type
            // from the same process.
            keyService = ((SeuicKeyService.SeuicKeyBinder) iBinder).getService();

            keyService.setLogger(SdmHandler.logger);
            // Readiness is flagged only after keyService is set, so callers checking builtInReady
            // never reach a null service.
            builtInReady = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdmHandler.logger.log("SEUICScanner:onServiceDisconnected\n");
        }
    };

    BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            SdmHandler.logger.logf("SEUICScanner:BroadcastReceiver. Action: %s\n", action);
            if (action.equals("seuic.android.scanner.code_sdm")) {
                String value = intent.getStringExtra("code");
                // Posted with type 5, the same value set in the constructor; the code extra is
                // passed as is, even if absent.
                postScanData(5, value);
                // Restarts the timer only if it is already running, which moves the next repeat
                // scan to 50 ms after this result and then every 3500 ms.
                if (cModeTask != null)
                    startCModeTimer();
            }
            if (action.equals("seuic.android.scanner.key_down")) {
                // A missing key extra yields -1, which never matches 250.
                int key = intent.getIntExtra("key", -1);
                SdmHandler.logger.logf("SEUICScanner:ACTION_KEY_DOWN %d\n", key);
                // key 250 wakes the app up when wake-up is enabled
                if (wakeUpEnabled)
                    if (key == 250) {
                        SdmHandler.logger.log("SEUICScanner:send wake up local broadcast\n");
                        Intent intent1 = new Intent("SeuicKeyService.wake up");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                    }
            }
        }
    };

    void startCModeTimer() {
        // Any previous timer is cancelled first, so at most one timer thread repeats scans.
        stopCModeTimer();
        SdmHandler.logger.log("SEUICScanner.startCModeTimer\n");

        cModeTask = new TimerTask() {
            @Override
            public void run() {
                SdmHandler.logger.log("SEUICScanner.startCModeTimer.run()\n");

                startTriggerScan();
            }
        };
        cModeTimer = new Timer();
        // First run after 50 ms, then every 3500 ms, e.g. at 50, 3550 and 7050 ms; each run calls
        // startTriggerScan on the timer's own thread.
        cModeTimer.schedule(cModeTask, 50, 3500);
    }

    void stopCModeTimer() {
        SdmHandler.logger.log("SEUICScanner.stopCModeTimer\n");

        if (cModeTask != null) {
            // Both cancels are needed: TimerTask.cancel stops further runs of the task, while
            // Timer.cancel ends the timer's background thread.
            cModeTask.cancel();
            cModeTimer.cancel();
            cModeTask = null;
            cModeTimer = null;
        }
    }
}
