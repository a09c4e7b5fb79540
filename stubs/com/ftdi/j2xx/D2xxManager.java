package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for FTDI's D2xx driver (com.ftdi.j2xx, not served): only the members sio/usb/SioUsbDevice calls.
 * A test plugs its device end in with {@link #plug(UsbDevice)}; the driver then opens it by UsbDevice or by index.
 */
public class D2xxManager {

    public static class D2xxException extends Exception {
        public D2xxException(String message) {
            super(message);
        }
    }

    private static D2xxManager instance;
    /** Test end: the FTDI chips the test has plugged in, by system device name. */
    private static final Map<String, FT_Device> plugged = new LinkedHashMap<>();

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    /** Test end: an FTDI chip behind the given USB device; returns its device end. */
    public static synchronized FT_Device plug(UsbDevice device) {
        FT_Device ftDevice = new FT_Device();
        plugged.put(device.getDeviceName(), ftDevice);
        return ftDevice;
    }

    /** Test end: forgets every plugged chip. */
    public static synchronized void unplugAll() {
        plugged.clear();
    }

    public boolean setVIDPID(int vendorId, int productId) {
        return true;
    }

    public synchronized int createDeviceInfoList(Context context) {
        return plugged.size();
    }

    public synchronized FT_Device openByUsbDevice(Context context, UsbDevice device) {
        FT_Device ftDevice = plugged.get(device.getDeviceName());
        if (ftDevice != null) {
            ftDevice.open();
        }
        return ftDevice;
    }

    public synchronized FT_Device openByIndex(Context context, int index) {
        if (index < 0 || index >= plugged.size()) {
            return null;
        }
        FT_Device ftDevice = plugged.values().toArray(new FT_Device[0])[index];
        ftDevice.open();
        return ftDevice;
    }
}
