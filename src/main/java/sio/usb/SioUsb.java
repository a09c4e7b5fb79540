package sio.usb;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logging.Logger;

/**
 * Manages sio usb devices.
 * Handle sio device detach, and attach, permissions.
 */

public class SioUsb{

    public Map<String, Long> lastAttachTimes = new HashMap<String, Long>();
    public Map<String, Long> lastDetachTimes = new HashMap<String, Long>();
    Context context;
    Handler handler;           // receives state and data messages
    UsbManager usbManager = null;
    DeviceListener listener;
    private int state;
    /**
     * Null until init2 creates it, so findDevice2, closeDevice2, openDevice2 and deinit2 need
     * init2 to have run first.
     */
    ArrayList<SioUsbDevice> devices;

    /**
     * Replaced by the logger given to init2; until then this default logger is used.
     */
    static Logger log = new Logger();
    private int baudRate = 0;

    /**
     * Created by the first getInstance call; the context passed to later calls is ignored.
     */
    private static SioUsb instance = null;

    private Map<String, String> assignedNames = new HashMap<String, String>();

    @SuppressLint("NewApi")
    private SioUsb(Context context){
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        usbManager = (UsbManager)context.getApplicationContext().getSystemService(Context.USB_SERVICE);
    }

    /**
     * Singleton pattern ensure only one instance of class exists
     * @param context
     * @return intance of SioUsb class
     */

    public static SioUsb getInstance(Context context){
        if (null == instance) {
            instance = new SioUsb(context);
        }

        return instance;
    }

    /**
     * @param sio_state - new state
     * @param dev_descr - description of usb device (vid, pid)
     * <p> Stores the new state and reports it to the handler, if one is set </p>
     */
    private synchronized void setState(int sio_state, String dev_descr) {
        // Without a handler the state is neither stored nor reported, so connect2 or disconnect2
        // must set the handler first.
        if(handler != null) {
            Log.d("SioUSB", "setState() " + state + " -> " + sio_state);
            log.printf("SioUSB.setState %d -> %d\n", state, sio_state);
            state = sio_state;
        } else {
            return;
        }

        // Give the new state to the Handler (113: state changed)
        Message msg = handler.obtainMessage(113, sio_state, 0);
        // The "address" key carries the PID/VID description, not a device address, and is left out
        // when the description is null.
        Bundle b1 = new Bundle();
        if (dev_descr != null)
            b1.putString("address", dev_descr);
        msg.setData(b1);
        msg.sendToTarget();
    }

    /**
     * <p> Sets the serial device communication speed <i>baud</i>.
     * @param baud defines communication speed.
     */
    public  void setBaudRate(int baud) {
        log.printf("SioUSB.SetBaudRate: %d\n", baud);
        baudRate = baud;
    }

    /**
     * <p>Closes an bounded SioUsbDevice linked with <i>device</i></p>
     * **Decrease the number of devices**
     * @param device Android usb device object.
     */
    public void closeDevice2(UsbDevice device) {
        Log.d("SioUSB", "closeDevice()");
        log.printf("SioUSB.closeDevice %s\n", device.getDeviceName());
        SioUsbDevice siodev = findDevice2(device);
        if(siodev != null) {
            Log.d("SioUSB", "closeDevice() siodevice not null");
            log.printf("SioUSB.closeDevice OK %s\n", device.getDeviceName());
            // Removed from the list before closing, so lookups during or after the close no longer
            // find it.
            devices.remove(siodev);
            siodev.closeDevice();
        } else {
            Log.d("SioUSB", "openDevice unable to close usb device (divice not found)");
            log.printf("SioUSB.unable to close usb device: %s not found\n", device.getDeviceName());
        }
        // State 0 is reported whether or not an opened device was found.
        setState(0, UsbDeviceUtils.describeDevice(device));
    }

    /**
     * <p>Connects specified sio device  to the specified serial port.
     *  -> get bbserver and device address
     *  -> convert address in VID and PID
     *  -> find appropriate UsbDevice
     *  ->assign serial port name to UsbDevice
     *  -> request permission
     *  </p>
     * @param dev_descr is a device description (PID, VID) string.
     * @param address is a sio device address
     * @param port is an android serial port device.
     * */
    public void connect2(Handler hndl, String address, String dev_descr, String port){
        Log.d("SioUSB", "connect() " + address);
        log.printf("SioUSB.connect %s(%s), assigned USB name: %s\n", address, dev_descr, port);
        int VendorID = 0;
        int ProductID = 0;

        // Expects the describeDevice format "PID:0x..\nVID:0x..". A missing line or colon throws
        // an index exception, and non-hex digits throw NumberFormatException. For example,
        // "PID:0x6001\nVID:0x403" gives ProductID 24577 and VendorID 1027.
        String[] temp = dev_descr.split("\n");
        String[] temp1 = temp[0].split(":");         // PID: pid
        String[] temp2 = temp[1].split(":");         // VID: vid

        ProductID = Integer.parseInt(temp1[1].replace("0x",""), 16);
        VendorID = Integer.parseInt(temp2[1].replace("0x",""), 16);

        // Printed in PID:VID order, matching the description string.
        log.printf("Try to connect to device %04X:%04X\n", ProductID, VendorID);
        UsbDevice device = findUsbDevice(address, ProductID, VendorID);

        // The device found by PID/VID may have a different system name than the address, so the
        // port is stored under both keys. openDevice2 looks it up by the system name. If no device
        // matched, the key is "usb null".
        assignedNames.put(UsbDeviceUtils.getDeviceName(device), port);
        assignedNames.put(address, port);
        // The handler is set before any state is reported, so messages go to this caller.
        handler = hndl;

        if (device != null){
            requestPermission2(device);
        }
        else{
            // State 1 means no attached device matched by name or by PID/VID.
            setState(1, dev_descr);
        }
    }  // function

    /**
     * <p>Closes and forgets all opened sio devices.</p>
     */
    public void deinit2() {
        Log.d("SioUSB", "deinit() ");
        log.print("SioUSB.deinit\n");
        // Removing through the iterator avoids ConcurrentModificationException while the list is
        // emptied.
        Iterator<SioUsbDevice> enumDev = devices.iterator();
        while (enumDev.hasNext()) {
            SioUsbDevice dev = enumDev.next();
            dev.closeDevice();
            enumDev.remove();
        }
    }

    /**
     * <p>Disconnects specified sio device.</p>
     * @param dev_descr sio device description (PID, VID)
     * @param address
     */
    public void disconnect2(Handler hdnd, String address, String dev_descr){
        Log.d("SioUSB", "disconnect() " + address);
        log.printf("SioUSB.disconnect %s\n", dev_descr);
        // Looked up the same way as in connect2, so a device matched there by PID/VID is found.
        UsbDevice device = findUsbDevice(address, parseId(dev_descr, 0), parseId(dev_descr, 1));
        // Set before closing so the resulting state message reaches this handler.
        handler = hdnd;

        if (device != null){
            closeDevice2(device);
        }
        else{
            setState(0, dev_descr);
        }
    }  // function

    private static int parseId(String dev_descr, int line) {
        try {
            return Integer.parseInt(dev_descr.split("\n")[line].split(":")[1].replace("0x",""), 16);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Return a  string array, containing all devices known by Android.
     * @return String[]
     */
    public String[] enumDevices(){
        HashMap<String, UsbDevice> all;
        // Returns null, not an empty array, when there is no manager or no device.
        String[] res = null;

        log.print("SioUSB.enumDevices\n");

        if (usbManager != null){
            all = usbManager.getDeviceList();
            Iterator<UsbDevice> enumDevice = all.values().iterator();
            if (all.size() > 0){
                res = new String[all.size()];
                int n_dev = 0;
                while(enumDevice.hasNext()) {
                    UsbDevice device = enumDevice.next();
                    log.printf("USB devID: %X\n", device.getDeviceId());
                    log.printf("USB PID: %X\n", device.getProductId());
                    log.printf("USB VID: %X\n", device.getVendorId());
                    log.printf("USB name: %s\n", device.getDeviceName());
                    res[n_dev++] = device.getDeviceName();
                }
            }
        }
        return res;
    }  // function

    /**
     * <p>Searches the opened sio devices for the one bound to the usb device</p>
     * @param device is an Android usb device object.
     * @return the opened sio device or null if there is none.
     */
    public SioUsbDevice findDevice2(UsbDevice device){
        SioUsbDevice siodev = null;
        Log.d("SioUSB", "findDevice()");
        log.printf("SioUSB.findDevice %s\n", device.getDeviceName());
        Iterator<SioUsbDevice> enumDev  = devices.iterator();
        String devname = UsbDeviceUtils.getDeviceName(device);

        while(enumDev.hasNext()) {
            siodev = enumDev.next();

            // Opened devices are matched by comparing getSerial() with the system device name,
            // ignoring case.
            if (siodev.getSerial().equalsIgnoreCase(devname)) {
                Log.d("SioUSB", "findDevice()" + siodev.getSerial());
                log.printf("SioUSB.findDevice. Device found %s\n", device.getDeviceName());
                return siodev;
            }
        }

        Log.d("SioUSB", "findDevice() NOT FOUND");
        log.printf("SioUSB.findDevice. Device NOT found %s\n", device.getDeviceName());

        return null;
    }

    /**
     * <p> Notifies the listener that a usb device was attached</p>
     * @param device is Android usb device object.
     */
    public void foundDevice(UsbDevice device){
        log.print("SioUSB.foundDevice\n");
        if (listener != null){
            listener.onDeviceAttached(device);
        }
    }

    /**
     * Getter for UsbDevice
     * @param devName of UsbDevice object
     * @return UsbDevice
     */
    public UsbDevice getUsbDeviceByName2(String devName){
        // USB IDs are 16-bit unsigned, so -1 never matches and the lookup is by name only.
        return findUsbDevice(devName, -1, -1);
    }

    /**
     * <p>Searches connected in Android device object by device name, then by PID and VID </p>
     * @param devName
     * @param pid Product ID (int)
     * @param vid Vendor ID (int)
     * @return object if the device was found or null if not.
     */
    public UsbDevice findUsbDevice(String devName, int pid, int vid){
        UsbDevice Device = null;

        log.printf("SioUSB.getUsbDeviceByName (%s) %04X:%04X\n", devName, pid, vid);

        if (usbManager != null) {
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            log.printf("SioUSB.getUsbDeviceByName.UsbManager list size: %d\n", devices.size());

            Iterator<UsbDevice> enumDevice = devices.values().iterator();
            if (devices.size() > 0){
                while(enumDevice.hasNext()) {
                    UsbDevice device = enumDevice.next();

                    String name = UsbDeviceUtils.getDeviceName(device);
                    // Each device is tested by name and then by PID/VID before the next one. A
                    // PID/VID match on a device earlier in map order is returned ahead of a name
                    // match on a later one.
                    if (name.equalsIgnoreCase(devName)) {
                        Log.d("SioUSB", "getUsbDeviceByName() " + device.getDeviceName());
                        log.printf("SioUSB.getUsbDeviceByName.Found: %s\n", device.getDeviceName());
                        return device;
                    }
                    Log.d("SioUSB", "getUsbDeviceByName() device name not match " + device.getDeviceName());
                    log.printf("SioUSB.getUsbDeviceByName. not Found: %s\n", device.getDeviceName());
                    // With several devices of the same PID/VID, the first in map order is
                    // returned.
                    if ((device.getProductId()==pid) && (device.getVendorId()==vid)){
                        log.printf("SioUSB.getUsbDeviceByName. VID & PID Found, get new device name %s\n", device.getDeviceName());
                        return device;
                    }
                   log.printf("%s, %04X:%04X\n", UsbDeviceUtils.getDeviceName(device), device.getProductId(), device.getVendorId());
                } // while...
            }
        }
        Log.d("SioUSB", "getUsbDeviceByName() not found");
        log.print("SioUSB.getUsbDeviceByName. Device not found by name and by VID/PID\n");
        // Always null here.
        return Device;
    }  // getUsbDeviceByName

    /**
     * <p>Initializes SioUsb singleton class: sets the logger, the usb manager and an empty device list.</p>
     * @param logger
     * @return always true.
     */
    @SuppressLint("NewApi")
    public boolean init2(Logger logger) {
        Log.d("SioUSB", "init() ");
        log.print("SioUSB.init\n");
        // This line still goes to the previous logger; everything after uses the new one.
        log = logger;
    
        // Uses the stored application context, so the manager lives as long as the singleton.
        usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);

        devices = new ArrayList<SioUsbDevice>();
        return true;
    }

    /**
     * <p>Opens a sio usb device specified by the <i>device</i> parameter.</p>
     * @param device is an System usb device object.
     * @return true on success and false otherwise.
     */
    public boolean openDevice2(UsbDevice device){
        Log.d("SioUSB", "openDevice()");
        log.printf("SioUSB.openDevice %s\n", device.getDeviceName());

        // An already opened device is reported as state 3, the same as a fresh open, but the call
        // returns false.
        if (findDevice2(device) != null) {
            Log.d("SioUSB", "openDevice()");
            log.printf("device %s is already opened\n", device.getDeviceName());
            setState(3, UsbDeviceUtils.describeDevice(device));
            return false;
        }

        SioUsbDevice siodev = new SioUsbDevice(context);
        // The baud rate is applied only at open, so setBaudRate affects only devices opened
        // afterwards.
        siodev.setBaudRate(baudRate);
        // The port name is null when connect2 never stored one for this system device name.
        boolean ret = siodev.openDevice(handler, device, assignedNames.get(device.getDeviceName()));

        if(ret) {
            Log.d("SioUSB", "openDevice( siodevice opened)");
            log.printf("SioUSB.openDevice OK %s\n", device.getDeviceName());

            // Only successfully opened devices are tracked, so failed ones are never matched by
            // findDevice2 or write.
            devices.add(siodev);
            setState(3, UsbDeviceUtils.describeDevice(device));
        } else {
            Log.d("SioUSB", "openDevice() siodevice not opened");
            log.printf("SioUSB.openDevice CAN'T open %s\n", device.getDeviceName());
            setState(1, UsbDeviceUtils.describeDevice(device));
        }

       return ret;
    }

    /**
     * <p>Logs all attached devices and posts the first one to the service listener.</p>
     */
    public void postAttachedDevices(){
        log.print("SioUSB.postListOfAttachedUSBDevices\n");
        if ((usbManager != null) && (listener != null)){
            UsbDevice device = null;
            // Called only for its logging; the result is not used.
            enumDevices();
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            Iterator<UsbDevice> enumDevice = devices.values().iterator();

            if (devices.size() > 0){
                // Only the first device in map order is posted to the listener.
                device = enumDevice.next();
                listener.onDeviceAttached(device);
            }
        }
    }

    /**
     * <p> Opens the device if permission is granted, requests permission otherwise</p>
     * @param device is Android usb device object.
     */
    @SuppressLint("WrongConstant")
    public void requestPermission2(UsbDevice device){
        Log.d("SioUSB", "requestPermission()");
        log.print("SioUSB.requestPermission\n");
        if (device != null){
            // With permission already granted, the device is opened at once and no intent is sent.
            if ((usbManager != null) && usbManager.hasPermission(device)){
                Log.d("SioUSB", "SioUSB.requestPermission.openDevice");
                log.print("SioUSB.requestPermission.openDevice\n");
                openDevice2(device);
            }
            else{
                Log.d("SioUSB", "SioUSB.requestPermission.PendingIntent");
                log.print("SioUSB.requestPermission.PendingIntent\n");

				Intent intent = new Intent("com.garrobex.siousblib.USB_PERMISSION");
				intent.setPackage(context.getPackageName());
				// The grant result arrives as a broadcast with this action, so a receiver for it
				// has to open the device. FLAG_MUTABLE lets the system add the device and grant
				// extras; the package keeps the intent explicit, as newer Android versions require.
				PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);

                sendPermissionRequest(device, permissionIntent);
            }
        }
    }  // requestPermission2

    /**
     * <p> Sends permission request of opening a Usb device</p>
     * @param device is Android usb device object.
     * @param permissionIntent
     */
    public void sendPermissionRequest(UsbDevice device, PendingIntent permissionIntent){
        Log.d("SioUSB", "requestPermission()" + device.getDeviceName());
        usbManager.requestPermission(device, permissionIntent);
    }

    /**
     * <p> Sends a copy of raw data from sio device to the handler (message 112)</p>
     * @param msgData
     * @param address
     * @param nBytes is a number of bytes
     */
    public synchronized void sendRawDataToClient(byte[] msgData, String address, int nBytes){
        Log.d("SioUSB", "sendRawDataToClient");
        byte msg[];
        Bundle b1;
        // Copied because the handler reads the data later, after the caller may have reused its
        // buffer.
        msg = msgData.clone();

        // arg1 carries the byte count and arg2 is always -1. The whole array is copied, so
        // receivers should use arg1 as the length.
        Message msg1 = Message.obtain(handler, 112, nBytes, -1);
        b1 = new Bundle();
        b1.putString("address", address);
        b1.putByteArray("data", msg);
        msg1.setData(b1);
        msg1.sendToTarget();
    }

    /**
     * <p> Sets service DeviceListener listener to device.</p>
     * @param _listener is Usb DeviceListener interface implementation.
     */
    public void setListener(DeviceListener _listener) {
        listener = _listener;
    }

    /**
     * <p> Reports a lost (detached) usb device to the handler and the listener </p>
     * @param device is Android usb device object.
     */
    public void setLostDevice(UsbDevice device){
        if (device != null){
            log.printf("SioUSB.setLostDevice %s\n", device.getDeviceName());
        }
        else{
            log.print("SioUSB.setLostDevice NULL\n");
        }
        // A null device is reported with the description "usb null".
        setState(4, UsbDeviceUtils.describeDevice(device));
        if (listener != null){
            listener.onDeviceDetached(device);
        }
    }

    /**
     * <p> Writes data to the opened sio device with the given usb device name</p>
     * @param addr
     * @param data
     */
    public void write(String addr, byte[] data){
        Log.d("SioUSB", "write to" + addr);
        log.printf("SioUSB.write to %s\n", addr);
        log.dumpBytes(data);

        // Writing needs the device both present in the system list and opened through openDevice2.
        UsbDevice device = getUsbDeviceByName2(addr);

        if (device != null){
            SioUsbDevice siodev = findDevice2(device);
            if (siodev != null) {
                siodev.write(data);
            }
            else{
                log.printf("SioUSB.Unable to write: Usb device %s not found\n", UsbDeviceUtils.getDeviceName(device));
            }
        }
        else{
            log.printf("SioUSB. can't write to %s. Device not fond by name\n", addr);
        }

    }  // function

}
