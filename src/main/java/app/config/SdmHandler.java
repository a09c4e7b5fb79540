/*
 * Central controller that opens and tears down the device-management stack. open() sets the
 * storage paths and builds the BLE handler, device handler, scanners and USB helper. It also
 * registers one broadcast receiver for adapter, bond and USB events and loads preferences into the
 * shared device-manager options. Most public calls first require deviceHandler to exist and report
 * init finished, then look the device up in deviceManager by address and forward to deviceHandler,
 * returning an integer code. The cached bluetoothState gates connect, scan and send calls.
 * Built-in readers are created asynchronously after open(), and close() checks a registration key,
 * which may then initialise the first built-in reader.
 */
package app.config;

import app.bluetoothutil.BluetoothUtils;
import app.bluetoothutil.FileUtils;
import app.bluetoothutil.NamedList;
import app.bluetoothutil.PermissionHelper;
import app.bluetoothutil.ToastHelper;

import app.ble.BleDevice;
import app.ble.BleHandler;
import app.filter.CommonSettingsFragment;
import app.registration.RegistrationCodeChecker;

import scanner.ScannerHandler;
import scanner.ScannerSettings;

import sio.usb.DeviceListener;
import sio.usb.SioUsb;
import sio.usb.UsbDeviceUtils;

import ui.ArrayResIds;
import ui.CrashHandler;
import ui.DrawableIds;
import manager.LlrpManager;
import ui.RawResourceIds;
import ui.StringIds;

import logging.LogCallback;
import logging.Logger;
import logging.LoggerFactory;

import blescan.BleScanner;

import billing.FeatureFlags;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SdmHandler implements SioManager {
    /**
     * Obtained in open(); it stays null if LlrpManager.getInstance throws, and deinit checks it
     * before destroy. connectWithType uses it to fill the settings of new type 5 (LLRP) devices.
     */
    LlrpManager llrpManager;

    /**
     * Created in open(). Its isInitFinished() flag is the gate most public methods check first,
     * answering 23, false or null while it is unset.
     */
    DeviceHandler deviceHandler;
    DeviceRecord deviceRecord;
    /**
     * Created near the end of open(); deinit removes every queued reconnect runnable from this
     * handler.
     */
    Handler mainHandler;

    /**
     * Classic Bluetooth discovery helper: a singleton fetched and initialised in open(), used by
     * startDiscoverBluetooth and stopBtScanner, and deinitialised in deinit.
     */
    BtDeviceScanner btScanner;
    BleHandler bleHandler;

    /**
     * All three channels are built by updateOutOfRangeSound with the same sound URI; only the
     * out-of-range channel takes the stored vibrate option, the other two never vibrate.
     */
    public NotificationChannel serviceChannel_out_of_range;
    public NotificationChannel serviceChannel_battery;
    public NotificationChannel serviceChannel_message;

    /**
     * When false, showAutoDismissNotification sends only a dialog through callbackSender and
     * getDeviceCount returns 29 without starting any screen; the static block below turns it on by
     * default.
     */
    public static boolean uiEnabled;
    /**
     * Holds whatever default handler was installed before open() replaced it with a CrashHandler.
     */
    public static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    InventoryState inventoryState;

    /**
     * One ReaderKeyMapper per active built-in reader in reader index order, so list index i
     * matches reader index i in builtInReaders. Created empty in open() and filled by
     * fillBuiltInList.
     */
    NamedList<ReaderKeyMapper> builtInList;

    /**
     * Stays null until the async init assigns it on the main thread, so every caller must check it
     * for null.
     */
    BuiltInReaderManager builtInReaders;


    /**
     * showNotification posts lastNotification under id 102 and cancelNotification removes id 102,
     * so at most one auto-dismiss notification from this class is shown at a time.
     */
    NotificationManager notificationManager = null;
    Notification lastNotification;

    boolean active = false;
    /**
     * Created in open(); close() returns 23 while this is still null.
     */
    RegistrationCodeChecker registrationChecker;
    DeviceDbSync dbSync;

    LogCallback logCallback;

    /**
     * deviceId is filled in open() from BluetoothUtils.detectDeviceId; getRegisterLevel and
     * close() try deviceId first and fall back to deviceKey when the first check yields 0.
     */
    String registrationKey = "";
    String deviceId = "";
    String deviceKey = "";

    static {
        uiEnabled = true;
    }

    /**
     * Singleton fetched and initialised in open(); the receiver reports Bluetooth and bond state
     * through it, so events must not arrive before open() sets it.
     */
    CallbackSender callbackSender;

    Context context;
    SdmCallbacks sdmCallbacks;

    /**
     * Only set when the platform returns a UsbManager, which is why USB-facing methods check it
     * for null.
     */
    SioUsb sioUsb = null;

    ScanCollector scanCollector;
    /**
     * Created in open() as a NamedList; deinit casts each entry to Runnable and removes it from
     * mainHandler, so only Runnables may be stored here.
     */
    List<Object> reconnectTasks;
    boolean stopped;
    /**
     * Only resets fields; real setup happens in open(), which must run before any other method,
     * because most of them dereference objects open() creates.
     */
    public SdmHandler() {
        stopped = false;
        statusTask = null;
        statusTimer = null;
        this.bleHandler = null;
        this.registrationKey = "";
        this.deviceId = "";
        this.sioUsb = null;
        this.deviceKey = "";
        this.active = false;
        this.sdmCallbacks = null;
    }

    /**
     * Static and shared by every instance; open() and isReady recreate it if it is null, and
     * setCallback routes its output to a LogCallback.
     */
    public static Logger logger = LoggerFactory.getLogger();
    public static Logger log = logger, LOG = logger;
    /**
     * Recreated in open() via SerialDeviceManager.recreate; its device list is where nearly every
     * address lookup in this class goes.
     */
    SerialDeviceManager deviceManager;
    TagFilterManager dataFilterSingleton;

    /**
     * Owned by startStatusUpdateTimer and cleared by stopStatusUpdateTimer; both are null whenever
     * no status timer is running.
     */
    TimerTask statusTask;
    Timer statusTimer;

    /**
     * 1 means the adapter is on and 0 that it is off. It is seeded in open() and then kept up to
     * date by the receiver. Most commands return 22 unless it is 1.
     */
    int bluetoothState = 0;
    NamedList<SioDevice> deviceList = new NamedList<>();

    /**
     * Registered in open() for five actions and unregistered in deinit. It handles adapter state,
     * USB permission replies, USB attach and detach, and bond changes, and runs on the main
     * thread.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        @TargetApi(12)
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                // Values 10 to 13 are the platform's BluetoothAdapter STATE_OFF, STATE_TURNING_ON,
                // STATE_ON and STATE_TURNING_OFF. Only the final off and on states change
                // bluetoothState and reach the callbacks; the transitional ones are only logged.
                switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)) {
                    case 10:
                        SdmHandler.this.logger.log("SdmHandler:Bluetooth STATE_OFF\n");
                        SdmHandler.this.bluetoothState = 0;
                        SdmHandler.this.callbackSender.sendBluetoothState(0);
                        return;
                    case 11:
                        SdmHandler.this.logger.log("SdmHandler:Turning Bluetooth on...\n");
                        return;
                    case 12:
                        SdmHandler.this.bluetoothState = 1;
                        SdmHandler.this.callbackSender.sendBluetoothState(1);
                        SdmHandler.this.logger.log("SdmHandler:Bluetooth STATE_ON\n");
                        return;
                    case 13:
                        SdmHandler.this.logger.log("SdmHandler:Turning Bluetooth off...\n");
                        return;
                    default:
                        return;
                }
            } else if (action.equals("com.garrobex.siousblib.USB_PERMISSION")) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    // Replies for devices that isTrimbleDevice claims are skipped. A null device
                    // still enters the block: a grant then does nothing, while a denial calls
                    // setLostDevice(null).
                    if (usbDevice == null || !SdmHandler.this.isTrimbleDevice(UsbDeviceUtils.describeDevice(usbDevice))) {
                        if (intent.getBooleanExtra("permission", false)) {
                            if (usbDevice != null) {
                                logger.logFormat("try to open USB device: %s\n", usbDevice.getDeviceName());
                                // updateUsbAddress runs only if openDevice2 reports success, so a
                                // failed open leaves the stored serial and USB name unchanged.
                                if (SioUsb.getInstance(context).openDevice2(usbDevice)) {
                                    SdmHandler.this.logger.log("Device USB opened\n");
                                    SdmHandler.this.updateUsbAddress(usbDevice);
                                }
                            }
                        } else {
                            if (usbDevice != null)
                                logger.logFormat("Permission denied for device: %X\n", usbDevice.getDeviceId());
                            else
                                logger.log("Permission denied for device: null\n");

                            SioUsb.getInstance(context).setLostDevice(usbDevice);
                        }
                    } else {
                        logger.log("USB detached. Nomad 5 return\n");
                    }
                }
            } else if (action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                synchronized (this) {
                    logger.log("USB detached\n");
                    var usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    // The raw extra goes to describeDevice before the null check; that check only
                    // guards the debounce below.
                    if (!SdmHandler.this.isTrimbleDevice(UsbDeviceUtils.describeDevice(usbDevice))) {
                        if (usbDevice != null) {
                            // repeated broadcasts for the same device within one second are ignored
                            var detached_usb = SioUsb.getInstance(context).lastDetachTimes;
                            // The map keeps, per device name, the time of the last handled detach;
                            // it lives on SioUsb, so it survives between broadcasts. Example:
                            // stored 5000 ms, a new broadcast at 5800 is ignored, at 6200 it is
                            // handled and 6200 is stored.
                            if (!detached_usb.containsKey(usbDevice.getDeviceName())) {
                                logger.log("USB detached. !detachedDeviceWithTime\n");
                                detached_usb.put(usbDevice.getDeviceName(), System.currentTimeMillis());
                                showDeviceMessage(context.getString(StringIds.usb_device_detached), null);
                                SioUsb.getInstance(context).closeDevice2(usbDevice);

                                // The state is read after closeDevice2 returns; only a device
                                // still in state 3 is also marked lost in SioUsb.
                                if (getUsbDeviceState(usbDevice) == 3)
                                    SioUsb.getInstance(context).setLostDevice(usbDevice);

                            } else if (System.currentTimeMillis() - detached_usb.get(usbDevice.getDeviceName()) > 1000) {
                                logger.log("USB detached. detachedDeviceWithTime>1000\n");
                                detached_usb.put(usbDevice.getDeviceName(), System.currentTimeMillis());
                                showDeviceMessage(context.getString(StringIds.usb_device_detached), null);
                                SioUsb.getInstance(context).closeDevice2(usbDevice);

                                if (getUsbDeviceState(usbDevice) == 3)
                                    SioUsb.getInstance(context).setLostDevice(usbDevice);

                            } else {
                                logger.log("USB detached ignore broadcast (time is less then 1 sec)\n");
                            }
                        }
                    } else {
                        logger.log("USB detached. Nomad 5 return\n");
                    }
                }
            } else if (action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED") || action.equals("com.garrobex.serialdevicemanager.ACTION_USB_DEVICE_ATTACHED")) {
                synchronized (this) {
                    logger.log("USB attached\n");
                    var usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (!SdmHandler.this.isTrimbleDevice(UsbDeviceUtils.describeDevice(usbDevice))) {
                        if (usbDevice != null) {
                            // Same 1000 ms debounce as detach but with its own map, so an attach
                            // right after a detach of the same device is not suppressed by the
                            // detach time.
                            var attached_usb = SioUsb.getInstance(context).lastAttachTimes;
                            if (!attached_usb.containsKey(usbDevice.getDeviceName())) {
                                logger.log("USB attached.!attachedDeviceWithTime \n");
                                attached_usb.put(usbDevice.getDeviceName(), System.currentTimeMillis());
                                showDeviceMessage(context.getString(StringIds.usb_device_attached), null);
                                // SioUsb is told about the device before updateUsbAddress
                                // refreshes its serial and USB name in the device list, which only
                                // happens for an address already stored.
                                SioUsb.getInstance(context).foundDevice(usbDevice);
                                updateUsbAddress(usbDevice);
                            } else if (System.currentTimeMillis() - attached_usb.get(usbDevice.getDeviceName()) > 1000) {
                                logger.logFormat("USB attached.attachedDeviceWithTime >1000 [%d] \n", System.currentTimeMillis() - attached_usb.get(usbDevice.getDeviceName()));
                                attached_usb.put(usbDevice.getDeviceName(), System.currentTimeMillis());
                                showDeviceMessage(context.getString(StringIds.usb_device_attached), null);
                                SioUsb.getInstance(context).foundDevice(usbDevice);
                                updateUsbAddress(usbDevice);
                            } else {
                                logger.log("USB attached ignore broadcast (time is less then 1 sec)\n");
                            }
                        }
                    } else {
                        logger.log("USB attached. Nomad 5 return\n");
                    }
                }
            } else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                // Defaults to -1 when the extra is missing; that value is still passed on to
                // deviceHandler and the callbacks.
                int nBond = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
                String Name = "";

                BluetoothDevice Device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // Name carries the MAC address, not a device name, and stays empty when the intent
                // has no device.
                if (Device != null)
                    Name = Device.getAddress();

                if (nBond == BluetoothDevice.BOND_BONDING)
                    logger.logFormat("SdmHandler:ACTION_BOND_STATE_CHANGED.BOND_BONDING [%s]\n", Name);
                else if (nBond == BluetoothDevice.BOND_BONDED)
                    logger.logFormat("SdmHandler:ACTION_BOND_STATE_CHANGED.BOND_BONDED [%s]\n", Name);
                else if (nBond == BluetoothDevice.BOND_NONE)
                    logger.logFormat("SdmHandler:ACTION_BOND_STATE_CHANGED.BOND_NONE [%s]\n", Name);

                deviceHandler.setBondState(nBond, Name);

                callbackSender.sendBoundStateChanged(Name, nBond);
            }
        }
    };

    /**
     * Creates the device database helper for the licence location and initialises its device
     * tables. open() calls it after the storage paths are set, and deinit later calls
     * refreshExternalZip on the same object.
     */
    private void initPaths(String licenselocation) {
        logger.log("SDM.preparePaths\n");

        this.dbSync = new DeviceDbSync(this.context, licenselocation);
        this.dbSync.initDatabaseDevices();

    }

    /**
     * Runs once the async init created builtInReaders. It builds a mapper per active reader, loads
     * its stored settings, and forces constant read mode off in both the preference and the
     * reader. It then reports each reader type and adds a single BuiltIn list entry.
     */
    private void fillBuiltInList() {
        if (this.builtInReaders != null) {
            int builtInDeviceCount;
            ReaderKeyMapper builtIn;

            logger.log("SdmHandler.FillBuiltInList\n");

            builtInDeviceCount = builtInReaders.getActiveReaderCount();

            for (int i = 0; i < builtInDeviceCount; i++) {
                builtIn = new ReaderKeyMapper(context);
                builtInList.add(builtIn);

                // The mapper is added first because updateBuiltInSettings fetches
                // builtInList.get(i) and fills that object in place.
                updateBuiltInSettings(i);

                // active was just loaded from the stored preference; if it was on, the preference
                // is rewritten to false, so a later start also begins with constant read off.
                if (builtIn.active) {
                    SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
                    prefs.putBoolean("pref_buildin_constant_read_mode" + String.valueOf(i), false);
                    prefs.commit();
                }

                builtIn.active = false;

                builtInReaders.setReaderConstantMode(i, false);
                callbackSender.sendBuiltinSettings(builtInReaders.getReaderType(i));
            }
            // Built-in scans come as message 312 from address "BuiltIn" (CallbackSender): the readers stand in the device list as one BUILTIN (type 6) device
            if (deviceManager.findDevice("BuiltIn") == null)
                deviceManager.getDeviceList().add(new SioDevice(builtInReaders.getReaderLabel(builtInReaders.getFirstReaderType()), "BuiltIn", "", 6, -1, false, -1));
            // Sent after the BuiltIn entry has been added, so a listener reacting to it can
            // already find that entry.
            CallbackSender.getInstance().sendBuiltinReaderInitialised();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    @SuppressLint("StaticFieldLeak")
    private void initBuiltInReadersAsync() {
        // doInBackground does nothing; the task only defers BuiltInReaderManager construction to
        // onPostExecute, which runs on the main thread after a pass through the executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                logger.log("SdmHandler.Init BuiltInReaderManager Finished\n");

                // This is the only assignment of builtInReaders, so any call made before this
                // point sees null.
                builtInReaders = new BuiltInReaderManager(context);
                if (builtInReaders != null && builtInReaders.getActiveReaderCount() > 0) {
                    logger.log("SdmHandler.Init BuiltInReaderManager Finished have builtIn\n");
                    SdmHandler.this.fillBuiltInList();
                }

                // Reached only on supported built-in models, because open() starts this task only
                // when isReady() is true; open() has its own block for non-BLE devices where
                // isReady() is false. The isInitFinished check keeps the finish notice from being
                // sent twice.
                if ((!BluetoothUtils.hasBleFeature(context)) && !deviceHandler.isInitFinished()) {
                    deviceHandler.setInitFinished();

                    // The handler binds to the current (main) looper, so onInitFinishedNoBle runs
                    // on the main thread 350 ms later.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    onInitFinishedNoBle();
                                }
                            },
                            350);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                logger.log("SdmHandler.Init BuiltInReaderManager Satrt\n");
            }
        }.execute();
    }

    private void showDeviceMessage(String message, String address) {
        if (deviceHandler != null)
            deviceHandler.showMessage(message, address);
    }

    /**
     * Shows name as a 5000 ms dialog, but only once init has finished; the status timer calls it
     * at start and on each tick.
     */
    private void updateStatusFilter(String address, String name) {
        if (deviceHandler != null && deviceHandler.isInitFinished()) {
            logger.log("SdmHandler:updateStatusNotificationFilter\n");
            logger.log("SdmHandler:updateStatusNotificationFilter \n");
            callbackSender.showDialog(name, 5000);
        }
    }

    private void onInitFinishedNoBle() {
        logger.log("DeviceHandler.postDelayed.run() onInitIsFinished. On device without BLE\n");
        if (callbackSender != null)
            callbackSender.sendInitFinished();
    }

    private void showToast(String text) {
        ToastHelper.showMessage(context, text, 0);
    }

    /**
     * Using the fixed id 102 means a new notification replaces the previous one and one cancel
     * clears it.
     */
    private void showNotification() {
        if (this.notificationManager != null) {
            notificationManager.notify(102, this.lastNotification);
        }
    }

    private void cancelNotification() {
        if (this.notificationManager != null) {
            notificationManager.cancel(102);
        }
    }

    AutoReconnectLastDevices autoReconnect;
    /**
     * Cancels the current notification 6000 ms later on the calling thread's looper;
     * showAutoDismissNotification posts this call to the main looper.
     */
    private void scheduleNotificationCancel() {
        new android.os.Handler().postDelayed(this::cancelNotification, 6000);
    }

    /**
     * Called by close() with the registration level. For a level above 0 on a supported built-in
     * model, reader 0 is initialised if it is not yet ready, unless the increased-authentication
     * ban applies to its label. Levels of 0 or below change nothing.
     */
    private void processLicenseResult(int iRetCode) {
        logger.logFormat("SdmHandler.licenseResultProcessing[KeyCOde: %d]\n", iRetCode);
        if (iRetCode > 0) {
            if (isReady()) {
                if (builtInReaders != null && builtInReaders.getActiveReaderCount() > 0) {
                    int iBuiltInReader = builtInReaders.getFirstReaderType();
                    String builtInLabel = getBuiltInReaderManager().getReaderLabel(iBuiltInReader);
                    // Readiness is read for reader index 0 and initReader also targets index 0,
                    // while the label comes from the first reader type.
                    boolean is_ready = builtInReaders.isReaderReady(0);
                    logger.logFormat("SdmHandler.licenseResultProcessing: iBuiltInReader:%d  Name:%s  isReady=%B\n", iBuiltInReader, builtInLabel, is_ready);
                    if (!is_ready && !isIncreasedAuthenticationPostingBan(builtInLabel, iBuiltInReader)) {
                        builtInReaders.initReader(0);
                    }
                }
            }
        }
    }

    public void postUsbAttached() {
        if (sioUsb != null) {
            sioUsb.postAttachedDevices();
        }
    }

    /**
     * Returns the index of the first DeviceConstants.deviceShortCodes entry that strModel starts
     * with, or -1. The fixed prefix checks below override that result; for example a model
     * starting "PX20" gives 42 whatever the loop found.
     */
    public int getModelIndex(String strModel) {
        int idx = -1;
        for (int i = 0; i < DeviceConstants.deviceShortCodes.length; i++) {
            if (strModel.startsWith(DeviceConstants.deviceShortCodes[i])) {
                idx = i;
                break;
            }
        }
        if (strModel.startsWith("OPN2006")) {
            idx = 5;
        } else if (strModel.startsWith("1862ULE")
                || strModel.startsWith("idChamp-1862")
                || strModel.startsWith("idC-1862")) {
            idx = 8;
        } else if (strModel.startsWith("WiEx")
                || strModel.startsWith("PosiTector")) {
            idx = 20;
        } else if (strModel.startsWith("PX20")) {
            idx = 42;
        }
        return idx;
    }

    /**
     * An unknown address gets the placeholder name "SPP device"; connectWithType then registers it
     * as connection type 1, the type detectDeviceType logs as SPP.
     */
    public int connectSpp(String macAddr) {
        logger.logFormat("SdmHandler.ConnectSPP:[%s]\n", macAddr);
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }

        SioDevice sioDevice = this.deviceManager.findDevice(macAddr);
        String Name = sioDevice != null ? sioDevice.getName() : "SPP device";

        return connectWithType(macAddr, Name, 1, 1);
    }

    /**
     * Checks are ordered init (23), then adapter on (otherwise 22), then lookup (4 for an unknown
     * address), so with the adapter off an unknown address yields 22, not 4.
     */
    public int applyScannerSettings(String address) {
        int ret = 0;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            ret = 23;
        } else if (this.bluetoothState == 1) {
            SioDevice sioDevice = this.deviceManager.findDevice(address);
            if (sioDevice == null) {
                ret = 4;
            } else {
                deviceHandler.setScannerSettings(address);
                ret = 0;
            }
        } else {
            ret = 22;
        }
        return ret;
    }

    /**
     * Fetches the filter manager lazily if open() did not get one, then reloads its stored
     * filters.
     */
    public void reopenDataFilter() {
        if (dataFilterSingleton == null) {
            logger.log("reopenDataFilter. dataFilterSingleton==null. try to get instance \n");
            dataFilterSingleton = TagFilterManager.getInstance(context);
        }
        if (dataFilterSingleton != null) {
            dataFilterSingleton.reload();
        } else
            logger.log("reopenDataFilter. dataFilterSingleton is null \n");
    }

    /**
     * commit() writes synchronously, so the value is on disk when this returns.
     */
    void saveParamToPref(String name, String value) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs.putString(name, value);
        logger.logFormat("SdmHandler.saveParamToPref[%s] = %s\n", name, value);
        prefs.commit();
    }

    /**
     * The intent stays inside the app via LocalBroadcastManager; open() sends mode 1 as its first
     * notice to listeners.
     */
    protected void sendInitDeinitBroadcast(int mode, final String key) {
        logger.logFormat("SdmHandler.InitDeinitBroadcast SDM: %d\n", mode);

        Log.d("SDM", "BCAST_INIT_DEINIT SDM->" + key);

        Intent intent = new Intent(key);
        intent.putExtra("action", mode);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Writes the current DeviceCapabilities back to default preferences with commit(). open()
     * calls it right after createNotificationChannels, which forces autoReconnect false, so
     * pref_autoreconnect is stored as false on every open.
     */
    public void savePreferences() {
        logger.log("SdmHandler.savePreferences\n");
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        DeviceCapabilities options = deviceManager.getOptions();

        prefs.putBoolean("pref_autoreconnect", options.autoReconnect);
        prefs.putBoolean("pref_enable_batt", options.enableBatt);
        prefs.putBoolean("pref_vibrate_on_scan", options.vibrateOnScan);
        prefs.putBoolean("pref_alarm_out_of_range", options.alarmOutOfRange);

        prefs.putBoolean(CommonSettingsFragment.SOUND_ON_SCAN_KEY, options.soundOnScan);
        prefs.putString(CommonSettingsFragment.SOUND_FILE_ON_SCAN_KEY, options.soundFileOnScan);
        prefs.putBoolean(CommonSettingsFragment.SOUND_ON_SCAN_PRESENT_KEY, options.soundOnScanPresent);
        prefs.putString(CommonSettingsFragment.SOUND_FILE_ON_SCAN_PRESENT_KEY, options.soundFilePresent);

        prefs.putString("pref_alarm_out_of_range_sound", options.alarmOutOfRangeSound);
        prefs.putBoolean("pref_alarm_out_of_range_sound_enable", options.alarmOutOfRangeSoundEnable);
        prefs.putBoolean("pref_alarm_out_of_range_vibrate", options.alarmOutOfRangeVibrate);

        prefs.putBoolean("pref_launch_app_for_scan_data", options.launchAppForScan);
        prefs.putBoolean("pref_scan_and_connect_last_device", options.scanAndConnectLast);
        prefs.commit();
    }

    /**
     * Saves only after init has finished and when a filter manager exists; otherwise nothing is
     * written.
     */
    public void saveDataFilter() {
        if (deviceHandler != null && deviceHandler.isInitFinished()) {
            if (dataFilterSingleton != null)
                dataFilterSingleton.saveFilters();
        }
    }

    /**
     * A device that is unknown or not connected (state 3) gets 4. A name that ScannerHandler does
     * not list for iTag shows a message and returns 1 without sending anything.
     */
    public int sendITagCmd(String address, int ledId, int command) {
        int ret = 0;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            ret = 23;
        } else if (this.bluetoothState == 1) {
            SioDevice sioDevice = this.deviceManager.findDevice(address);
            if (sioDevice == null || sioDevice.getConnectionState() != 3) {
                ret = 4;
            } else if (ScannerHandler.isItag(sioDevice.getName())) {
                ret = deviceHandler.sendITagCmd(address, ledId, command);
            } else {
                showDeviceMessage(String.format("Device %s does not support sendITagCmd", sioDevice.getName()), sioDevice.getKey());
                ret = 1;
            }
        } else {
            ret = 22;
        }
        return ret;
    }

    /**
     * Delegates with connection type 0, so a new device's type is picked by detectDeviceType from
     * its name.
     */
    public int connect(String address, String name) {
        logger.logFormat("SdmHandler.Connect:[%s - %s]\n", address, name);
        return connect(address, name, 1);
    }

    /**
     * device_id is matched against ReaderKeyMapper.type, not the list index. The matching reader
     * toggles: if enabled it is disabled and its trigger scan stopped, otherwise a trigger scan
     * starts. Returns 1 when no mapper has that type and 21 when the index reaches past the active
     * reader count.
     */
    public int sendInventoryScanBuiltIn(int device_id) {
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }
        int index = -1;

        int ret = 1;
        int size = builtInList.size();
        for (int i = 0; i < size; i++) {
            ReaderKeyMapper keymapper = builtInList.get(i);
            if (device_id == keymapper.type) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (index < builtInReaders.getActiveReaderCount()) {
                logger.logFormat("SdmHandler.SendInventoryScanCommandBuiltIn1 [+++++ %d +++++]\n", index);

                if (builtInReaders.isReaderEnabled(index)) {
                    logger.log("SdmHandler.SendInventoryScanCommandBuiltIn stopTriggerScan\n");
                    builtInReaders.setReaderEnabled(index, false);
                    builtInReaders.stopTriggerScan(index);
                } else {
                    logger.logFormat("SdmHandler.SendInventoryScanCommandBuiltIn startTriggerScan1[%d]\n", index);
                    builtInReaders.startTriggerScan(index);
                }
                ret = 0;

            } else {
                ret = 21;
            }
        } else {
            ret = 1;
        }

        return ret;
    }

    /**
     * The address is normalised before anything else, so an address that normalises to empty
     * returns 1 even before the init check; known devices keep their stored name and new ones are
     * created as type 2 (BLE).
     */
    public int connectBle(String address) {
        logger.logFormat("SdmHandler.connectBLE:[%s]\n", address);

        String cleanedMac = BluetoothUtils.prepareMacAddress(address);
        if (cleanedMac.length() == 0) {
            return 1;
        }
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }

        SioDevice sioDevice = this.deviceManager.findDevice(cleanedMac);
        String Name = sioDevice != null ? sioDevice.getName() : "BLE device";

        return connectWithType(cleanedMac, Name, 1, 2);
    }

    public void setDiscoverCallbacks(ScanListener callbacksfn) {
        if (this.bleHandler == null) {
            logger.log("SdmHandler.setCallbacksDiscover : bleHandler == NULL !!!\n");
            return;
        }
        if (callbacksfn == null) {
            logger.log("SdmHandler.setCallbacksDiscover : callbacksfn == NULL !!!\n");
            return;
        }

        this.bleHandler.setScanCallbacks(callbacksfn);
    }

    public int connectDisconnect(int iConnect, SioDevice srcDevice) {
        return connectDisconnectInternal(iConnect, srcDevice, this.context);
    }

    public void setUsbListener(DeviceListener iSDMCallbackDiscoverUSB) {
        if (iSDMCallbackDiscoverUSB == null) {
            logger.log("setCallbacksDiscover : iSDMCallbackDiscoverUSB == NULL !!!\n");
            return;
        }
        if (this.sioUsb == null) {
            logger.log("setCallbacksDiscover : usbHandler == NULL !!!\n");
            return;
        }
        this.sioUsb.setListener(iSDMCallbackDiscoverUSB);
    }

    public int connectDisconnectInternal(int iConnect, SioDevice srcDevice, Context context) {
        int ret = 1;
        if (this.deviceHandler == null || !this.deviceHandler.isInitFinished()) {
            ret = 23;
        } else if (srcDevice != null) {
            if (this.bluetoothState == 1) {
                String macAddress = srcDevice.getKey();
                int iDevice_type = srcDevice.getDeviceType();

                // On a connect request (1) an unknown device is added to the manager first, so
                // later lookups by its key succeed.
                if (macAddress != null && (macAddress.contains(":") || (macAddress.contains(".") && (iDevice_type == 5 || iDevice_type == 3)))) {
                    if (iConnect == 1 && deviceManager.findDevice(macAddress) == null) {
                        deviceManager.addDevice(srcDevice);
                    }
                    deviceHandler.connectDisconnect(srcDevice, iConnect, context);
                    ret = 0;
                }
            } else {
                ret = 22;
            }
        }

        logger.logFormat("SdmHandler.connectDisconnect[iConnect=%d]. Result:[%d] %s \n", iConnect, ret, ErrorMessages.describe(ret));

        return ret;
    }

    /**
     * Unlike most commands here, no adapter-state check is made; an unknown address returns 4.
     */
    public int setKeyboardMode(String address, int param) {
        int ret = 0;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            ret = 23;
        } else {
            SioDevice sioDevice = this.deviceManager.findDevice(address);
            if (sioDevice != null) {
                ret = deviceHandler.setKeyboardMode(address, param);
            } else {
                ret = 4;
            }
        }
        logger.logFormat("SdmHandler.setKeyboardMode.RetCode: %s\n", ErrorMessages.describe(ret));
        return ret;
    }

    public int connect(String address, String name, int iConnect) {
        return connectWithType(address, name, iConnect, 0);
    }

    /**
     * On maps to RTS mode 11 and off to mode 12, both without delay.
     */
    public int setRts(String address, boolean on) {
        logger.log("SdmHandler.setRTS\n");

        int resValue = 0;
        if (on) {
            resValue = sendRtsLine(address, 11, 0);
        } else {
            resValue = sendRtsLine(address, 12, 0);
        }

        return resValue;
    }

    /**
     * Checks init (23) and adapter on (22). For connect requests (1) it registers an unknown
     * device or updates a known one's type, then looks the device up again and forwards it. A
     * disconnect for an unknown address therefore returns 21.
     */
    public int connectWithType(String address, String name, int iConnect, int connection_type) {
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }

        if (bluetoothState != 1) {
            return 22;
        }

        if (iConnect == 1) {
            SioDevice sioDevice = this.deviceManager.findDevice(address);
            if (sioDevice == null) {
                int row_id;
                // Types 1 to 5 are used as given; 0 or anything out of range falls back to
                // name-based detection. Example: unknown "AA:BB:CC:DD:EE:FF", type 0, a name no
                // ScannerHandler check matches → type 2.
                if (connection_type > 0 && connection_type <= 5) {
                    row_id = connection_type;
                } else {
                    row_id = detectDeviceType(address, name);
                }
                // Only BLE entries (type 2) are created with the flag asking for their BLE name to
                // be read.
                boolean need_read_bleName = row_id == 2;
                logger.logFormat("SdmHandler. Added new device '%s' with MAC: %s [device_type:%d] need_read_bleName:%B\n", name, address, row_id, need_read_bleName);

                SioDevice new_device = new SioDevice(name, address, "", row_id, -1, need_read_bleName, -1);

                if (connection_type == 5) {
                    llrpManager.updateLlrpParams(new_device.getSettings());
                }

                new_device.setLinked(true);

                this.deviceManager.addDevice(new_device);
                deviceManager.updateDeviceMainValue(new_device);

            } else if (connection_type != 0 && sioDevice.getConnectionType() != connection_type) {
                // Reached when a known device's connection type differs from a nonzero requested
                // type; the stored device type is overwritten and persisted, while type 0 never
                // changes what is stored.
                logger.logFormat("SdmHandler.updated device type in db:addr:%s  name:%s  type: %d->%d\n", address, name, sioDevice.getDeviceType(), connection_type);

                sioDevice.setDeviceType(connection_type);
                deviceManager.updateDeviceMainValue(sioDevice);
            }
        }

        SioDevice sioDevice = this.deviceManager.findDevice(address);
        if (sioDevice != null) {
            this.deviceHandler.connectDisconnect(sioDevice, iConnect, this.context);
        } else {
            return 21;
        }

        return 0;
    }

    /**
     * A device that is unknown or not connected (state 3) gets 4. Names that ScannerHandler does not
     * list for RTS show a message and return 1.
     */
    public int sendRtsLine(String address, int iRtsMode, int delay_ms) {
        int ret = 0;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            ret = 23;
        } else if (this.bluetoothState == 1) {
            SioDevice sioDevice = this.deviceManager.findDevice(address);
            if (sioDevice == null || sioDevice.getConnectionState() != 3) {
                ret = 4;
            } else if (ScannerHandler.isBlueSnapRts(sioDevice.getName())) {
                // delay_ms passes through unchanged: setRts sends 0, while setRtsLine sends the
                // caller's pulse time.
                ret = deviceHandler.setRtsLine(address, iRtsMode, delay_ms);
            } else {
                showDeviceMessage(String.format("Device %s does not support RTSline commands", sioDevice.getName()), sioDevice.getKey());
                ret = 1;
            }
        } else {
            ret = 22;
        }
        return ret;
    }

    public void setLastDevicesSearch(boolean enable, int msec) {
        if (enable) {
            startLastDevicesSearch(msec);
        } else {
            stopLastDevicesSearch();
        }
    }

    /**
     * Sends RTS mode 13; the caller's pulseTime goes in the delay_ms slot of sendRtsLine.
     */
    public int setRtsLine(String address, int pulseTime) {
        logger.log("SdmHandler.setRTS\n");

        return sendRtsLine(address, 13, pulseTime);
    }

    /**
     * Resolves the sound for all three notification channels. An empty stored value is replaced by
     * the app's raw "disconnect" resource URI, which is saved to preferences and options;
     * otherwise the stored URI string is parsed.
     */
    void updateOutOfRangeSound() {
        logger.log("SDM.updateSoundOnOutOfRange\n");

        Uri defaultUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/disconnect");

        Context app = context.getApplicationContext();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        String stringPreference = defaultSharedPreferences.getString(CommonSettingsFragment.ALARM_OUT_OF_RANGE_SOUND_KEY, "");
        if (stringPreference.isEmpty()) {
            saveParamToPref(CommonSettingsFragment.ALARM_OUT_OF_RANGE_SOUND_KEY, defaultUri.toString());
            deviceManager.getOptions().alarmOutOfRangeSound = defaultUri.toString();
        } else {
            defaultUri = Uri.parse(stringPreference);
        }

        // open() calls this after createNotificationChannels, so alarmOutOfRangeVibrate already
        // holds the stored preference when the channel is built.
        serviceChannel_out_of_range = BluetoothUtils.createNotificationChannel2(this.context, "SDM_Channel_out_of_range", defaultUri, this.deviceManager.getOptions().alarmOutOfRangeVibrate);
        serviceChannel_battery = BluetoothUtils.createNotificationChannel2(this.context, "SDM_Channel_low_battery", defaultUri, false);
        serviceChannel_message = BluetoothUtils.createNotificationChannel2(this.context, "SDM_Channel_messages", defaultUri, false);

        logger.logFormat("SDM.createSdmNotificationChannel(serviceChannel_out_of_range): %B\n", serviceChannel_out_of_range != null);
        logger.logFormat("SDM.createSdmNotificationChannel(serviceChannel_battery): %B\n", serviceChannel_battery != null);
        logger.logFormat("SDM.createSdmNotificationChannel(serviceChannel_message): %B\n", serviceChannel_message != null);
    }

    /**
     * Needs the device in state 3 (otherwise 4); an unknown address returns 21 here rather than 4.
     * No adapter-state check is made.
     */
    public int setRawMode(String address, boolean bSet) {
        logger.logFormat("SdmHandler.setRawMode[%s]: %B\n", address, bSet);

        int riStatus = 0;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            riStatus = 23;
        } else {
            SioDevice thisDevice = deviceManager.findDevice(address);
            if (thisDevice != null) {
                if (thisDevice.getConnectionState() != 3) {
                    riStatus = 4;
                    logger.log("SdmHandler.Remote device is not connected. quit\n");
                } else {
                    // bSet only sets the device's auto-reconnect flag in the manager;
                    // setRawModeScanner is called the same way for either value.
                    deviceManager.setDeviceAutoReconnect(address, bSet);
                    deviceHandler.setRawModeScanner(address);
                    riStatus = 0;
                }
            } else {
                logger.logFormat("SdmHandler. Device %s not found in list\n", address);
                riStatus = 21;
            }
        }

        return riStatus;
    }

    /**
     * Chooses 5, 2 or 1 for a new device, the types its log lines call LLRP, BLE and SPP.
     */
    int detectDeviceType(String address, String options) {
        int resType = 0;

        // A key without ':' is taken as a network address and gets 5 before the name is looked at.
        if (!address.contains(":")) {
            logger.logFormat("SdmHandler.DetectDeviceType:[%s - %s] Type: LLRP\n", address, options);
            resType = 5;
            return  resType;
        }

        // The BLE group is tested first, so a name matching a check in both groups is typed 2; a
        // name matching nothing also defaults to 2.
        if (ScannerHandler.isSnfOrBbn(options)
                || ScannerHandler.isSuhOrBul(options)
                || ScannerHandler.isScanfobGeneric(options)
                || ScannerHandler.isDb9(options)
                || ScannerHandler.isEua(options)
                || ScannerHandler.isRs4(options)
                || ScannerHandler.is1862(options)
                || ScannerHandler.isDisto(options)
                || ScannerHandler.isDx1(options)
                || ScannerHandler.isNf2(options)
                || ScannerHandler.isNf4(options)
                || ScannerHandler.isScanfobJ(options)) {
            logger.log("DetectDeviceType: BLE\n");
            resType = 2;
        } else if (ScannerHandler.isBlueSnapSp(options)
                || ScannerHandler.is1128(options)
                || ScannerHandler.isUhf(options)
                || ScannerHandler.isSnfHf(options)
                || ScannerHandler.isScanfobI(options)
                || ScannerHandler.isEuaOrQid(options)
                || ScannerHandler.isSppReader(options)
                || ScannerHandler.isSerialReader(options)
                || ScannerHandler.isKdc(options)
                || ScannerHandler.isVwand(options)) {
            logger.log("SdmHandler.DetectDeviceType: SPP\n");
            resType = 1;
        } else {
            logger.log("SdmHandler.DetectDeviceType: Default BLE\n");
            resType = 2;
        }

        logger.logFormat("SdmHandler.DetectDeviceType:[%s - %s] Type: %d\n", address, options, resType);

        return resType;
    }

    public void setKey(String key) {
        this.registrationKey = key;
    }

    /**
     * A disconnect is connect with iConnect 0; the stored name is passed if known, "" otherwise.
     */
    public int disconnect(String address) {
        logger.logFormat("SdmHandler.Disconnect:[%s]\n", address);
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }
        SioDevice sioDevice = this.deviceManager.findDevice(address);
        String Name = sioDevice != null ? sioDevice.getName() : "";
        return connect(address, Name, 0);
    }

    /**
     * Compares param field by field with a copy of the stored config. If all match it returns 0
     * without writing anything. Otherwise it stores param on the device and in the manager, and
     * pushes it to the device only when that device is in state 3. Unknown addresses give 21.
     */
    public int savePreferencesToDeviceDB(String address, ScannerSettings param) {
        int riStatus = 0;

        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            riStatus = 23;
        } else {
            SioDevice thisDevice = deviceManager.findDevice(address);
            if (thisDevice != null) {
                ScannerSettings stInternalConfig = thisDevice.getConfigCopy();

                if (param.pinMode.equals(stInternalConfig.pinMode) &&
                        param.mode.equals(stInternalConfig.mode) &&
                        param.role.equals(stInternalConfig.role) &&
                        param.serviceUuid.equals(stInternalConfig.serviceUuid) &&
                        param.bondMode.equals(stInternalConfig.bondMode) &&
                        param.deviceName.equals(stInternalConfig.deviceName) &&
                        param.dataMode.equals(stInternalConfig.dataMode) &&
                        param.uartMode.equals(stInternalConfig.uartMode) &&
                        param.passKey.equals(stInternalConfig.passKey) &&
                        param.autoConnect == stInternalConfig.autoConnect &&
                        param.hidden == stInternalConfig.hidden &&
                        param.connectTimeout == stInternalConfig.connectTimeout &&
                        param.scanMode == stInternalConfig.scanMode &&
                        param.retries == stInternalConfig.retries &&
                        param.maxLength == stInternalConfig.maxLength &&
                        param.echo == stInternalConfig.echo &&
                        param.pairable == stInternalConfig.pairable &&
                        param.firmware.equals(stInternalConfig.firmware) &&
                        param.delay == stInternalConfig.delay &&
                        param.dataBits == stInternalConfig.dataBits &&
                        param.wakeOnRtc == stInternalConfig.wakeOnRtc &&
                        param.sleepEnabled == stInternalConfig.sleepEnabled &&
                        param.resetOnIdle == stInternalConfig.resetOnIdle &&
                        param.flowControl == stInternalConfig.flowControl &&
                        param.sniffLevel == stInternalConfig.sniffLevel &&
                        param.sniffInterval == stInternalConfig.sniffInterval &&
                        param.advertising == stInternalConfig.advertising &&
                        param.pairTimeout == stInternalConfig.pairTimeout &&
                        param.rxBuffer == stInternalConfig.rxBuffer &&
                        param.txBuffer == stInternalConfig.txBuffer &&
                        param.powerLevel == stInternalConfig.powerLevel &&
                        param.ledMode.equals(stInternalConfig.ledMode) &&
                        param.baseMode.equals(stInternalConfig.baseMode) &&
                        param.security.equals(stInternalConfig.security) &&
                        param.debugLog == stInternalConfig.debugLog &&
                        param.maxPeers == stInternalConfig.maxPeers &&
                        param.channel == stInternalConfig.channel &&
                        param.stopBits == stInternalConfig.stopBits &&
                        param.autoReset == stInternalConfig.autoReset &&
                        param.useCrc == stInternalConfig.useCrc &&
                        param.enabled == stInternalConfig.enabled &&
                        param.pulseEnabled == stInternalConfig.pulseEnabled &&
                        param.verbose == stInternalConfig.verbose &&
                        param.responseTimeout == stInternalConfig.responseTimeout) {
                    logger.log("SdmHandler.savePreferencesToDeviceDB. SETTINGS NOT CHANGED\n");
                    return 0;
                } else {
                    logger.log("SdmHandler.savePreferencesToDeviceDB.  SETTINGS WAS CHANGED\n");
                    thisDevice.setConfig(param);
                }
                logger.log("Before update scanner params4\n");

                deviceManager.updateScannerParameters(address, param);
                // A device in any other state keeps the new settings stored and receives them only
                // when applyScannerSettings or a later save runs while it is in state 3.
                if (thisDevice.getConnectionState() == 3) {
                    deviceHandler.setScannerSettings(address);
                }
            } else {
                riStatus = 21;
            }
        }

        return riStatus;
    }

    public int disconnectLost(String address) {
        logger.logFormat("SdmHandler.disconnectLost:[%s]\n", address);

        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }
        SioDevice sioDevice = this.deviceManager.findDevice(address);
        String Name = sioDevice != null ? sioDevice.getName() : "";
        int result = connect(address, Name, 0);
        // The intent state 4 is set whenever the device is known, even when the disconnect itself
        // returned an error code.
        if (sioDevice != null)
            sioDevice.setUserIntentState(4);

        return result;
    }

    /**
     * Without UI only a 5000 ms dialog is sent. Otherwise a toast shows, and a notification with
     * auto-cancel, optional sound and vibrate pattern is built on channel connName and posted to
     * the main looper. A cancel follows after 6000 ms, scheduled even if notificationManager is
     * null.
     */
    public void showAutoDismissNotification(String title, String message, boolean ask_permission, String soundUri, boolean vibrate, String connName) {
        logger.logFormat("SdmHandler:showAutoDismissNotification %s\n", message);

        if (!uiEnabled) {
            callbackSender.showDialog(message, 5000);
            return;
        }

        if (notificationManager != null) {
            long[] vibratePattern;
            long when = System.currentTimeMillis();
            Context context = this.context.getApplicationContext();
            Uri mySound = null;

            if (soundUri != null && !soundUri.isEmpty()) {
                try {
                    mySound = Uri.parse(soundUri);
                } catch (ParseException e) {
                    logger.logFormat("SdmHandler:showAutoDismissNotification ParseException %s\n", e);
                }
            }

            ToastHelper.showMessage(this.context, message, 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, connName);
            notificationBuilder
                    .setSmallIcon(DrawableIds.ic_notification)
                    .setTicker(message)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setDefaults(4);

            // In the platform's pattern format the first value is a delay, so {1000, 1000} waits
            // one second then vibrates one second, and {0} gives no vibration.
            if (vibrate)
                vibratePattern = new long[]{1000, 1000};
            else
                vibratePattern = new long[]{0};

            notificationBuilder.setVibrate(vibratePattern);
            lastNotification = notificationBuilder.build();

            // The parsed URI is set on the built notification; the channel looked up below is read
            // only to log both URIs.
            if (mySound != null)
                lastNotification.sound = mySound;

            NotificationChannel channel = notificationManager.getNotificationChannel(connName);
            if (channel != null) {
                Uri channelUri = channel.getSound();
                String channelMessage = channelUri != null ? channelUri.toString() : "";
                if (mySound != null && channelMessage != null)
                    logger.logFormat("showAutoDismissNotification.soundUri = %s \n[uri: %s]\n", mySound, channelMessage);
            }
            new android.os.Handler(Looper.getMainLooper()).post(() -> showNotification());
        }

        // Posting to the main looper makes the 6000 ms delay run on the main thread, since
        // scheduleNotificationCancel binds its handler to the calling thread.
        new android.os.Handler(Looper.getMainLooper()).post(() -> scheduleNotificationCancel());
    }

    public DeviceRecord getDeviceRecord() {
        return deviceRecord;
    }

    /**
     * Uses SHOW_FORCED; toggleSoftInputWithFlag1 does the same with SHOW_IMPLICIT.
     */
    public void toggleSoftInputWithFlag2() {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public BuiltInReaderManager getBuiltInReaderManager() {
        return builtInReaders;
    }

    public NamedList<ReaderKeyMapper> getBuiltInReaders() {
        return builtInList;
    }

    /**
     * autoReconnect is created in open(), so this must not run before open().
     */
    void startLastDevicesSearch(int iMSec) {
        autoReconnect.startSearchingLastDevices(iMSec);
    }

    public ScanCollector getScanCollector() {
        return scanCollector;
    }

    /**
     * Fails when the BLE handler is missing or Bluetooth permissions are absent; unlike
     * startBleDiscoveryFor it does not check bluetoothState.
     */
    public boolean startBleDiscovery() {
        boolean resValue = false;

        do {
            if (this.bleHandler == null || !PermissionHelper.hasBluetoothPermissions(this.context)) {
                logger.log("SdmHandler.startDiscoverBLE : bleHandler == NULL !!!\n");
                break;
            }
            // A scan already running is stopped and started again rather than refused.
            if (this.bleHandler.scanner.isScanning()) {
                logger.log("SdmHandler.startDiscoverBLE : Need to stopBLEScan before start\n");
                this.bleHandler.scanner.stopBLEScan();
            }

            resValue = this.bleHandler.scanner.startBLESCan();
        } while (false);
        return resValue;
    }

    public DeviceHandler getDeviceHandler() {
        return deviceHandler;
    }

    public boolean startBleDiscoveryFor(long millis) {
        boolean resValue = false;

        do {
            if (this.bleHandler == null || !PermissionHelper.hasBluetoothPermissions(this.context)) {
                logger.log("SdmHandler.startDiscoverBLE : bleHandler == NULL !!!\n");
                break;
            }

            // Unlike startBleDiscovery, a running scan is not restarted: the call returns false,
            // as it also does with the adapter off.
            if (this.bluetoothState != 1 || this.bleHandler.scanner.isScanning()) {
                resValue = false;
                break;
            }

            resValue = this.bleHandler.scanner.startBLEScanOmNTimeout(millis);
        } while (false);
        return resValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Low-power mode is set on the scanner even when the start that follows is refused because a
     * scan is already running.
     */
    public boolean restartBleDiscovery(boolean lowPower, long duration) {
        this.bleHandler.scanner.setLowPower(lowPower);
        return startBleDiscoveryFor(duration);
    }

    public String getDeviceKey() {

        return deviceKey;
    }

    /**
     * Only a missing deviceHandler gives 23; the init-finished flag is not checked here.
     */
    public int startDiscoverBluetooth(Context context, int device_id, final BluetoothDeviceListener callbacks) {
        int ret;

        if (deviceHandler == null) {
            ret = 23;
        } else {
            ret = 1;
            // On Android 10 and 11 a disabled location service sets 32, but the permission branch
            // below usually replaces it: 35 without permissions, or startDiscovering's result
            // after a successful setCallback. So 32 is returned only when setCallback returns
            // nonzero.
            if (!BluetoothUtils.checkLocationEnabled(context, uiEnabled)) {
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q) {
                    ret = 32;
                } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R) {
                    ret = 32;
                }
            }

            if (!PermissionHelper.hasBluetoothPermissions(context)) {
                ret = 35;
            } else {
                if (btScanner != null) {
                    int iStart = btScanner.setCallback(context, callbacks);

                    if (iStart == 0) {
                        ret = btScanner.startDiscovering(device_id);
                    }
                } else {
                    ret = 23;
                }
            }
        }

        logger.logFormat("SdmHandler:startDiscoverBluetooth device_type=%d Result: %s\n", device_id, ErrorMessages.describe(ret));

        return ret;
    }

    public int getFilterMode() {
        int value = 0;
        if (dataFilterSingleton != null) {
            value = dataFilterSingleton.getFilterStoreMode();
        }
        return value;
    }

    /**
     * Stops any previous timer first. Each run shows the status dialog and posts a stop to the
     * main looper, so after the first run the schedule is normally cancelled. Timer requires
     * scan_delay ≥ 0 and repeat > 0, else it throws IllegalArgumentException.
     */
    public void startStatusUpdateTimer(String address, String Name, int scan_delay, int repeat) {
        logger.logFormat("sSdmHandler:startStatusUpdateTimer (%d)\n", scan_delay);

        stopStatusUpdateTimer();

        statusTask = new TimerTask() {
            public void run() {
                logger.log("startStatusUpdateTimer - timout\n");
                updateStatusFilter(address, Name);
                new android.os.Handler(Looper.getMainLooper()).post(() -> onTick());
            }

            private void onTick() {
                SdmHandler.this.stopStatusUpdateTimer();
            }
        };

        // The extra call after scheduling shows the dialog right away, before the first timed run.
        statusTimer = new Timer();
        if (statusTask != null) {
            statusTimer.scheduleAtFixedRate(statusTask, scan_delay, repeat);
            updateStatusFilter(address, Name);
        }
    }

    /**
     * Stops the status timer and returns early if init never finished, leaving the receiver and
     * handlers in place. Otherwise it releases each part open() created, disconnects every listed
     * device, and finally clears callbacks and resets the device manager holder.
     */
    @Override
    public void deinit() {
        logger.log("SdmHandler.deinit\n");
        stopStatusUpdateTimer();
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return;
        }
        if (trimbleManager != null) {
            trimbleManager.release();
        }

        stopLastDevicesSearch();

        // Each entry is cast to Runnable, so any other type in reconnectTasks would throw here.
        if (!reconnectTasks.isEmpty()) {
            int remSize = reconnectTasks.size();

            for (int index = 0; index < remSize; index++) {
                logger.logFormat("SdmHandler.removeCallbacks.ReconnectTaskList %d\n", index);
                Runnable rec_task = (Runnable) reconnectTasks.get(index);
                mainHandler.removeCallbacks(rec_task);
            }
        }

        NamedList<SioDevice> connected = deviceManager.getSortedDevicesByType();
        for (int i = 0; i < connected.size(); i++) {
            SioDevice device = connected.get(i);

            logger.logFormat("SdmHandler.deinit.Disconnect[%s]: %s \n", device.getKey(), device.getName());

            // BLE entries (type 2) are also marked disconnected in the BLE handler before the
            // service is told.
            if (device.getDeviceType() == 2 && bleHandler != null) {
                String macAddress = device.getKey();
                bleHandler.updateState(macAddress, 0, false);
            }
            // Every listed device gets a disconnect and local state 0, whatever its current state.
            this.deviceHandler.sendConnectDisconnectToService(device, 0);
            device.setConnectionState(0);
        }

        btScanner.deinit();
        deviceManager.deinit(context);
        deviceHandler.unbindBluetoothService();

        if (builtInReaders != null) {
            builtInReaders.releaseResources();
        }

        if (this.llrpManager != null) {
            this.llrpManager.destroy();
        }

        // unregisterReceiver throws if the receiver is not registered; the catch keeps deinit
        // going.
        try {
            if (bluetoothReceiver != null) {
                context.unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {
            logger.logFormat("SdmHandler:could not release receiver: %s\n", e.toString());
        }

        bleHandler.release();

        if (sioUsb != null) {
            sioUsb.deinit2();
        }


        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }

        if (this.dataFilterSingleton != null) {
            this.dataFilterSingleton.close();
        }

        dbSync.refreshExternalZip();
        callbackSender.clearCallbacks();

        BluetoothUtils.clearUncaughtHandler();
        DeviceManagerHolder.reset();
    }

    public final NamedList<String> getConnectedAddresses() {
        NamedList<String> Result = null;
        if (deviceManager != null) {
            Result = deviceManager.getConnectedDeviceAddresses();
        }
        return Result;
    }

    void stopLastDevicesSearch() {
        autoReconnect.stopSearchingLastDevices();
    }

    @Override
    public final NamedList<SioDevice> getConnectedDevices() {
        NamedList<SioDevice> Result = null;
        if (deviceManager != null) {
            Result = deviceManager.getSortedDevicesByType();
        }
        return Result;
    }

    NamedList<String> lastReconnectAddresses;

    /**
     * Builds the candidate list from the manager's connected addresses plus keys of scanned
     * devices not already in it, appended to the list object the manager returned. It then returns
     * the known devices among them in state 4 or 0.
     */
    public NamedList<SioDevice> getLastReconnectDevices() {
        var reconnect_last_list = new NamedList<SioDevice>();

        lastReconnectAddresses = getConnectedAddresses();
        if (lastReconnectAddresses == null) {
            return reconnect_last_list;
        }

        logger.logFormat("SdmHandler:getListLastReconnect:%d \n", lastReconnectAddresses.size());
        for (int i = 0; i < lastReconnectAddresses.size(); i++) {
            logger.logFormat("%s \n", lastReconnectAddresses.get(i));
        }

        // deviceManager is non-null here, since a null manager makes getConnectedAddresses return
        // null and the method return early above.
        NamedList<SioDevice> curScanDevice = getScannedDevices();
        logger.logFormat("SdmHandler:getLastConnectedAddressesInCurSession:%d \n", curScanDevice.size());
        String strDeviceID;
        for (int i = 0; i < curScanDevice.size(); i++) {
            strDeviceID = curScanDevice.get(i).getKey();
            if (lastReconnectAddresses.findByName(strDeviceID) == null) {
                lastReconnectAddresses.add(strDeviceID);
                // The suffix only changes the logged text; the bare key was already added.
                strDeviceID += " is from cur session";
            }
            logger.logFormat("%s\n", strDeviceID);
        }

        if (lastReconnectAddresses.size() != 0) {
            for (int i = 0; i < lastReconnectAddresses.size(); i++) {
                String deviceId = lastReconnectAddresses.get(i);
                SioDevice device = deviceManager.findDevice(deviceId);
                if (device != null) {
                    int state = device.getConnectionState();
                    // Only devices in state 4 or 0 are offered for reconnection; every other state
                    // is skipped.
                    if (state == 4 || state == 0)
                        reconnect_last_list.add(device);
                }
            }
        }
        return reconnect_last_list;
    }

    public boolean stopDiscoverBle() {
        boolean resValue = false;
        do {
            if (this.bleHandler == null) {
                logger.log("SdmHandler.stopDiscoverBLE : bleHandler == NULL !!!\n");
                break;
            }
            if (this.bluetoothState == 1 && this.bleHandler.scanner.isScanning()) {
                resValue = this.bleHandler.scanner.stopBLEScan();
            }
        } while (false);
        return resValue;
    }

    /**
     * Sets the BLE transport's maximum block size. Accepted range is 5 to 20 inclusive: 4 or 21
     * return 1, 20 is applied. An unknown address or a device without a BLE transport returns 21.
     */
    @Override
    public int setOption(String address, int mblock_size) {
        int ret = 0;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            ret = 23;
        } else {
            SioDevice sioDevice = deviceManager.findDevice(address);
            if (sioDevice != null) {
                BleDevice bleDevice = sioDevice.getTransport();
                if (bleDevice != null) {
                    if (mblock_size < 5 || mblock_size > 20) {
                        ret = 1;
                    } else {
                        bleDevice.setMaxBlockSize(mblock_size);
                        ret = 0;
                    }
                } else {
                    ret = 21;
                }
            } else {
                ret = 21;
            }
        }
        return ret;
    }

    /**
     * Stops discovery only when Bluetooth permissions are held; otherwise the call does nothing.
     */
    public void stopBtScanner() {
        if (btScanner != null) {
            if (PermissionHelper.hasBluetoothPermissions(context))
                btScanner.stopDiscovering();
        }
    }

    public String getRegistrationKey() {
        return registrationKey;
    }

    @Override
    public String getVersion() {
        return "1.9.80";
    }

    /**
     * Same two-step check as close(): deviceId with the stored key, then deviceKey if the first
     * gives 0.
     */
    public int getRegisterLevel() {
        int type = 0;

        String stringId = getDeviceId();
        String stringKey = getDeviceKey();
        String regKey = getRegistrationKey();

        type = registrationChecker.detectCodeType(stringId, regKey);

        if (type == 0)
            type = registrationChecker.detectCodeType(stringKey, regKey);

        logger.logFormat("SdmHandler.getRegisterLevel[ID:%s][Key:%s]: %d\n", stringId, stringKey, type);

        return type;
    }

    /**
     * Safe to call repeatedly: with no task stored it does nothing, and it nulls both fields after
     * cancelling.
     */
    void stopStatusUpdateTimer() {
        if (this.statusTask != null) {
            logger.log("SdmHandler:stopStatusUpdateTimer\n");
            this.statusTask.cancel();
            if (this.statusTimer != null) {
                this.statusTimer.cancel();
            }
            this.statusTask = null;
            this.statusTimer = null;
        }
    }

    /**
     * Despite the interface name, it stores feature flags: a null list returns 1 and leaves
     * purchases unchanged. Otherwise purchases is created or updated from the list and 0 is
     * returned.
     */
    @Override
    public int connectAll(List<String> list) {
        int result = 0;
        if (list != null) {
            if (purchases == null) {
                purchases = new FeatureFlags(list);
            } else {
                purchases.update(list);
            }
        } else {
            result = 1;
        }

        logger.logFormat("SdmHandler.setPurchasesList.RetCode: %s\n", ErrorMessages.describe(result));
        return result;
    }

    /**
     * Returns a new ScannerSettings built from the device's config copy, or null before init, for
     * an unknown address, or when that construction throws.
     */
    public ScannerSettings getScannerSettings(String address) {
        logger.logFormat("SdmHandler.getScannerSettings[%s]\n", address);

        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return null;
        }

        SioDevice sioDevice = deviceManager.findDevice(address);

        if (sioDevice != null) {
            try {
                return new ScannerSettings(sioDevice.getConfigCopy());
            } catch (Exception ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Loads the per-index preferences (key suffix is the reader index) when the reader type is
     * nonzero; type 0 keeps the defaults. The values are copied into the mapper at builtInList
     * index and pushed to the reader.
     */
    public void updateBuiltInSettings(int index) {
        int type;
        boolean is_active = false;
        int timeout = 15;
        String label = "FCC";
        String serial = "";
        String version = "";

        String saveIndex = String.valueOf(index);
        ReaderKeyMapper builtIn = builtInList.get(index);
        Context selContext = context.getApplicationContext();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(selContext);

        type = builtInReaders.getReaderType(index);

        logger.logFormat("updateBuiltInSettings[%d] Stored builtin_type=%d\n", index, type);

        List<String> triggerKeyList = Arrays.asList(context.getResources().getStringArray(ArrayResIds.trigger_scan_keys));

        boolean isUhfUrbtn_or_nfc = false;
        String trigger_key = triggerKeyList.get(0);

        // Both branches give reader type 6 the second trigger key as default instead of the first;
        // a stored key still overrides it when type is nonzero.
        if (type != 0) {
            is_active = defaultSharedPreferences.getBoolean("pref_buildin_constant_read_mode" + saveIndex, false);
            timeout = defaultSharedPreferences.getInt("pref_buildin_reader_power" + saveIndex, 15);
            // Stored values outside 0 to 30 fall back to 15; for example 31 becomes 15 and 30
            // stays 30.
            if (timeout < 0 || timeout > 30) {
                timeout = 15;
            }

            if (type == 6) {
                trigger_key = triggerKeyList.get(1);
            }

            trigger_key = defaultSharedPreferences.getString("pref_trigger_scan_key_sdm" + saveIndex, trigger_key);
            label = defaultSharedPreferences.getString("pref_buildin_region" + saveIndex,"FCC");
            serial = defaultSharedPreferences.getString("pref_buildin_temperature" + saveIndex, "");
            version = defaultSharedPreferences.getString("pref_buildin_firmware" + saveIndex, "");

            // This preference has no index suffix, so every reader shares one value; for types 5
            // and 6 it is applied below to flags 0 and 1.
            isUhfUrbtn_or_nfc = defaultSharedPreferences.getBoolean("pref_buildin_trigger_wake_up_mode", false);
        } else {
            type = builtInReaders.getReaderType(index);
            if (type == 6) {
                trigger_key = triggerKeyList.get(1);
            }
        }

        int buttonCode = ReaderKeyMapper.stringKeyToIntKey(context, trigger_key);

        builtIn.type = type;
        builtIn.active = is_active;
        builtIn.timeout = timeout;
        builtIn.mode = buttonCode;
        builtIn.label = label;
        builtIn.serial = serial;
        builtIn.version = version;

        // Pushes the mapper's values into the reader so the reader and builtInList match.
        builtInReaders.setReaderConstantMode(index, is_active);
        builtInReaders.setReaderValue(index, timeout);
        builtInReaders.applyReaderConfig(index, label);
        builtInReaders.setReaderOption(index, buttonCode);

        if (type == 5 || type == 6) {
            builtInReaders.setReaderFlag(0, isUhfUrbtn_or_nfc);
            builtInReaders.setReaderFlag(1, isUhfUrbtn_or_nfc);
        }
    }

    /**
     * The callback is also kept in logCallback so open() can reattach it if the logger was
     * recreated.
     */
    @Override
    public void setCallback(LogCallback callback) {
        this.logCallback = callback;
        if (logger != null)
            logger.setCallback(callback);
    }

    /**
     * Returns the stored connection state for the USB device's address, or 0 when no entry exists.
     */
    int getUsbDeviceState(UsbDevice usbDevice) {
        int Result = 0;

        String address = UsbDeviceUtils.describeDevice(usbDevice);
        String Name = UsbDeviceUtils.getDeviceName(usbDevice);

        SioDevice sioDevice = deviceManager.findDevice(address);
        if (sioDevice != null) {
            Result = sioDevice.getConnectionState();
            logger.logFormat("SDM.getUsbDeviceState: Addr: %s Name: %s State: %s\n", address, Name, SioDevice.stateName(Result));
        }

        return Result;
    }

    /**
     * Connection state of the device at address; 23 before init, 4 for an unknown address.
     */
    @Override
    public int getStatus(String address) {
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }
        SioDevice sioDevice = deviceManager.findDevice(address);
        return sioDevice != null ? sioDevice.getConnectionState() : 4;
    }

    /**
     * After the init and adapter checks, an unknown address gives 4 and a device whose setup is
     * not done gives 27; only a fully set-up device is sent the scan command.
     */
    @Override
    public int sendScanCommand(String address) {
        int ret = 0;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            ret = 23;
        } else {
            if (bluetoothState == 1) {
                SioDevice btDevice = deviceManager.findDevice(address);
                if (btDevice == null) {
                    ret = 4;
                } else if (btDevice.isSetupDone()) {
                    ret = deviceHandler.doSendScanCommand(address);
                } else {
                    ret = 27;
                }
            } else {
                ret = 22;
            }
        }
        logger.logFormat("SdmHandler.sendScanCommand.RetCode: %s\n", ErrorMessages.describe(ret));

        return ret;
    }

    public void toggleSoftInputWithFlag1() {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Refreshes the stored serial (as model) and USB name of a device already in the list. When
     * the name changes, the list update is broadcast.
     */
    public void updateUsbAddress(UsbDevice device) {
        String address = UsbDeviceUtils.describeDevice(device);
        String usbName = UsbDeviceUtils.getDeviceName(device);
        SioDevice sioDevice = deviceManager.findDevice(address);
        if (sioDevice != null) {
            // From Android 10 reading the serial number needs USB permission for that device, so
            // it is read only when permission was granted.
            if (Build.VERSION.SDK_INT >= 29) {
                UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                if (usbManager != null && usbManager.hasPermission(device)) {
                    sioDevice.setModel(device.getSerialNumber());
                }
            } else {
                sioDevice.setModel(device.getSerialNumber());
            }
            String oldName = sioDevice.getMessage();
            if (!oldName.equals(usbName)) {
                logger.logFormat("updateUsbAdress.Update device UsbName[%s]:\nold:%s\nnew:%s \n", address, oldName, usbName);
                sioDevice.setMessage(usbName);
                CallbackSender.getInstance().sendDeviceListUpdate(address);
            }
        }
        logger.log("SDM.updateUsbAdress\n");
    }

    /**
     * True when Build.MODEL contains one of a fixed set of model substrings; this decides whether
     * built-in reader setup, built-in sends and licence-driven reader init run at all.
     */
    @Override
    public boolean isReady() {
        String devModel = Build.MODEL;
        boolean builtIn = devModel.contains("Juno_T41")
                || devModel.contains("XC1003")
                || devModel.contains("CipherLab RS30")
                || devModel.contains("H450")
                || devModel.contains("PDT-90P")
                || devModel.contains("TC75")
                || devModel.contains("XG3")
                || devModel.contains("SG7100")
                || devModel.contains("SG8108")
                || devModel.contains("XG200")
                || devModel.contains("ax6753_66_sh_n")
                || devModel.contains("C5100")
                || devModel.contains("AG3");

        if (logger == null)
            logger = LoggerFactory.getLogger();

        logger.logFormat("--- DEVICE HAS BUILTIN SCANNER %b---\n", builtIn);

        return builtIn;
    }

    /**
     * Applies only to names or built-in types that need increased authentication. It is true when
     * purchases lists a purchase for the name and no revocation, and isGenuine then refuses such a
     * name.
     */
    public boolean isIncreasedAuthenticationPostingBan(String name, int builtin_type) {
        boolean res = false;
        if (isDevicesIncreasedAuthentication(name, builtin_type)) {
            getRegisterLevel();
            if (purchases != null && purchases.getPurchased(name).length() > 0
                    && purchases.getRevoked(name).length() == 0) {
                res = true;
            }
        }
        logger.logFormat("SdmHandler.isIncreasedAuthenticationPostingBan[ret: %B].  name:%s, built-In:%d, bAlwaysGenuine=%B iCompilationType=%d iRegLevel=%d\n",
                res, name, builtin_type, false, 3,
                getRegisterLevel());

        return res;
    }

    public void sendTrimbleBytes(String address, byte[] bytes) {
        if (trimbleManager != null) {
            trimbleManager.sendBytes(address, bytes);
        }
    }

    /**
     * After the init check, fills an empty deviceName with an alarm sound URI when debugMode is
     * set. It then hands the parameters to the manager and rewrites all option preferences.
     */
    @Override
    public int applyFilter(ConnectionOptions param) {
        logger.logFormat("SdmHandler.setScannerCommonSettings. VibrateOnScan=%B SowBatt=%B AutoReconnect=%B strSoundOnScan=%s bSound_on_scan=%B bScanConnectLastDevice=%B\n",
                param.notifyEnabled, param.autoReconnect, param.secureMode,
                param.deviceName, param.debugMode, param.strictMode);

        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return 23;
        }

        if (param.debugMode && (param.deviceName == null || param.deviceName.length() == 0)) {
            Uri uri = null;
            if (context != null) {

                // One model substring uses its own sound; when no alarm URI is found yet, the raw
                // audio is saved to storage first and looked up again.
                if (Build.MODEL.contains("PDT-90P")) {
                    uri = BluetoothUtils.findAlarmUri(context, "A9UHF");
                    if (uri == null) {
                        BluetoothUtils.saveRawAudio(context, RawResourceIds.a9uhf, "A9UHF");
                        uri = BluetoothUtils.findAlarmUri(context, "A9UHF");
                    }
                } else {
                    uri = BluetoothUtils.findAlarmUri(context, "newscan");
                    if (uri == null) {
                        BluetoothUtils.saveRawAudio(context, RawResourceIds.newscan, "newscan");
                        uri = BluetoothUtils.findAlarmUri(context, "newscan");
                    }
                }
            }
            if (uri != null) {
                param.deviceName = uri.toString();
            }
        }

        deviceManager.setCommonScanParams(param);
        savePreferences();

        return 0;
    }

    /**
     * True for names matching either ScannerHandler check or for built-in type 18.
     */
    public boolean isDevicesIncreasedAuthentication(String name, int builtin_type) {
        boolean res = ScannerHandler.isScanfobBang(name) || ScannerHandler.isScanfobJ(name) || builtin_type == 18;
        logger.logFormat("SdmHandler.isDevicesIncreasedAuthentication [res=%B]: name:%s, built-In:%d\n", res, name, builtin_type);
        return res;
    }

    /**
     * Returns a fresh list filled by copyActiveDevices, or null when no manager exists.
     */
    @Override
    public NamedList<SioDevice> getPairedDevices() {
        NamedList<SioDevice> Result = null;
        if (deviceManager != null) {
            Result = new NamedList<>();
            deviceManager.copyActiveDevices(Result);
        }
        return Result;
    }

    public boolean isGenuine(String address, String macAddress, int builtin_type) {
        return isGenuine(address, macAddress, builtin_type, true);
    }

    @Override
    public final NamedList<SioDevice> getScannedDevices() {
        NamedList<SioDevice> Result = null;
        if (deviceManager != null) {
            Result = deviceManager.getActiveDevices();
        }
        return Result;
    }

    /**
     * Decides whether a device may be used. Increased-authentication names are allowed unless
     * banned; any registration level above 0 allows everything; otherwise the registration checker
     * decides for a known device. A purchase without revocation can still turn false into true.
     */
    public boolean isGenuine(String address, String macAddress, int builtin_type, boolean bShowMsg) {
        logger.log("SdmHandler.isGenuine\n");

        // Init failure returns false before the purchase fallback at the end is reached.
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            logger.log("device handler not initialized\n");
            return false;
        }
        logger.log("not u1862 reader\n");
        String genuinename;
        int reg_level = getRegisterLevel();
        int builtin_scanner_type = -1;
        // The built-in reader type used for the increased-authentication checks is -1 unless a
        // supported model has at least one active reader.
        if (isReady() && builtInReaders != null && builtInReaders.getActiveReaderCount() > 0)
            builtin_scanner_type = builtInReaders.getFirstReaderType();

        boolean res = false;
        genuinename = macAddress;
        if (isDevicesIncreasedAuthentication(macAddress, builtin_scanner_type)) {
            res = !isIncreasedAuthenticationPostingBan(macAddress, builtin_scanner_type);
        } else if (reg_level > 0) {
            res = true;
        } else {
            // Here macAddress is used as a device name, which is why it is passed to the name
            // checks above and serves as the fallback genuinename.
            SioDevice sioDevice = deviceManager.findDevice(address);
            if (sioDevice != null) {
                logger.log("sioDevice\n");

                String token = "";

                // Only names that isKdc matches send the device's stored address as token; all
                // others send "".
                if (ScannerHandler.isKdc(macAddress)) {
                    token = sioDevice.getAddress();
                    logger.logFormat("KDC200 token: %s\n", token);

                }
                else {
                    logger.log("not KFC200 device\n");
                }

                int device_type = sioDevice.getDeviceType();
                genuinename = sioDevice.getName();
                int scanner_type = ScannerHandler.getScannerType(genuinename, true, sioDevice.getIndex());
                logger.logFormat("device type: %d (interface %d)\n", scanner_type, device_type);

                // For BLE devices (type 2) whose scanner type is neither 21 nor 41, a non-empty
                // stored message replaces the name checked.
                if (device_type == 2 && scanner_type != 21 && scanner_type != 41) {

                    if (!sioDevice.getMessage().isEmpty()) {
                        genuinename = sioDevice.getMessage();
                    }
                    logger.logFormat("ble name: %s\n", genuinename);
                }

                res = registrationChecker.isAllowed(address, genuinename, builtin_type, token);
                logger.logFormat("SdmHandler.isGenuine:genuinename: %s\nGenuineLib: %B", genuinename, res);
            } else {
                logger.log("NOT sio device\n");
                genuinename = macAddress;
            }
        }
        // Example: checker says false, purchases lists the resolved name and its revoked entry is
        // empty → true; with a revocation entry it stays false.
        if (!res && (purchases != null && purchases.getPurchased(genuinename).length() > 0)) {
            res = purchases.getRevoked(genuinename).length() == 0;
        }

        logger.logFormat("SdmHandler.isGenuine: name=%s [genuinename=%s], addr=%s DevType=%d RESULT=%B\n", macAddress, genuinename, address, builtin_type, res);
        return res;
    }

    @Override
    public int sendData(String address, byte[] data) {
        boolean isBuiltInOk = false;
        int remoteReaderStatus = 1;
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            remoteReaderStatus = 23;
        } else {
            // On supported built-in models the data also goes to the built-in reader (index -1)
            // whatever address was given.
            if (isReady()) {
                deviceHandler.sendCommandBuiltIn(-1, data);
                isBuiltInOk = true;
            }

            // A null or empty address counts like an adapter that is off and gives 22. On a
            // built-in model that 22 is then replaced by 0 below.
            if (bluetoothState == 1 && address != null && address.length() > 0) {
                SioDevice btDevice = deviceManager.findDevice(address);
                if (btDevice == null) {
                    remoteReaderStatus = 4;
                } else if (btDevice.isSetupDone()) {
                    remoteReaderStatus = deviceHandler.sendCommand(address, data);
                } else {
                    remoteReaderStatus = 27;
                }
            } else {
                remoteReaderStatus = 22;
            }
        }
        logger.logFormat("SdmHandler.sendCommand.RetCode: %s\n", ErrorMessages.describe(remoteReaderStatus));

        // a successful send to the built-in reader overrides a failed remote send
        if (isBuiltInOk && remoteReaderStatus != 0) {
            remoteReaderStatus = 0;
            logger.logFormat("SdmHandler.sendCommand.RetCode: %s\n", ErrorMessages.describe(remoteReaderStatus));
        }
        return remoteReaderStatus;
    }

    boolean hasAppPermission(String permission) {
        return BluetoothUtils.hasPermission(context, permission);
    }

    /**
     * Returns null when deviceHandler is missing. strictMode is filled from
     * options.scanAndConnectLast, not from the common params like the other fields.
     */
    @Override
    public ConnectionOptions getFilter() {
        ConnectionOptions param = null;
        if (deviceHandler != null) {
            param = new ConnectionOptions();
            param.notifyEnabled = deviceManager.getCommonParams().notifyEnabled;
            param.autoReconnect = deviceManager.getCommonParams().autoReconnect;
            param.secureMode = deviceManager.getCommonParams().secureMode;
            param.deviceName = deviceManager.getCommonParams().deviceName;
            param.debugMode = deviceManager.getCommonParams().debugMode;
            param.strictMode = deviceManager.getOptions().scanAndConnectLast;

            logger.logFormat("SdmHandler.getScannerCommonSettings. VibrateOnScan=%B SowBatt=%B AutoReconnect=%B bSound_on_scan=%B strSoundOnScan=%s\n",
                    param.notifyEnabled, param.autoReconnect, param.secureMode,
                    param.debugMode, param.deviceName);
        }
        return param;
    }

    public boolean hasStoragePermission() {
        return hasAppPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }
    /**
     * Created only in open() for one device model; every use of it in this class checks for null.
     */
    TrimbleManager trimbleManager;

    /**
     * Must run before any other method. Steps: set file paths, announce init, set up callbacks,
     * storage and the built-in reader task, then build the manager, handlers, scanners and USB
     * helper. Finally it registers the receiver, loads preferences and notification channels, and
     * starts the optional last-device search. Returns 0, or -1 for null callbacks.
     */
    @Override
    public int open(Context context, IntentListener callbacksfn, String licenselocation) {
        if (logger == null)
            logger = LoggerFactory.getLogger();

        if (logCallback != null)
            logger.setCallback(logCallback);

        // Every data file path hangs off the app's storage directory; these must be set before
        // initPaths and the filter manager touch their files.
        DeviceConstants.internalDir = FileUtils.getStorageDir(context);
        DeviceConstants.devicesDbPath = DeviceConstants.internalDir + "/" + DeviceConstants.devicesDbFileName;
        DeviceConstants.tempDir = DeviceConstants.internalDir;
        DeviceConstants.exportDir = DeviceConstants.internalDir;
        DeviceConstants.persistentFilterFileName = DeviceConstants.tempDir + "/persistent_filter.sql";
        DeviceConstants.tableFilterFileName = DeviceConstants.tempDir + "/table_and_tag_filters.sql";
        DeviceConstants.nf4PacsFormatFileName = DeviceConstants.tempDir + "/nf4_pacs_format.json";
        DeviceConstants.nf4CredFormatFileName = DeviceConstants.tempDir + "/nf4_cred_type_format.json";
        DeviceConstants.nf4FacFormatFileName = DeviceConstants.tempDir + "/nf4_fac_format.json";
        DeviceConstants.ndefHistoryFileName = DeviceConstants.tempDir + "/ndef_data_history.sql";
        DeviceConstants.userDataFileName = DeviceConstants.tempDir + "/user_data.sql";

        logger.log("SDM.init.start\n");
        logger.log(DeviceConstants.internalDir + "\n");
        this.context = context;
        sendInitDeinitBroadcast(1, "com.garrobex.init_deinit");
        this.callbackSender = CallbackSender.getInstance();
        this.callbackSender.init(callbacksfn, this.context);

        BluetoothUtils.locationDialogShown = false;
        reconnectTasks = new NamedList<Object>();
        // A missing native library is ignored, so open() continues without it.
        try {
            System.loadLibrary("tool-checker");
        } catch (UnsatisfiedLinkError e) {
        }

        DeviceConstants.appPackage = this.context.getPackageName();
        Log.d("SerialDeviceManager", "package name: " + DeviceConstants.appPackage);

        // Returning here leaves the receiver unregistered and the handlers uncreated, so later
        // calls get their not-initialised codes.
        if (this.context == null || callbacksfn == null) {
            return -1;
        }

        // The previous handler is kept in defaultExceptionHandler before CrashHandler replaces it
        // for all threads.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        initPaths(licenselocation);

        builtInList = new NamedList<ReaderKeyMapper>();

        System.out.println("SDM:nativeLibraryDir: " + context.getApplicationInfo().nativeLibraryDir);

        this.purchases = new FeatureFlags(null);

        // Only supported built-in models start the async reader init; builtInReaders stays null
        // until it finishes on the main thread.
        if (isReady()) {
            initBuiltInReadersAsync();
        }
        logger.log("SDM.DeviceListSingleton.getInstance 1\n");
        this.deviceManager = SerialDeviceManager.recreate(true);
        Log.d("SerialDeviceManager", "DeviceListSingleton_2");

        logger.log("SDM.DeviceListSingleton.getInstance 2\n");

        this.dataFilterSingleton = TagFilterManager.getInstance(context);

        // The BLE handler is created first because DeviceHandler takes it, then gets the device
        // handler back before the Bluetooth service is bound.
        this.bleHandler = new BleHandler(this.context);
        this.deviceRecord = new DeviceRecord();
        this.deviceHandler = new DeviceHandler(this.context, this.bleHandler);
        this.scanCollector = new ScanCollector(this.context);
        this.bleHandler.setDeviceHandler(this.deviceHandler);
        this.deviceHandler.bindBluetoothService();

        this.callbackSender.setDeviceHandler(this.deviceHandler.messageCallback);

        this.btScanner = BtDeviceScanner.getInstance(true);

        this.btScanner.init(context);

        this.inventoryState = new InventoryState();

        UsbManager usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            sioUsb = SioUsb.getInstance(this.context);
            sioUsb.init2(logger);
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("com.garrobex.siousblib.USB_PERMISSION");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, so older versions use the
        // two-argument registration.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(bluetoothReceiver, filter);
        }

        // Seeds the cached state, because the receiver only reports later changes.
        this.bluetoothState = BluetoothUtils.getBluetoothState(this.context);

        this.deviceId = BluetoothUtils.detectDeviceId(context);

        // Devices with neither a supported built-in reader nor BLE finish init here, and the
        // callbacks are told 350 ms later on the main looper.
        if (!isReady() && !BluetoothUtils.hasBleFeature(context) && !deviceHandler.isInitFinished()) {
            deviceHandler.setInitFinished();

            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                           @Override
                                                                           public void run() {
                                                                               onInitFinishedNoBle();
                                                                           }
                                                                       },
                    350);
        }

        this.registrationChecker = new RegistrationCodeChecker(logger, 3);

        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Despite its name this loads preferences into the options. It must precede
        // updateOutOfRangeSound, which reads the vibrate option, and savePreferences, which writes
        // the options back.
        createNotificationChannels();

        BluetoothUtils.createNotificationGroup(context);
        updateOutOfRangeSound();
        savePreferences();

        mainHandler = new android.os.Handler();

        try {
            this.llrpManager = LlrpManager.getInstance(context);
        } catch (Exception error) {
            logger.logFormat("SDM.init.SioLLRP.Exception: %s\n", error.getMessage());
        }

        DeviceCapabilities options = deviceManager.getOptions();

        // The same instance is stored on AppHolder. When scan-and-connect-last is enabled, the
        // last-device search starts with 4000 ms.
        autoReconnect = AppHolder.getInstance().autoReconnect = new AutoReconnectLastDevices(context);
        if (options != null && options.scanAndConnectLast) {
            setLastDevicesSearch(true, 4000);
        }

        // For one device model: if a companion app is not enabled, a toast and a dialog without
        // timeout (-1) are shown; the extra manager is created either way.
        if (Build.MODEL.contains("Nomad 5")) {
            if (!BluetoothUtils.isAppEnabled("com.garrobex.serialdevicemanager.uartmsp", context.getPackageManager())) {
                String message = "To connect devices via EM connector\nplease additionally install idc-em-service.apk.";
                new android.os.Handler(Looper.getMainLooper()).post(() -> showToast(message));
                logger.logFormat("SDM.init: %s\n", message);

                if (this.callbackSender != null) {
                    this.callbackSender.showDialog(message, -1);
                }
            }
            this.trimbleManager = new TrimbleManager(this.context);
            this.trimbleManager.init();
        }

        // When the BLE handler reports it needs a restart, init is marked finished here so the
        // gated methods work.
        if (this.bleHandler.bleNeedsRestart) {
            deviceHandler.setInitFinished();
        }

        // The policy is built before any detection is added, so the installed VM policy has no
        // checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        this.sdmCallbacks = new NoOpListener();
        logger.log("SDM.init.end\n");

        return 0;
    }

    /**
     * Returns false before init, for an empty tag, or without a filter manager.
     */
    public boolean isTagFiltered(String tagValue, int mode) {
        if (this.deviceHandler != null && this.deviceHandler.isInitFinished() && tagValue.length() > 0) {
            if (dataFilterSingleton != null) {
                return dataFilterSingleton.isFiltered(tagValue, mode);
            }
        }
        return false;
    }

    /**
     * Stores the key (null becomes "") and checks it against deviceId, falling back to deviceKey.
     * The level is passed to processLicenseResult and returned; 23 means open() has not yet
     * created the checker.
     */
    @Override
    public int close(String key) {
        int regLevel = 0;

        if (this.registrationChecker == null) {
            return 23;
        }

        if (key == null) {
            key = "";
        }

        setKey(key);
        String stringId = getDeviceId();

        regLevel = registrationChecker.detectCodeType(stringId, key);
        logger.logFormat("SdmHandler.CheckRegistrationCode[ID:%s][Key:%s]: %d\n", stringId, key, regLevel);
        if (regLevel == 0) {
            String stringKey = getDeviceKey();
            regLevel = registrationChecker.detectCodeType(stringKey, key);
            logger.logFormat("SdmHandler.CheckRegistrationCodeOld[ID:%s][Key:%s]: %d\n", stringKey, key, regLevel);
        }

        processLicenseResult(regLevel);
        return regLevel;
    }

    /**
     * Returns false before init, for an empty tag, or without a filter manager; otherwise the
     * filter manager decides.
     */
    public boolean isTagRejected(String strTagFixed) {
        boolean Result = false;

        do {
            if ((this.deviceHandler == null) || (!this.deviceHandler.isInitFinished())) {
                Result = false;
                break;
            }
            if (strTagFixed.length() <= 0) {
                Result = false;
                break;
            }
            if (dataFilterSingleton == null) {
                Result = false;
                break;
            }
            Result = this.dataFilterSingleton.isRejected(strTagFixed);
        } while (false);
        return Result;
    }

    @Override
    public final NamedList<SioDevice> getAvailableDevices() {
        NamedList<SioDevice> Result = null;
        if (deviceManager != null) {
            Result = deviceManager.getDeviceList();
        }
        return Result;
    }

    /**
     * Returns false before init or when the BLE handler or its scanner is missing.
     */
    public boolean isScanningBle() {
        if (deviceHandler == null || !deviceHandler.isInitFinished()) {
            return false;
        }
        if (bleHandler != null) {
            BleScanner scanner = bleHandler.scanner;
            if (scanner != null) {
                return scanner.isScanning();
            }
        }
        logger.log("SdmHandler.isScanningBLE : NullPointer!!!\n");
        return false;
    }

    /**
     * The four values go to the registration checker for any configNumber; number 2 only adds log
     * lines with fixed values.
     */
    @Override
    public void configure(int configNumber, int val0, int val1, int val2, int val3) {

        this.registrationChecker.setKeys(configNumber, val0, val1, val2, val3);

        if (configNumber == 2) {
            boolean bAlwaysGenuine = false;
            logger.logFormat("ABuildConfig.ALWAYS_GENUINE = %B\n", bAlwaysGenuine);
            int iCompilationType = 3;
            logger.logFormat("BuildConfig.COMPILATION_TYPE = %d\n", iCompilationType);
        }
    }

    /**
     * False before init or without a classic scanner; otherwise the scanner's own flag.
     */
    public boolean isBtScanning() {
        boolean Result = false;
        do {
            if ((this.deviceHandler == null) || (!this.deviceHandler.isInitFinished())) {
                Result = false;
                break;
            }
            if (this.btScanner == null) {
                Result = false;
                break;
            }
            Result = this.btScanner.isScanning();
        } while (false);
        return Result;
    }

    /**
     * index is matched against ReaderKeyMapper.type, as in sendInventoryScanBuiltIn; the result is
     * null before init or when no mapper has that type.
     */
    @Override
    public ReaderKeyMapper getDevice(int index) {
        ReaderKeyMapper Result = null;
        do {
            if (this.deviceHandler == null || (!this.deviceHandler.isInitFinished())) {
                break;
            }

            int buildInListSize = this.builtInList.size();
            if (buildInListSize > 0) {
                ReaderKeyMapper builtIn;
                for (int i = 0; i < buildInListSize; i++) {
                    builtIn = this.builtInList.get(i);
                    if (builtIn.type == index) {
                        Result = builtIn;
                        break;
                    }
                }
            }
            boolean bResult = Result != null;
            logger.logFormat("SdmHandler.getBuiltInSettings[type:%d]: %B\n", index, bResult);
        } while (false);

        return Result;
    }

    /**
     * False when the extra manager was not created, so USB events then go through the normal path.
     */
    public boolean isTrimbleDevice(String address) {
        if (trimbleManager != null) {
            return trimbleManager.isTrimbleDevice(address);
        } else {
            return false;
        }
    }

    /**
     * Starts DeviceManagerActivity as a new single-top task and returns 0; 29 when UI is disabled,
     * 30 without a context.
     */
    @Override
    public int getDeviceCount() {
        int Result = 0;

        logger.log("SdmHandler.showDeviceManager\n");

        if (!uiEnabled) {
            return 29;
        }

        if (context != null) {
            Intent intent = new Intent(context, DeviceManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            Result = 30;
        }

        return Result;
    }

    /**
     * Loads stored options into the shared DeviceCapabilities, using defaults for missing keys:
     * true for battery, vibrate on scan and launch app, false or "" otherwise. It creates no
     * channels; updateOutOfRangeSound does that.
     */
    public void createNotificationChannels() {

        boolean bSoundEnable;
        String strSoundFileName;

        Context context = this.context.getApplicationContext();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        DeviceCapabilities options = deviceManager.getOptions();

        bSoundEnable = defaultSharedPreferences.getBoolean("pref_sound_on_scan", false);
        options.soundOnScan = bSoundEnable;

        // autoReconnect is forced false on every load, whatever was saved before.
        options.autoReconnect = false;

        /* Sound On Scan Present */
        bSoundEnable = defaultSharedPreferences.getBoolean(CommonSettingsFragment.SOUND_ON_SCAN_PRESENT_KEY, false);
        strSoundFileName = defaultSharedPreferences.getString(CommonSettingsFragment.SOUND_FILE_ON_SCAN_PRESENT_KEY, "");
        options.soundOnScanPresent = bSoundEnable;
        options.soundFilePresent = strSoundFileName;

        bSoundEnable = defaultSharedPreferences.getBoolean("pref_enable_batt", true);
        options.enableBatt = bSoundEnable;

        bSoundEnable = defaultSharedPreferences.getBoolean("pref_vibrate_on_scan", true);
        options.vibrateOnScan = bSoundEnable;

        // Out of range alarm
        bSoundEnable = defaultSharedPreferences.getBoolean("pref_alarm_out_of_range", false);
        options.alarmOutOfRange = bSoundEnable;
        strSoundFileName = defaultSharedPreferences.getString("pref_sound_file_on_scan_sdm", "");
        options.soundFileOnScan = strSoundFileName;
        bSoundEnable = defaultSharedPreferences.getBoolean("pref_alarm_out_of_range_sound_enable", false);
        options.alarmOutOfRangeSoundEnable = bSoundEnable;
        strSoundFileName = defaultSharedPreferences.getString("pref_alarm_out_of_range_sound", "");
        options.alarmOutOfRangeSound = strSoundFileName;
        bSoundEnable = defaultSharedPreferences.getBoolean("pref_alarm_out_of_range_vibrate", false);
        options.alarmOutOfRangeVibrate = bSoundEnable;

        /* Launch app for scan data */
        bSoundEnable = defaultSharedPreferences.getBoolean("pref_launch_app_for_scan_data", true);
        options.launchAppForScan = bSoundEnable;

        bSoundEnable = defaultSharedPreferences.getBoolean("pref_scan_and_connect_last_device", false);
        options.scanAndConnectLast = bSoundEnable;

        logger.logFormat("SdmHandler.loadPreferences: bSound_on_scan=%B\n", deviceManager.getOptions().soundOnScan);
    }

    /**
     * Returns false when the extra manager does not exist; otherwise that manager decides.
     */
    public boolean isAllowedScan(Handler handler, String tagValue, String device_mac, String tagDescr) {
        if (trimbleManager != null) {
            return trimbleManager.connect(handler, tagValue, device_mac, tagDescr);
        }
        return false;
    }

    /**
     * Empty SdmCallbacks implementation that open() installs as sdmCallbacks.
     */
    public class NoOpListener implements SdmCallbacks {
    }

    /**
     * Set in open() to FeatureFlags(null) and replaced or updated by connectAll; the ban check and
     * isGenuine read purchases and revocations by name from it.
     */
    public FeatureFlags purchases = null;

    /**
     * Members DeviceHandler calls that had no counterpart here.
     */
    public boolean hasBuiltInReaders() {
        return builtInReaders != null && builtInReaders.getActiveReaderCount() > 0;
    }

    /**
     * Licence level of the given product id (DeviceHandler passes getDeviceId()) under the stored
     * registration key, as getRegisterLevel checks it.
     */
    public int getRegistrationType(String product) {
        return registrationChecker.detectCodeType(product, getRegistrationKey());
    }

    /**
     * DeviceHandler's filter notice: an auto-dismiss notification on the messages channel.
     */
    public void showNotification(String title, String message, int id, int timeout) {
        // Dismissal follows showAutoDismissNotification's fixed 6000 ms cancel; sound and
        // vibration are off.
        showAutoDismissNotification(title, message, false, null, false, "SDM_Channel_messages");
    }

    /**
     * Marks the device bonded again once its soft reset (EUB4) finished, so DeviceHandler
     * reconfigures its BLE link as after a new bond.
     */
    public void setBoundState(String address) {
        if (deviceHandler != null) {
            deviceHandler.setBondState(BluetoothDevice.BOND_BONDED, address);
        }
    }

    /**
     * Members the device manager screens call (DeviceListActivity, NfcReaderActivity, the settings).
     */
    public void init(android.app.Activity activity) {
        // open() did the work; the screen only supplies a context when there is none yet.
        if (context == null) {
            context = activity.getApplicationContext();
        }
    }

    public void onScanStarted() {
        logger.log("SdmHandler.onScanStarted\n");
    }

    /**
     * The handheld's own embedded reader modules (TrimbleManager.KNOWN_DEVICE_IDS), which the
     * discovery list leaves out.
     */
    public boolean isBuiltInScanner(String name) {
        return java.util.Arrays.asList(TrimbleManager.KNOWN_DEVICE_IDS).contains(name);
    }

    /**
     * Connects the device at this address (a MAC read from a QR code or NFC tag, or the reader's
     * "switch device" key action), under its stored name when it is known.
     */
    public int connectToAddress(String address) {
        SioDevice sioDevice = this.deviceManager.findDevice(address);
        return connect(address, sioDevice != null ? sioDevice.getName() : "", 1);
    }

    /**
     * True only when connectWithType returns 0.
     */
    public boolean connectWithId(String key, String name, int deviceType) {
        return connectWithType(key, name, 1, deviceType) == 0;
    }

    /**
     * The address of the device connected last ("" when none was).
     */
    public String getLastAddress() {
        // Scans all listed devices for the largest connect time; a device whose time is 0 is never
        // picked, and on equal times the first one found wins.
        String last = "";
        long lastTime = 0;
        NamedList<SioDevice> devices = getAvailableDevices();
        for (int i = 0; devices != null && i < devices.size(); i++) {
            if (devices.get(i).getConnectTime() > lastTime) {
                lastTime = devices.get(i).getConnectTime();
                last = devices.get(i).getKey();
            }
        }
        return last;
    }

    /**
     * Counts list entries whose key equals address exactly; 0 when no manager exists.
     */
    public int countByAddress(String address) {
        int count = 0;
        NamedList<SioDevice> devices = getAvailableDevices();
        for (int i = 0; devices != null && i < devices.size(); i++) {
            if (devices.get(i).getKey().equals(address)) count++;
        }
        return count;
    }

    public NamedList<SioDevice> getDevices() {
        return getAvailableDevices();
    }

    /** The data filter's "never post duplicate" list (TagFilterManager.getPostedScans). */
    public void clearDuplicates() {
        // Needs a filter manager, so it must not be called before open() set dataFilterSingleton.
        dataFilterSingleton.getPostedScans().clear();
    }

    /**
     * Same precondition as clearDuplicates; returns the current size of the posted-scans list.
     */
    public int getDuplicateCount() {
        return dataFilterSingleton.getPostedScans().size();
    }
}
