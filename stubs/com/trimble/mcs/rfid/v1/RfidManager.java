package com.trimble.mcs.rfid.v1;

import android.content.Context;

/**
 * STAND-IN for Trimble's RfidManager (Juno T41 RFID SDK, not served): only the members T41Reader
 * calls. Tags reach the app as the SDK's "com.sdgsystems.android.rfid.RFID_TAG_SCANNED" broadcast,
 * which a test sends itself; {@link #scanning} tells whether a scan was started.
 */
public class RfidManager {
    private static RfidParameters parameters = new RfidParameters();
    private static boolean initialized;
    /** Test end: true between startScan and stopScan. */
    public static boolean scanning;

    public static void init(Context context, int mode, RfidStatusCallback callback) throws RfidException {
        initialized = true;
    }

    public static void deinit() throws RfidException {
        initialized = false;
    }

    private static void check() throws RfidException {
        if (!initialized) {
            throw new RfidException("RFID manager not initialized");
        }
    }

    public static RfidParameters getParameters() throws RfidException {
        check();
        RfidParameters copy = new RfidParameters();
        copy.setReadPower(parameters.getReadPower());
        return copy;
    }

    public static void setParameters(RfidParameters params) throws RfidException {
        check();
        parameters = params;
    }

    public static RfidInfo getInfo() throws RfidException {
        check();
        return new RfidInfo();
    }

    public static void startScan() throws RfidException {
        check();
        scanning = true;
    }

    public static void stopScan() throws RfidException {
        check();
        scanning = false;
    }
}
