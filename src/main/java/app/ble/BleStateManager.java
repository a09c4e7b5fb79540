package app.ble;

import app.config.SioDevice;

/**
 * Process-wide holder for the BLE state kept on a SioDevice (name request flag, transport, failed
 * connects). A subclass (app.config.SioDeviceBasicAccessor) is registered once through setInstance,
 * when SioDevice loads.
 */
public abstract class BleStateManager {
    /**
     * volatile so an instance set on one thread is seen by getInstance on another.
     */
    private static volatile BleStateManager instance;

    /**
     * Throws until setInstance has been called.
     */
    public static BleStateManager getInstance() {
        BleStateManager i = instance;
        if (i == null)
            throw new IllegalStateException("BleStateManager not set");
        return i;
    }

    /**
     * Accepts exactly one registration; any second call throws.
     */
    public static void setInstance(BleStateManager manager) {
        if (instance != null)
            throw new IllegalStateException();
        instance = manager;
    }

    protected abstract void setNeedBleName(SioDevice device, int value);

    protected abstract void setBleDevice(SioDevice device, BleDevice dev);

    protected abstract int getFailCount(SioDevice device);

    protected abstract void addFailCount(SioDevice device, int value);
}
