package sio.usb;

import android.annotation.TargetApi;
import android.hardware.usb.UsbDevice;

/**
 * Helpers to describe usb devices as strings
 */

@TargetApi(12)
public class UsbDeviceUtils {

    /**
     * @return "PID:..\nVID:.." description of the device
     */
    public static String describeDevice(UsbDevice device){
        if (device != null) {
            // Produces the format parsed by connect2; for example, PID 0x6001 and VID 0x403 give
            // "PID:0x6001\nVID:0x403".
            return "PID:" + UsbDeviceUtils.toHex(device.getProductId()) + "\n" + "VID:" + UsbDeviceUtils.toHex(device.getVendorId());
        }
        return "usb null";
    }

    /**
     * @return device name for serial port
     */
    public static String getDeviceName(UsbDevice device){
        if (device != null) {
           return device.getDeviceName();
        }
        // The same "usb null" text is returned by describeDevice for a null device.
        return "usb null";
    }

    public static String toHex(int value)
    {
        int radix = 16;
        // Not zero-padded: 1027 gives "0x403". A negative value keeps its sign after the prefix.
        return "0x" + Integer.toString(value, radix).toUpperCase();

    }

}
