package com.trimble.mcs.rfid.v1;

/**
 * STAND-IN for Trimble's RFID module info (vendor SDK, not served).
 */
public class RfidInfo {
    public int getPowerMin() {
        return 5;
    }

    public int getPowerMax() {
        return 30;
    }
}
