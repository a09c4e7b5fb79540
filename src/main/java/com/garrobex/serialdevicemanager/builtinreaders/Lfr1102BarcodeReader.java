/*
 * Drives a built-in barcode engine and hands each decoded barcode to the shared reader pipeline.
 * initReader creates the engine with mHandler, starts it, and only then marks the reader enabled
 * and ready. A single scan posts one engine.scan() to the main looper, and constant mode runs a
 * Timer that calls scan() repeatedly. Results come back to mHandler, and iMode decides whether
 * each one is posted. iMode is shared by the caller's thread, the timer thread and the handler.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import app.config.SdmHandler;
import barcode.BarcodeEngine;

public class Lfr1102BarcodeReader extends BuiltInReader {

    /**
     * Stays null if initReader failed; every scan and release path checks it before use.
     */
    private BarcodeEngine engine = null;
    private Timer scanTimer = null;
    /**
     * 0 drops incoming results, 1 posts one result and then returns to 0, and 2 posts every result
     * until stopTriggerScan.
     */
    int iMode = 0;


    Lfr1102BarcodeReader(Context ctx)
    {
        super(ctx);
        // postScanData tags each result with this value.
        super.type = 10;
        SdmHandler.logger.logf("LFR1102BarcodeReader.TYPE: %s\n",type);
    }

    @Override
    protected int getType() {
        return this.type;
    }

    @Override
    protected void initReader() {
        SdmHandler.logger.log("LFR1102BarcodeReader.initReader\n");
        try {
            // If construction throws, the method returns before enabled and builtInReady are set,
            // so the reader stays disabled and engine stays null.
            engine = new BarcodeEngine(this.mHandler);
        } catch (Exception e) {
            SdmHandler.logger.logf("LFR1102BarcodeReader.initReader.error: %s\n",e.getMessage());
            return;
        }

        engine.start();
        super.enabled =true;
        super.builtInReady =true;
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
       if( engine !=null ) {
           // While a constant-scan timer is running, iMode stays 2, so this extra scan does not
           // end constant mode after its result.
           if( scanTimer == null ) {
               iMode = 1;
           }
           SdmHandler.logger.logf("LFR1102BarcodeReader.startTriggerScan [Mode=%d]\n",iMode);
           new Handler(Looper.getMainLooper()).post(
                   new Runnable() {
                       @Override
                       public void run() {
                           engine.scan();
                       }
                   }
           );
       }
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.logger.log("LFR1102BarcodeReader.stopTriggerScan()\n");
        // The timer is nulled so a later startConstantTriggerScan can create a new one, and iMode
        // is reset so late results are dropped.
        if( scanTimer !=null ) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if( engine != null ) {
            engine.stopScan();
        }
        iMode = 0;
    }

    protected void startConstantTriggerScan() {
        // A repeat call while the timer exists does nothing.
        if( scanTimer ==null ) {
            iMode = 2;
            SdmHandler.logger.logf("LFR1102BarcodeReader.startConstantTriggerScan [Mode=%d]\n",iMode);
            scanTimer = new Timer();
            // The first scan runs after 100 ms and then every 200 ms, on the Timer's own thread
            // rather than the main looper.
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if( engine !=null ) {
                        SdmHandler.logger.log("LFR1102BarcodeReader.startConstantTriggerScan.scanThread.scan()\n");
                        engine.scan();
                    }
                }
            },100,200);
        }
    }

    @Override
    protected void onCModeCommand(boolean CmodeState) {
        SdmHandler.logger.logf("LFR1102BarcodeReader [bBuiltItReady:%B] CModeCommand: %B\n", super.builtInReady, CmodeState);
        if( CmodeState ) {
            startConstantTriggerScan();
        } else {
            stopTriggerScan();
        }
    }

    @Override
    protected void onTriggerChanged(boolean trigger) {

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

    @Override
    protected void registerReceiver() {
        // Cancels the timer, then interrupts the engine and stops its scan.
        SdmHandler.logger.log("LFR1102BarcodeReader.releaseReaderResource\n");
        if( scanTimer !=null ) {
            scanTimer.cancel();
        }
        if( engine !=null ) {
            engine.interrupt();
            engine.stopScan();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this reader.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                Bundle data = msg.getData();
                String strData = data.getString("data");
                SdmHandler.logger.logf("LFR1102BarcodeReader mHandler:[iMode:%d]:%s\n",iMode,strData);
                // Example: in single mode a result with what 1001 is posted and iMode drops to 0,
                // so a second result arriving before the next trigger is only logged.
                if( iMode >0) {
                    postScanData(type,strData);
                }

                // single trigger mode ends after one result
                if (iMode == 1)
                    iMode = 0;
            }
        }
    };
}
