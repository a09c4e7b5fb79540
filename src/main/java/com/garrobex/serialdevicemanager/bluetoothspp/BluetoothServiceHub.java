/*
 * Provides one shared, process-wide store of per-device state for SioDevice objects, built from
 * abstract hooks. A subclass supplies the protected get/set hooks and installs itself once through
 * setInstance. Other code then reaches it through getInstance. The hooks cover device settings,
 * four Timer/TimerTask pairs, connection state and access to the device's BleDevice. The
 * package-private final methods at the end give callers a second set of names, each delegating to
 * one hook, so the subclass implements storage once. setInstance must run before any getInstance
 * call, or getInstance throws.
 */
package com.garrobex.serialdevicemanager.bluetoothspp;

import java.util.Timer;
import java.util.TimerTask;

import app.ble.BleDevice;

import app.config.SioDevice;

public abstract class BluetoothServiceHub {

    /**
     * Written once by setInstance and read by getInstance; volatile so a thread calling
     * getInstance sees an instance published by another thread.
     */
    private static volatile BluetoothServiceHub instance;
    /**
     * Resolved and initialized while this class itself initializes, using this class's loader; a
     * failure is rethrown as RuntimeException, which surfaces as ExceptionInInitializerError and
     * makes loading BluetoothServiceHub fail.
     */
    private static final Class<?> deviceClass = loadClass(SioDevice.class.getName());

    public static BluetoothServiceHub getInstance() {
        // Reads the volatile field once into a local so the null check and the return see the same
        // value.
        BluetoothServiceHub bondManager = instance;
        if (bondManager == null) {
            // No instance is created on demand: until setInstance has stored one, every call fails
            // here and the message always ends in "null".
            throw new IllegalStateException("Something is wrong: " + bondManager);
        }
        return bondManager;
    }

    private static Class<?> loadClass(String name) {
        try {
            // Passing true runs the class's static initializers now rather than at its first use.
            return Class.forName(name, true, BluetoothServiceHub.class.getClassLoader());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void setInstance(BluetoothServiceHub bondManager) {
        // Allows one installation only; a second call throws even with the same object, and
        // nothing here clears the field. Passing null leaves the field empty, so a later call can
        // still install.
        if (instance != null) throw new IllegalStateException();
        instance = bondManager;
    }

    /**
     * Abstract per-device hooks: the subclass decides where each value lives, and this class never
     * keeps device state itself.
     */
    protected abstract void setAutoReconnect(SioDevice someDevice, boolean autoReconnect);
    protected abstract void setKeepAlive(SioDevice someDevice, boolean keepAlive);
    protected abstract void setTimeout(SioDevice someDevice, int timeout);
    protected abstract void setRetryCount(SioDevice someDevice, int retryCount);
    protected abstract void setSecure(SioDevice someDevice, boolean secure);
    protected abstract void setLastSeen(SioDevice someDevice, long lastSeen);
    protected abstract void setPassword(SioDevice someDevice, String password);
    protected abstract void clearDevice(SioDevice device);
    protected abstract void setMode(SioDevice someDevice, int mode);
    protected abstract void setPriority(SioDevice someDevice, int priority);
    protected abstract void setLabel(SioDevice someDevice, String label);

    /**
     * Task and timer hooks come in four pairs (poll, retry, keep-alive, timeout); the aliases
     * below reach these pairs under the callers' own timer names.
     */
    protected abstract void setPollTask(SioDevice someDevice, TimerTask pollTask);
    protected abstract void setRetryTask(SioDevice someDevice, TimerTask retryTask);
    protected abstract void setKeepAliveTask(SioDevice someDevice, TimerTask keepAliveTask);
    protected abstract void setTimeoutTask(SioDevice someDevice, TimerTask timeoutTask);

    protected abstract void setPollTimer(SioDevice someDevice, Timer pollTimer);
    protected abstract void setRetryTimer(SioDevice someDevice, Timer retryTimer);
    protected abstract void setKeepAliveTimer(SioDevice someDevice, Timer keepAliveTimer);
    protected abstract void setTimeoutTimer(SioDevice someDevice, Timer timeoutTimer);

    protected abstract void setConnectState(SioDevice someDevice, int state);

    protected abstract int getReconnectCount(SioDevice someDevice);
    protected abstract boolean isConnected(SioDevice someDevice);
    /**
     * SoftResetHandler uses this to reach the BLE link for sending data and for reading or setting
     * the mode; it treats a null result as no link and skips the action.
     */
    protected abstract BleDevice getBleDevice(SioDevice someDevice);

    protected abstract boolean isPaired(SioDevice someDevice);
    protected abstract boolean isSecure(SioDevice someDevice);
    protected abstract int getMode(SioDevice someDevice);
    protected abstract int getPriority(SioDevice someDevice);
    protected abstract String getLabel(SioDevice someDevice);

    protected abstract TimerTask getPollTask(SioDevice someDevice);
    protected abstract TimerTask getRetryTask(SioDevice someDevice);
    protected abstract TimerTask getKeepAliveTask(SioDevice someDevice);
    protected abstract TimerTask getTimeoutTask(SioDevice someDevice);

    protected abstract Timer getPollTimer(SioDevice someDevice);
    protected abstract Timer getRetryTimer(SioDevice someDevice);
    protected abstract Timer getKeepAliveTimer(SioDevice someDevice);
    protected abstract Timer getTimeoutTimer(SioDevice someDevice);

    protected abstract void setFlag(SioDevice someDevice, boolean flag);
    protected abstract void setCounter(SioDevice someDevice, int counter);
    protected abstract void setLimit(SioDevice someDevice, int max);
    protected abstract void setDeviceName(SioDevice someDevice, String deviceName);
    protected abstract void setDeviceAddress(SioDevice someDevice, String deviceAddress);
    protected abstract void setSignal(SioDevice someDevice, int signal);
    protected abstract void setRetries(SioDevice someDevice, int retries);

    /**
     * The names DeviceHandler calls the hooks by (each forwards to the hook above that holds that state).
     */
    final Timer getStreamMonitorTimer(SioDevice device) { return getPollTimer(device); }
    /**
     * Each alias is a single delegation with no checks, so null-device handling and thread safety
     * are whatever the called hook provides.
     */
    final void setStreamMonitorTimer(SioDevice device, Timer value) { setPollTimer(device, value); }
    final TimerTask getStreamMonitorTask(SioDevice device) { return getPollTask(device); }
    final void setStreamMonitorTask(SioDevice device, TimerTask value) { setPollTask(device, value); }
    final Timer getSetupTimer(SioDevice device) { return getTimeoutTimer(device); }
    final void setSetupTimer(SioDevice device, Timer value) { setTimeoutTimer(device, value); }
    final TimerTask getSetupTask(SioDevice device) { return getKeepAliveTask(device); }
    final void setSetupTask(SioDevice device, TimerTask value) { setKeepAliveTask(device, value); }
    final Timer getFirstCommandTimer(SioDevice device) { return getKeepAliveTimer(device); }
    final void setFirstCommandTimer(SioDevice device, Timer value) { setKeepAliveTimer(device, value); }
    final TimerTask getFirstCommandTask(SioDevice device) { return getTimeoutTask(device); }
    final void setFirstCommandTask(SioDevice device, TimerTask value) { setTimeoutTask(device, value); }
    final Timer getAutoReconnectTimer(SioDevice device) { return getRetryTimer(device); }
    final void setAutoReconnectTimer(SioDevice device, Timer value) { setRetryTimer(device, value); }
    final TimerTask getAutoReconnectTask(SioDevice device) { return getRetryTask(device); }
    final void setAutoReconnectTask(SioDevice device, TimerTask value) { setRetryTask(device, value); }
    /**
     * The int and boolean aliases add no validation; the meaning and range of each value are left
     * to the subclass storage behind the hook.
     */
    final int getStreamMonitorState(SioDevice device) { return getPriority(device); }
    final void setStreamMonitorState(SioDevice device, int value) { setPriority(device, value); }
    final int getTypeChangeState(SioDevice device) { return getMode(device); }
    final void setTypeChangeState(SioDevice device, int value) { setMode(device, value); }
    final int getInitialType(SioDevice device) { return getReconnectCount(device); }
    final void setInitialType(SioDevice device, int value) { setTimeout(device, value); }
    final String getTagToWrite(SioDevice device) { return getLabel(device); }
    final void setTagToWrite(SioDevice device, String value) { setLabel(device, value); }
    final boolean isWritingTag(SioDevice device) { return isSecure(device); }
    final void setWritingTag(SioDevice device, boolean value) { setSecure(device, value); }
    final boolean isLowBatteryAlert(SioDevice device) { return isPaired(device); }
    final void setLowBatteryAlert(SioDevice device, boolean value) { setKeepAlive(device, value); }
    final boolean isEnabled(SioDevice device) { return isConnected(device); }
    final void setEnabled(SioDevice device, boolean value) { setFlag(device, value); }
    final void setAddress(SioDevice device, String value) { setPassword(device, value); }
    final void setBatteryLevel(SioDevice device, int value) { setCounter(device, value); }
    final void setBondState(SioDevice device, int value) { setLimit(device, value); }
    final void setConnectRequest(SioDevice device, int value) { setConnectState(device, value); }
    final void setConnectionState(SioDevice device, int value) { setSignal(device, value); }
    final void setDeviceType(SioDevice device, int value) { setRetries(device, value); }
    final void setName(SioDevice device, String value) { setDeviceAddress(device, value); }
    final void setToken(SioDevice device, String value) { setDeviceName(device, value); }
    final void setScanCount(SioDevice device, long value) { setLastSeen(device, value); }
    final void setGenuine(SioDevice device, boolean value) { setAutoReconnect(device, value); }
    final void setPendingState(SioDevice device, int value) { setRetryCount(device, value); }
    /**
     * onSetupDone is the only alias that resets anything: it hands the device to clearDevice, and
     * the subclass decides what is cleared there.
     */
    final void onSetupDone(SioDevice device) { clearDevice(device); }
}
