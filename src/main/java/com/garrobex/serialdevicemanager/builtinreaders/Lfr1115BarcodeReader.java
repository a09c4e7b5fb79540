/*
 * Drives a built-in barcode scanner that is triggered through TriggerController and reports
 * results as broadcasts. initReader registers a receiver for "com.rfid.SCAN" results and one for
 * battery changes. Each scan starts the controller's service, sets scan mode 0 and triggers after
 * a 50 ms delay. Constant mode then runs a Timer that triggers every 200 ms. scanReceiver converts
 * each byte payload and posts it when iMode is above 0, and battery levels are forwarded to the
 * device handler. registerReceiver undoes initReader: it unregisters both receivers, stops
 * scanning and drops the controller.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import util.HexUtil;

public class Lfr1115BarcodeReader extends BuiltInReader {

    private Timer scanTimer = null;
    /**
     * Built in initReader and set to null in registerReceiver; the delayed and timer callbacks
     * copy it to a local before use.
     */
    private TriggerController triggerController;
    /**
     * 0 drops broadcasts, 1 posts one result and then kills the service, and 2 posts results until
     * stopped.
     */
    int iMode = 0;
    int batteryLevel;

    Lfr1115BarcodeReader(Context ctx)
    {
        super(ctx);
        type = 12;
        SdmHandler.logger.logf("LFR1115BarcodeReader.TYPE: %s\n",type);
    }

    @Override
    protected int getType() {
        return this.type;
    }

    @Override
    protected void initReader() {
        SdmHandler.logger.log("LFR1115BarcodeReader.initReader\n");
        IntentFilter barcodeIntentFilter = new IntentFilter();
        barcodeIntentFilter.addAction("com.rfid.SCAN");
        // From API 33 a runtime receiver must declare its export state. The scan receiver is
        // exported so broadcasts from other apps reach it, and the system battery broadcast still
        // arrives with NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(scanReceiver, barcodeIntentFilter, Context.RECEIVER_EXPORTED);

        } else
            context.registerReceiver(scanReceiver, barcodeIntentFilter);

        IntentFilter intentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is sticky, so batteryReceiver gets the current level as soon as
        // it is registered.
        intentFilter.addAction(android.content.Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(batteryReceiver, intentFilter);
        }

        // The controller is built only on the first init, and its service is stopped straight
        // away. The scanner stays off until a trigger starts it, and builtInReady is set only
        // here.
        if( triggerController == null ) {
            triggerController = new TriggerController(context);
            triggerController.killService();
            builtInReady = true;
        }

        // Set on every init, unlike builtInReady.
        super.enabled =true;

    }

    @Override
    protected boolean supportsPowerLevel() {
        return super.enabled;
    }

    @Override
    protected void setWakeUp(boolean bWakeUp) {

    }

    @Override
    public void setPower(int power) {

    }

    @Override
    protected int getPower() {
        return 0;
    }

    @Override
    protected boolean isValidEpc(String epc) {
        return false;
    }

    @Override
    protected void writeEpcTagData(byte[] tagID, byte[] epc) {

    }

    @Override
    protected void startTriggerScan() {
        SdmHandler.logger.log("LFR1115BarcodeReader.startTriggerScan\n");
        if( triggerController !=null ){
            triggerController.startService();
            triggerController.setScanMode(0);
            iMode = 1;
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // thread that has one. The 50 ms delay lets the just-started service come up before
            // the trigger.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            TriggerController controller = triggerController;
                            if( controller !=null ){
                                controller.triggerScan();
                            }

                        }
                    }, 50);
        }
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.logger.log("LFR1115BarcodeReader.stopTriggerScan\n");
        // iMode returns to 0 last, so broadcasts that arrive after the service is killed are
        // dropped.
        if( scanTimer !=null ){
            scanTimer.cancel();
            scanTimer = null;
        }
        if( triggerController !=null ){
            triggerController.killService();
        }
        iMode = 0;
    }

    protected void startConstantTriggerScan() {
        SdmHandler.logger.log("LFR1115BarcodeReader.startConstantTriggerScan\n");
        if( scanTimer ==null ) {
            // triggerController is used without a null check here, so initReader must have run
            // first.
            triggerController.startService();
            triggerController.setScanMode(0);
            iMode = 2;
            new android.os.Handler().postDelayed(

                    new Runnable() {
                        @Override
                        public void run() {

                            SdmHandler.logger.logf("LFR1115BarcodeReader.startConstantTriggerScan.postDelayed.run() [mode: %d]\n",iMode);
                            // If stop ran during the 50 ms delay, iMode is no longer 2 and no
                            // timer starts. With two quick calls, the second runnable finds
                            // scanTimer already set and returns.
                            if( scanTimer !=null || iMode != 2 ) {
                                return;
                            }
                            scanTimer = new Timer();

                            // Triggers run 100 ms after scheduling and then every 200 ms, on the
                            // Timer's thread.
                            scanTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    TriggerController controller = triggerController;
                                    if( controller !=null ){
                                        controller.triggerScan();
                                    }
                                }
                            },100,200);

                        }
                    }, 50);
        }
    }

    @Override
    protected void onCModeCommand(boolean CmodeState) {
        SdmHandler.logger.logf("LFR1115BarcodeReader [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, CmodeState);
        if( CmodeState ) {
            startConstantTriggerScan();
        } else {
            stopTriggerScan();
        }
        SdmHandler.logger.logf("LFR1115BarcodeReader.CModeCommand.end. iMode:%d\n",iMode);
    }

    @Override
    protected void onTriggerChanged(boolean trigger) {

    }

    @Override
    protected void registerReceiver() {
        SdmHandler.logger.log("LFR1115BarcodeReader.releaseReaderResource\n");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must follow initReader and run once per registration.
        context.unregisterReceiver(scanReceiver);
        context.unregisterReceiver(batteryReceiver);
        if( scanTimer !=null ) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if( triggerController !=null ){
            triggerController.killService();
            // With the controller nulled, the next initReader builds a new one and sets
            // builtInReady again.
            triggerController = null;
        }
    }

    @Override
    protected void checkBatteryLevel() {

    }

    @Override
    protected String getReaderName() {
        return null;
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
    protected int getMode() {
        return 0;
    }

    @Override
    protected void setMode(int mode) {

    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            byte[] barocode1 = arg1.getByteArrayExtra("data");
            if (barocode1 != null) {
                // The whole byte array is converted with HexUtil before it is logged or posted.
                String scanResult = HexUtil.bytesToString(barocode1, barocode1.length);
                SdmHandler.logger.logf("LFR1115BarcodeReader receiver.[iMode=%d]:%s\n",iMode,scanResult);
                if( iMode >0) {
                    postScanData(type,scanResult);
                }

                // single trigger mode ends after one result
                if (iMode == 1) {
                    SdmHandler.logger.log("LFR1115BarcodeReader receiver.killService after SingleMode\n");
                    if( triggerController !=null ){
                        triggerController.killService();
                    }

                    iMode = 0;
                }
            }
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw "level" extra is forwarded, with 0 used when it is missing; it is not scaled
            // against the broadcast's "scale" extra.
            batteryLevel = intent.getIntExtra("level", 0);
            SdmHandler.logger.logf("LFR1115BarcodeReader batteryReceiver level = %s\n",batteryLevel);
            DeviceManagerHolder.getInstance().getDeviceHandler().onBatteryLevel("LFR1115 Battery ", batteryLevel);

        }
    };

}
