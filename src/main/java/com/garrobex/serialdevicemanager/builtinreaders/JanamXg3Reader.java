/*
 * Drives the XG3's scanner through the system "ScannerService" binder. initReader, only on a model
 * containing "XG3", registers a receiver for "device.scanner.USERMSG", looks up the service and
 * configures it. enabled follows whether the service was found, which decides whether the manager
 * treats the reader as active. Each broadcast reuses one static DecodeResult, fetches the latest
 * result from the service and posts its text unless it reads "read_fail". Trigger calls go
 * straight to the service and print RemoteExceptions; registerReceiver removes the receiver,
 * deinitializes the service and clears it.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import device.scanner.DecodeResult;
import device.scanner.IScannerService;

import app.config.SdmHandler;

public class JanamXg3Reader extends BuiltInReader {
    /**
     * Matches the JanamXg3Reader.TYPE case in BuiltInReaderManager.getReaderLabel.
     */
    public static final int TYPE = 8;
    /**
     * Static, so every instance and the inner receiver share one service handle, and
     * registerReceiver clears it for all of them.
     */
    private static IScannerService scannerService;
    /**
     * Created once and reused for every scan.
     */
    private static DecodeResult decodeResult = new DecodeResult();

    /**
     * Created with the instance; initReader registers it and registerReceiver removes it.
     */
    XG3ScanResultReceiver resultReceiver = new XG3ScanResultReceiver();

    JanamXg3Reader(Context context) {
        super(context);
        this.type = TYPE;
    }

    private IntentFilter createScanFilter() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("device.scanner.USERMSG");
        return intent;
    }

    /*
        Registers the result receiver and configures the scanner service
     */
    private void initScanner() throws RemoteException {
        SdmHandler.logger.log("JanamXG3Reader.initScanner\n");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(resultReceiver, createScanFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(resultReceiver, createScanFilter());
        }

        // The receiver is registered before the service lookup. If the lookup gives null,
        // initReader unregisters it again and builtInReady stays false.
        IBinder binder = ServiceManager.getService("ScannerService");
        scannerService = IScannerService.Stub.asInterface(binder);
        if (scannerService != null) {
            // Waits half a second after aDecodeAPIInit before configuring; an interrupt just ends
            // the wait early.
            scannerService.aDecodeAPIInit();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            scannerService.aDecodeSetDecodeEnable(1); //Enable the Decode

            // Result type and trigger mode go to 0. The symbology calls that follow only switch on
            // five symbologies and leave all others as the service had them, unlike the XG200
            // reader, which disables unlisted ones.
            scannerService.aDecodeSetResultType(0);

            scannerService.aDecodeSetTriggerMode(0);

            //Main Symbology
            scannerService.aDecodeSymSetEnable(56, 1);
            scannerService.aDecodeSymSetEnable(57, 1);
            scannerService.aDecodeSymSetEnable(49, 1);
            scannerService.aDecodeSymSetEnable(24, 1);
            scannerService.aDecodeSymSetEnable(13, 1);

            // Both flags are set only here, once the service exists.
            this.enabled = true;
            builtInReady = true;
        }
    }

    static IScannerService getScannerService() {
        return scannerService;
    }

    static DecodeResult getDecodeResult() {
        return decodeResult;
    }

    protected void startConstantTriggerScan()
    {
        SdmHandler.logger.log("JanamXG3Reader.startConstantTriggerScan\n");

        try {
            // Only the mode changes, to 2; the trigger is not switched on here, unlike the XG200
            // reader.
            scannerService.aDecodeSetTriggerMode(2);
        } catch(RemoteException ex) {
            ex.printStackTrace();
        }
    }

    public class XG3ScanResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Null before initReader finds the service and after registerReceiver, so broadcasts
            // at those times are ignored.
            if (getScannerService() != null)
            {
                try
                {
                    // Clears the previous result, since the same object is refilled for each scan.
                    getDecodeResult().recycle();
                    getScannerService().aDecodeGetResult(getDecodeResult());
                    String data = getDecodeResult().toString();
                    SdmHandler.logger.logf("ScanResultReceiver.onReceive: %s\n", data);
                    // A "read_fail" text is logged but not posted.
                    if (!data.equalsIgnoreCase("read_fail"))
                    {
                        postScanData(JanamXg3Reader.TYPE, data);
                    }
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCModeCommand(boolean enableTrigger) {
        SdmHandler.logger.logf("JanamXG3Reader [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, enableTrigger);
        if(enableTrigger) {
            startConstantTriggerScan();
        } else {
            stopTriggerScan();
        }
    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.logger.log("JanamXG3Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected String getReaderName() {
        // Returns null, which BuiltInReaderManager.getReaderName passes through.
        return null;
    }

    @Override
    protected int getPower() {
        return 0;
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
    protected int getType() {
        return type;
    }

    @Override
    protected void initReader() {
        SdmHandler.logger.log("JanamXG3Reader.initReader\n");
        // Model checked again, so a direct call on another model does nothing.
        if(Build.MODEL.contains("XG3")) {
            try {
                initScanner();
                // Set only when initScanner found the service. Otherwise the receiver is
                // unregistered here, since the manager releases only enabled readers.
                if (scannerService == null) {
                    context.unregisterReceiver(resultReceiver);
                }
                this.enabled = scannerService != null;
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected boolean supportsPowerLevel() {
        return enabled;
    }

    @Override
    protected void registerReceiver() {
        SdmHandler.logger.log("JanamXG3Reader.releaseReaderResource\n");
        // No guard here: the manager calls this only for readers reporting supportsPowerLevel,
        // that is enabled, and initReader leaves the receiver registered in that case.
        context.unregisterReceiver(resultReceiver);

        if(scannerService != null)
        {
            try {
                scannerService.aDecodeAPIDeinit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Cleared even if deinit failed, and for every instance, since the field is static.
        scannerService = null;
    }

    @Override
    protected void onTriggerChanged(boolean value) {

    }

    @Override
    public void setPower(int value) {

    }

    @Override
    protected boolean isValidEpc(String value) {
        return false;
    }

    @Override
    protected void setMode(int value) {

    }

    @Override
    protected void setWakeUp(boolean value) {

    }

    @Override
    protected void startTriggerScan() {
        SdmHandler.logger.log("JanamXG3Reader.startTriggerScan\n");
        try {
            // Mode 1 and trigger on; stopTriggerScan only switches the trigger off and leaves the
            // mode as last set.
            scannerService.aDecodeSetTriggerMode(1);
            scannerService.aDecodeSetTriggerOn(1);
        } catch(RemoteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.logger.log("JanamXG3Reader.stopTriggerScan\n");
        try {
            scannerService.aDecodeSetTriggerOn(0);
        } catch(RemoteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void writeEpcTagData(byte[] existingEpc, byte[] newEpc) {

    }
}
