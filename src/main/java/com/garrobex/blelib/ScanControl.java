package com.garrobex.blelib;

/**
 * LE scan control of the BLE library (BleController).
 */
public interface ScanControl {
    boolean startDefaultScan();

    boolean stopDefaultScan();

    boolean startScan(long delayMillis);

    boolean isScanning();

    void setScanFilter(boolean useFilter);

    void setScannerCallbacks(ScannerCallback callback);

    void removeScannerCallbacks(ScannerCallback callback);
}
