package com.trimble.mcs.rfid.v1;

/**
 * STAND-IN for Trimble's RFID parameters (vendor SDK, not served).
 */
public class RfidParameters {
    private int readPower = 30;

    public int getReadPower() {
        return readPower;
    }

    public void setReadPower(int readPower) {
        this.readPower = readPower;
    }
}
