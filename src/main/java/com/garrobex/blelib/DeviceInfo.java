package com.garrobex.blelib;

import java.io.Serializable;

/**
 * A connected device as reported in MSG_SERVICE_STATUS: address and name.
 */
public class DeviceInfo implements Serializable {
    private final String address;
    private final String name;

    public DeviceInfo(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
