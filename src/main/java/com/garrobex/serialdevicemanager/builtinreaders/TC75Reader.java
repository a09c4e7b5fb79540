/*
 * Receives barcode results from the device's own scan broadcasts on models whose name contains
 * TC75 and posts them with reader type 7. initReader registers scanReceiver for the
 * TC75-barcode-scan action and registerReceiver unregisters it. The trigger, mode, power and
 * tag-writing methods do nothing or return constants, so this reader only reports scans.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.config.SdmHandler;

public class TC75Reader extends BuiltInReader {

    TC75Reader(Context _context) {
        super(_context);
        type = 7;
    }

    @Override
    protected void onCModeCommand(boolean active) {
    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.logger.log("TC75Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected int getType() {
        return type;
    }

    @Override
    protected int getMode() {
        // Fixed at 0, and setMode ignores its argument.
        return 0;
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
    protected boolean supportsPowerLevel() {
        // Follows enabled, set by the model check in initReader, although getPower always returns
        // 0 and setPower ignores its argument.
        return enabled;
    }

    @Override
    protected boolean isValidEpc(String epc) {
        return false;
    }

    @Override
    protected void writeEpcTagData(byte[] epc, byte[] pwd) {
        SdmHandler.logger.log("TC75Reader. writeEPCTagData not implemented\n");
    }

    @Override
    public void setPower(int newPower) {
    }

    @Override
    protected void setMode(int newMode) {

    }

    @Override
    protected void setWakeUp(boolean state) {
        SdmHandler.logger.log("TC75. setWakeUp not implemented\n");
    }

    @Override
    protected void startTriggerScan() {

    }

    @Override
    protected void stopTriggerScan() {
    }

    @Override
    protected void onTriggerChanged(boolean state) {

    }

    @Override
    protected String getReaderName() {
        return null;
    }

    @Override
    protected void initReader() {

        this.context = context;
        if (Build.MODEL.contains("TC75")) {
            enabled = true;

            // API 33 and later take an export flag; RECEIVER_EXPORTED lets broadcasts sent from
            // outside this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.registerReceiver(scanReceiver, new IntentFilter("TC75-barcode-scan"), Context.RECEIVER_EXPORTED);
            else
                context.registerReceiver(scanReceiver, new IntentFilter("TC75-barcode-scan"));

        } else {
            enabled = false;
            SdmHandler.logger.log("TC75Reader  NOT FOUND\n");
        }
    }

    @Override
    protected void registerReceiver() {

        // Undoes the registration made in initReader.
        context.unregisterReceiver(scanReceiver);

    }

    /**
     * Process received intents here.
     */
    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (action.equals("TC75-barcode-scan")) {
                SdmHandler.logger.log("received TC75 braodcast scan\n");
                // The barcode text is read from the first extra key, then the second; if both are
                // missing, the broadcast is dropped without posting.
                String barcodeData = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string");
                if (barcodeData == null) {
                    SdmHandler.logger.log("received TC75 braodcast first scan data is null\n");
                    barcodeData = intent.getStringExtra("com.symbol.datawedge.data_string");
                    if (barcodeData == null) {
                        SdmHandler.logger.log("received TC75 braodcast second scan data is null\n");
                        return;
                    }
                }
                // Posted with type 7, the same value set in the constructor.
                postScanData(7, barcodeData);

            }
        }
    };

}
