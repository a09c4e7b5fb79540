package com.trimble.mcs.rfid.v1;

/**
 * STAND-IN for Trimble's RFID SDK exception (vendor SDK, not served).
 */
public class RfidException extends Exception {
    public RfidException(String message) {
        super(message);
    }
}
