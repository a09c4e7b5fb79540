package com.trimble.mcs.rfid.v1;

/**
 * STAND-IN for Trimble's RFID status callback (vendor SDK, not served).
 */
public interface RfidStatusCallback {
    void onStatusChanged(boolean status);
}
