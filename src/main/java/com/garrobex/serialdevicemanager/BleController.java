package com.garrobex.serialdevicemanager;

/**
 * What DeviceSettingsActivity asks of the per-device settings fragment it hosts (the layout's
 * click handlers forward here). SettingsFragment is the one implementation.
 */
public interface BleController {
    static SettingsFragment newInstance(String address) {
        return SettingsFragment.newInstance(address);
    }

    void savePreferencesToDeviceDB(boolean bCheckChanges);
    void onAssignFingerprintClick();
    void onPurchaseScannerClick();
    void clickSetupScanner(boolean bCheckChanges);
    void onCloneIdClick();
    void onDisableRtsClick();
    void onEnableRtsClick();
    void onLockTagClick();
    void applyRtsPulseTime();
    void onWriteAfiClick();
    void onWriteEpcClick();
    void onWriteNdefClick();
    void onWriteUserDataClick();
    void startWriteDx1Fdx();
}
