/*
 * Drives the XG200's scanner through the device ScanManager SDK. initReader, only on a model
 * containing "XG200", creates the manager and decode holder, registers a receiver for
 * "device.common.USERMSG", disables the trigger and applies scanner settings, then sets enabled so
 * the manager treats the reader as active. Each broadcast fills the shared DecodeResult and posts
 * its text unless it reads "read_fail". Trigger and constant-mode calls switch the SDK trigger
 * mode and state, using scanManager directly, so they need initReader first; registerReceiver
 * undoes the setup.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import device.common.DecodeResult;
import device.common.ScanConst;
import device.sdk.ScanManager;

import java.lang.reflect.Field;

import app.config.SdmHandler;

public class JanamXg200Reader extends BuiltInReader {
    /**
     * Also a case label in BuiltInReaderManager.getReaderLabel, so it must stay distinct from that
     * switch's other cases.
     */
    public static final int TYPE = 13;

    protected ScanManager scanManager = null;
    ScanResultReceiver resultReceiver = null;

    boolean triggerEnabled = false;
    /**
     * Result type found on the scanner before configureScanner forces 0; registerReceiver writes
     * it back. Stays 2 if configureScanner never ran.
     */
    private int resultType = 2;
    /**
     * Static, so shared by every instance; initReader replaces it, and the receiver reads it
     * through getDecodeResult.
     */
    private static DecodeResult decodeResult;

    JanamXg200Reader(Context context) {
        super(context);

        type = TYPE;
    }

    static DecodeResult getDecodeResult() {
        return decodeResult;
    }

    /*
    Configures trigger mode, result type, symbologies and scan feedback
     */
    protected void configureScanner(){

        // Saved before any change so release can restore it. Each setting below is written only
        // when its current value differs.
        resultType = scanManager.aDecodeGetResultType();
        if (scanManager.aDecodeGetTriggerMode() != 0) {
            scanManager.aDecodeSetTriggerMode(0);
        }
        if (scanManager.aDecodeGetResultType() != 0) {
            scanManager.aDecodeSetResultType(0);
        }
        if (scanManager.aDecodeGetDecodeEnable() != 1){
            scanManager.aDecodeSetDecodeEnable(1);
        }


        int enable;

        ScanConst.SymbologyID.class.getFields();
        for(Field f : ScanConst.SymbologyID.class.getFields())
        {
            try
            {
                // Symbology fields are static, so getInt ignores its object argument.
                int symbology = f.getInt(f);
                // Default 0 disables every symbology not listed. Example: a field valued 13 sets
                // enable to 1 and is switched on if it reads anything else; a field valued 0 or 69
                // gets -1 and is not touched.
                enable = 0;

                // -1 leaves the symbology untouched
                switch (symbology)
                {
                    case 13:
                    case 33:
                    case 49:
                    case 56:
                    case 57:
                    case 58: enable = 1; break;
                    case 0:
                    case 69: enable = -1; break;
                }

                if(enable != -1) {
                    if (scanManager.aDecodeSymGetEnable(symbology) != enable)
                        scanManager.aDecodeSymSetEnable(symbology, enable);
                }

            } catch (IllegalAccessException e) { }
        }

        if (scanManager.aDecodeGetBeepEnable() != 1){
            scanManager.aDecodeSetBeepEnable(1);
        }
        if (scanManager.aDecodeGetLedEnable() != 1){
            scanManager.aDecodeSetLedEnable(1);
        }
        if (scanManager.aDecodeGetVibratorEnable() != 1){
            scanManager.aDecodeSetVibratorEnable(1);
        }
        if (scanManager.aDecodeGetVibratorSuccessInterval() != 250){
            scanManager.aDecodeSetVibratorSuccessInterval(250);
        }
        if (scanManager.aDecodeGetVibratorFailInterval() != 0){
            scanManager.aDecodeSetVibratorFailInterval(0);
        }
        if (scanManager.aDecodeGetAimOn() != 1){
            scanManager.aDecodeSetAimOn(1);
        }
        if (scanManager.aDecodeGetIllumOn() != 0){
            scanManager.aDecodeSetIllumOn(0);
        }
    }

    protected void startConstantTriggerScan()
    {
        SdmHandler.logger.log("JanamXG200Reader.startConstantTriggerScan\n");

        // Mode 2 here, whereas startTriggerScan and stopTriggerScan set mode 0.
        scanManager.aDecodeSetTriggerMode(2);

        setTriggerEnabled(true);
        setTriggerOn(true);
    }

    protected void setTriggerOn(boolean triggerOn)
    {
        scanManager.aDecodeSetTriggerOn(triggerOn ? 1 : 0);
    }

    class ScanResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // scanManager is null after registerReceiver, so broadcasts arriving then are ignored.
            if (scanManager != null)
            {
                try
                {
                    // Fills the shared DecodeResult in place, and its toString supplies the scan
                    // text. A "read_fail" text is logged but not posted, and any exception is
                    // printed and dropped.
                    scanManager.aDecodeGetResult(getDecodeResult());
                    String data = getDecodeResult().toString();
                    SdmHandler.logger.logf("JanamXG200Reader ScanResultReceiver.onReceive[BarType: %s]: %s \n", getDecodeResult().symName, data);
                    if (!data.equalsIgnoreCase("read_fail"))
                    {
                        postScanData(JanamXg200Reader.TYPE, data);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCModeCommand(boolean enableTrigger) {
        SdmHandler.logger.logf("JanamXG200Reader [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, enableTrigger);
        if(enableTrigger) {
            startConstantTriggerScan();
        } else {
            stopTriggerScan();
        }
    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.logger.log("JanamXG200Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected String getReaderName() {
        // Returns null, which BuiltInReaderManager.getReaderName passes through unchanged.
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
        SdmHandler.logger.log("JanamXG200Reader.initReader\n");
        // Checked again here, so a direct call on another model leaves the reader disabled and
        // unregistered.
        if(Build.MODEL.contains("XG200")) {
            scanManager = new ScanManager();

            resultReceiver = new ScanResultReceiver();
            decodeResult = new DecodeResult();

            if (scanManager != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 the flag form is used, so the receiver is registered as not
                    // exported.
                    context.registerReceiver(resultReceiver, new IntentFilter("device.common.USERMSG"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(resultReceiver, new IntentFilter("device.common.USERMSG"));
                }
                // The trigger stays disabled until startTriggerScan or startConstantTriggerScan
                // enables it.
                setTriggerEnabled(false);
                configureScanner();

                // enabled is what supportsPowerLevel reports, so from here the manager lists this
                // reader as active.
                this.enabled = true;
                builtInReady = true;
            }
        }
    }

    @Override
    protected boolean supportsPowerLevel() {
        return enabled;
    }

    @Override
    protected void registerReceiver() {
        SdmHandler.logger.log("JanamXG200Reader.releaseReaderResource\n");
        // Acts as the release step: the receiver is removed, the saved result type restored and
        // scanManager dropped, so start, stop and constant-mode calls need initReader again.
        try {
            context.unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }

        resultReceiver = null;
        if (scanManager != null) {
            scanManager.aDecodeSetResultType(resultType);
        }
        scanManager = null;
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
        SdmHandler.logger.log("JanamXG200Reader.startTriggerScan\n");

        // A single scan: mode 0, then the trigger is enabled and switched on.
        scanManager.aDecodeSetTriggerMode(0);

        setTriggerEnabled(true);
        setTriggerOn(true);
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.logger.log("JanamXG200Reader.stopTriggerScan\n");

        // Resetting the mode to 0 also ends constant mode before the trigger is disabled and
        // switched off.
        scanManager.aDecodeSetTriggerMode(0);

        setTriggerEnabled(false);
        setTriggerOn(false);
    }

    @Override
    protected void writeEpcTagData(byte[] existingEpc, byte[] newEpc) {

    }

    protected void setTriggerEnabled(boolean enable) {

        // The field always records the request; the SDK is written only when its state differs.
        triggerEnabled = enable;

        boolean currentEnableState = scanManager.aDecodeGetTriggerEnable() == 1;
        if(    currentEnableState != enable) {
            scanManager.aDecodeSetTriggerEnable(enable ? 1 : 0);
        }
    }
}
