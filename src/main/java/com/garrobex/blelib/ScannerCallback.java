package com.garrobex.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * Scan events BleController hands to its scanner client, with the list of the devices found so far.
 */
public interface ScannerCallback {
    void onDeviceFound(BluetoothDevice device, int rssi, DeviceList devices);

    void onScanResult(ScanResult result, DeviceList devices);

    void onScanStopped();

    void onScanError(String message);
}
