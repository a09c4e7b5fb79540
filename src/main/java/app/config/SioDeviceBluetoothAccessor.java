package app.config;

import java.util.Timer;
import java.util.TimerTask;

import app.ble.BleDevice;

import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothServiceHub;

/**
 * Hooks for BluetoothServiceHub. Each hook maps to a SioDevice member by forwarding, not by name.
 * Only clearDevice, setSecure and setRetryCount tolerate a null device.
 */
public class SioDeviceBluetoothAccessor extends BluetoothServiceHub {
    @Override
    protected void setConnectState(SioDevice device, int state) {
        device.setUserIntentState(state);
    }

    @Override
    protected boolean isConnected(SioDevice device) {
        return device.isLinked();
    }

    @Override
    protected boolean isPaired(SioDevice device) {
        // Reads the low-battery notice flag that setKeepAlive writes.
        return device.isNeedLowBatteryNotif();
    }

    @Override
    protected boolean isSecure(SioDevice device) {
        return device.isPending();
    }

    @Override
    protected int getMode(SioDevice device) {
        return device.getBtMode();
    }

    @Override
    protected int getPriority(SioDevice device) {
        return device.getStreamMonitorState();
    }

    @Override
    protected String getLabel(SioDevice device) {
        return device.getLabel();
    }

    @Override
    protected BleDevice getBleDevice(SioDevice device) {
        return device.getTransport();
    }

    /**
     * Each get/set pair shares one field. Poll uses monitorTask and monitorTimer; retry uses the
     * timeout task and pollTimer; keep-alive uses setupTask and uartTimer; timeout uses uartTask
     * and setupTimer. Change a pair together.
     */
    @Override
    protected TimerTask getPollTask(SioDevice device) {
        return device.getMonitorTask();
    }

    @Override
    protected TimerTask getRetryTask(SioDevice device) {
        return device.getTimeoutTask();
    }

    @Override
    protected TimerTask getKeepAliveTask(SioDevice device) {
        return device.getSetupTask();
    }

    @Override
    protected TimerTask getTimeoutTask(SioDevice device) {
        return device.getUartTask();
    }

    @Override
    protected Timer getPollTimer(SioDevice device) {
        return device.getMonitorTimer();
    }

    @Override
    protected Timer getRetryTimer(SioDevice device) {
        return device.getPollTimer();
    }

    @Override
    protected Timer getKeepAliveTimer(SioDevice device) {
        return device.getUartTimer();
    }

    @Override
    protected Timer getTimeoutTimer(SioDevice device) {
        return device.getSetupTimer();
    }

    @Override
    protected int getReconnectCount(SioDevice device) {
        // Paired with setTimeout through retryBudget.
        return device.getRetryBudget();
    }

    @Override
    protected void setRetries(SioDevice device, int value) {
        device.setDeviceType(value);
    }

    @Override
    protected void setSignal(SioDevice device, int value) {
        // Goes through setConnectionState. State 3 stamps the times and clears setupDone, and
        // failCount resets once it reaches 5.
        device.setConnectionState(value);
    }

    @Override
    protected void setDeviceAddress(SioDevice device, String value) {
        device.setName(value);
    }

    @Override
    protected void setDeviceName(SioDevice device, String value) {
        device.setKey(value);
    }

    @Override
    protected void setLimit(SioDevice device, int value) {
        // 10 increments scannerType and 12 resets it to 0.
        device.setBoundState(value);
    }

    @Override
    protected void setCounter(SioDevice device, int value) {
        // Stored as battLevel. A value above 25 re-arms the low-battery notice.
        device.setBattLevel(value);
    }

    @Override
    protected void setFlag(SioDevice device, boolean value) {
        device.setLinked(value);
    }

    @Override
    protected void setTimeoutTimer(SioDevice device, Timer timer) {
        device.setSetupTimer(timer);
    }

    @Override
    protected void setKeepAliveTimer(SioDevice device, Timer timer) {
        device.setUartTimer(timer);
    }

    @Override
    protected void setRetryTimer(SioDevice device, Timer timer) {
        device.setPollTimer(timer);
    }

    @Override
    protected void setPollTimer(SioDevice device, Timer timer) {
        device.setMonitorTimer(timer);
    }

    @Override
    protected void setTimeoutTask(SioDevice device, TimerTask task) {
        device.setUartTask(task);
    }

    @Override
    protected void setKeepAliveTask(SioDevice device, TimerTask task) {
        device.setSetupTask(task);
    }

    @Override
    protected void setRetryTask(SioDevice device, TimerTask task) {
        device.setTimeoutTask(task);
    }

    @Override
    protected void setPollTask(SioDevice device, TimerTask task) {
        device.setMonitorTask(task);
    }

    @Override
    protected void setLabel(SioDevice device, String label) {
        device.setLabel(label);
    }

    @Override
    protected void setPriority(SioDevice device, int priority) {
        device.setStreamMonitorState(priority);
    }

    @Override
    protected void setMode(SioDevice device, int mode) {
        device.setBtMode(mode);
    }

    @Override
    protected void clearDevice(SioDevice device) {
        // Marks setup as done and clears nothing.
        if (device != null) {
            device.setSetupDone();
        }
    }

    @Override
    protected void setPassword(SioDevice device, String value) {
        device.setAddress(value);
    }


    @Override
    protected void setSecure(SioDevice device, boolean value) {
        if (device != null) {
            device.setPending(value);
        }
    }

    @Override
    protected void setLastSeen(SioDevice device, long value) {
        device.setLastTime(value);
    }

    @Override
    protected void setAutoReconnect(SioDevice device, boolean value) {
        // Writes ready, which resetState sets back to true.
        device.setReady(value);
    }

    @Override
    protected void setKeepAlive(SioDevice device, boolean value) {
        device.setNeedLowBatteryNotif(value);
    }

    @Override
    protected void setTimeout(SioDevice device, int value) {
        device.setRetryBudget(value);
    }

    @Override
    protected void setRetryCount(SioDevice device, int value) {
        // Adds to failCount rather than replacing it.
        if (device != null) {
            device.addFailCount(value);
        }
    }
}
