package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the trigger control of the SG8108 tablet's scan service (vendor, not served): only
 * the members Lfr1115BarcodeReader calls. While the service runs, a trigger makes it decode the
 * barcode a test put in {@link #barcode} and announce it as the service does, with the
 * "com.rfid.SCAN" broadcast carrying the bytes in "data".
 */
public class TriggerController {
    /** Test end: the barcode in front of the scanner (null: nothing to decode). */
    public static String barcode;
    private final Context context;
    private boolean running;
    private int scanMode;

    public TriggerController(Context context) {
        this.context = context;
    }

    public void startService() {
        running = true;
    }

    public void killService() {
        running = false;
    }

    public void setScanMode(int mode) {
        scanMode = mode;
    }

    public void triggerScan() {
        if (running && barcode != null) {
            Intent intent = new Intent("com.rfid.SCAN");
            intent.putExtra("data", barcode.getBytes());
            context.sendBroadcast(intent);
        }
    }
}
