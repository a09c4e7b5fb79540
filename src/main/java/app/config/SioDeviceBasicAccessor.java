package app.config;

import app.ble.BleDevice;
import app.ble.BleStateManager;

/**
 * Hooks for BleStateManager. Writes ignore a null device and getFailCount reports 0 for one.
 * addFailCount adds to the count rather than setting it.
 */
public class SioDeviceBasicAccessor extends BleStateManager {
    @Override
    protected void setNeedBleName(SioDevice device, int value) {
        if (device != null) {
            device.setNeedBleName(value);
        }
    }

    @Override
    protected void setBleDevice(SioDevice device, BleDevice dev) {
        if (device != null) {
            device.setTransport(dev);
        }
    }

    @Override
    protected int getFailCount(SioDevice device) {
        return device != null ? device.getFailCount() : 0;
    }

    @Override
    protected void addFailCount(SioDevice device, int value) {
        if (device != null) {
            device.addFailCount(value);
        }
    }
}
