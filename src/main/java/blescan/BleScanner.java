package blescan;

import com.garrobex.blelib.ScanControl;

import app.config.SdmHandler;

/**
 * The LE scan as the SDM starts and stops it, on the BLE library's scan control.
 */
public class BleScanner {
    private final ScanControl control;
    private boolean lowPower = false;

    public BleScanner(ScanControl control) {
        this.control = control;
    }

    public boolean isScanning() {
        return control.isScanning();
    }

    /**
     * A scan of the library's default length.
     */
    public boolean startBLESCan() {
        SdmHandler.logger.logf("BleScanner.startBLEScan lowPower=%B\n", lowPower);
        return control.startDefaultScan();
    }

    public boolean startBLEScanOmNTimeout(long millis) {
        SdmHandler.logger.logf("BleScanner.startBLEScan %d ms lowPower=%B\n", millis, lowPower);
        return control.startScan(millis);
    }

    public boolean stopBLEScan() {
        return control.stopDefaultScan();
    }

    /**
     * Kept for the log of the next start; the library has one scan mode.
     */
    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }
}
