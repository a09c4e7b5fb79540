package app.config;

import app.ble.BleDevice;

import com.garrobex.serialdevicemanager.settings.SdmServiceFactory;

public class SioDeviceSettingsAccessor extends SdmServiceFactory {
    @Override
    protected BleDevice createService(SioDevice device) {
        // Returns the device's existing transport, which is null until one is set.
        return device.getTransport();
    }
}
