package com.garrobex.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * Events of a BleScanner: a device seen (with its rssi), a raw scan result, the end of a scan and
 * scan errors.
 */
public interface BleEventListener {
    void onDeviceFound(BluetoothDevice device, int rssi);

    void onScanResult(ScanResult result);

    void onScanStopped();

    void onError(int code, String message);
}
