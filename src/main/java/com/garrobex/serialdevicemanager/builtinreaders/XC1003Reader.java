/*
 * Holds the settings of a built-in reader with type 3 without driving any hardware: mode and power
 * are only stored, and the trigger, init and teardown methods are empty. onCModeCommand logs and
 * routes to startCModeScan or stopTriggerScan, both of which do nothing here, while getReaderName
 * returns lastCode.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import app.config.SdmHandler;

public class XC1003Reader extends BuiltInReader {

    /**
     * Starts empty and is the value getReaderName returns.
     */
    String lastCode = "";

    XC1003Reader(Context _context) {
        super(_context);
        type = 3;

    }

    @Override
    protected void onCModeCommand(boolean active) {
        SdmHandler.logger.logf("XC1003Reader [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, active);


        // Activation calls startCModeScan, a protected hook that subclasses can override;
        // deactivation goes to stopTriggerScan.
        if (active) {
            startCModeScan();
        } else {
            stopTriggerScan();
        }
    }

    protected void startCModeScan() {

    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.logger.log("XC1003Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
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
        SdmHandler.logger.log(" XC1003Reader  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");
        // Returns whatever setPower last stored, with no query to a device.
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
        return enabled;
    }

    @Override
    protected boolean isValidEpc(String epc) {
        return false;
    }

    @Override
    protected void writeEpcTagData(byte[] epc, byte[] pwd) {
        SdmHandler.logger.log("XC1003Reader. writeEPCTagData not implemented\n");
    }

    @Override
    public void setPower(int newPower) {
        // Only stored for getPower; nothing reaches a device.
        power = newPower;
        SdmHandler.logger.log(" XC1003Reader  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void setMode(int newMode) {
        mode = newMode;
    }

    @Override
    protected void setWakeUp(boolean state) {
        SdmHandler.logger.log("XC1003Reader. setWakeUp not implemented\n");
    }

    @Override
    protected void startTriggerScan() {
    }

    @Override
    protected void stopTriggerScan() {
    }

    @Override
    protected void onTriggerChanged(boolean state) {
        SdmHandler.logger.logf("XC1003Reader setConstantRead: %B\n", state);
    }

    @Override
    protected String getReaderName() {
        return lastCode;
    }

    @Override
    protected void initReader() {

    }

    @Override
    protected void registerReceiver() {
    }


}
