package com.garrobex.blelib;

/**
 * A device address with its auto-connect flag.
 */
public class AutoConnectDevice {
    private final String address;
    public boolean autoConnect;

    public AutoConnectDevice(String address, boolean autoConnect) {
        this.address = address;
        this.autoConnect = autoConnect;
    }

    public String getAddress() {
        return address;
    }
}
