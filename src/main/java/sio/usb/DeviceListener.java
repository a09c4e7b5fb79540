/*
 * Callback contract for USB device attach and detach notifications.
 */
package sio.usb;

import android.hardware.usb.UsbDevice;

public interface DeviceListener {
    void onDeviceAttached(UsbDevice device);
    void onDeviceDetached(UsbDevice device);
}
