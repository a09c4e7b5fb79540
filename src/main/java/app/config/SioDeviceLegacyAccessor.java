package app.config;

import com.garrobex.serialdevicemanager.DeviceService;

import scanner.ScannerSettings;

/**
 * Hooks for DeviceService. Each hook writes the SioDevice member it forwards to, whatever its own
 * name says: setAddress stores model and setBaudRate stores deviceType. There are no null checks,
 * so a null device throws.
 */
public class SioDeviceLegacyAccessor extends DeviceService {
    @Override
    protected int getStatus(SioDevice device) {
        return device.getNeedBleName();
    }

    @Override
    protected boolean isEnabled(SioDevice device) {
        return device.isLinked();
    }

    @Override
    protected void setConnectionType(SioDevice device, int value) {
        device.setLinkState(value);
    }

    @Override
    protected void setDisplayName(SioDevice device, String value) {
        device.setMessage(value);
    }

    @Override
    protected void setAddress(SioDevice device, String value) {
        device.setModel(value);
    }

    @Override
    protected void setProtocol(SioDevice device, ScannerSettings settings) {
        device.setConfig(settings);
    }

    @Override
    protected void setRetryCount(SioDevice device, int value) {
        device.setChannel(value);
    }

    @Override
    protected void setPriority(SioDevice device, int value) {
        device.setConnectionType(value);
    }

    @Override
    protected void setState(SioDevice device, int value) {
        // Goes through setNeedBleName, so config.flags is rewritten too.
        device.setNeedBleName(value);
    }

    @Override
    protected void setSerialNumber(SioDevice device, String key) {
        device.setLabel(key);
    }

    @Override
    protected void setLastSeen(SioDevice device, long value) {
        device.setIdleTime(value);
    }

    @Override
    protected void setBaudRate(SioDevice device, int value) {
        device.setDeviceType(value);
    }

    @Override
    protected void setNote(SioDevice device, String value) {
        device.setName(value);
    }

    @Override
    protected void setEnabled(SioDevice device, boolean value) {
        device.setLinked(value);
    }
}
