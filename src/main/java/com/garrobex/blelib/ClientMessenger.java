package com.garrobex.blelib;

import android.os.Message;

/**
 * Where BLEService sends its replies and GATT events (BleController's messageCallback).
 */
public interface ClientMessenger {
    void send(Message msg);
}
