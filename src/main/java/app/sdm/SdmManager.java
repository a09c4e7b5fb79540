/*
 * Wraps one shared SioManager so the app can open it, keep track of its devices and send commands
 * to them. Companion.getInstance creates a single SdmManager from the application context, and
 * init() then takes the manager from DeviceManagerHolder, registers this object for log lines,
 * opens it with an inner BluetoothCallback, applies two preset configurations and caches the known
 * and connected device lists. The manager reports discoveries, connection events, action intents
 * and incoming data to BluetoothCallback, which refreshes the cached lists on the outer object,
 * logs through Timber and turns scan data into broadcasts for this app's keyboard. The command
 * methods target the first entry of the cached connected list, so init() must run before them, and
 * after deinit() they return 4.
 */
package app.sdm;

import app.bluetoothutil.NamedList;

import app.bluetoothutil.ToastHelper;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.config.BluetoothDeviceListener;
import app.config.ConnectionOptions;
import app.config.DeviceConstants;
import app.config.DeviceManagerHolder;
import app.config.IntentListener;
import app.config.ReaderKeyMapper;
import app.config.SioDevice;
import app.config.SioManager;

import app.nfc.GpsParser;

import timber.log.Timber;

import logging.LogCallback;

import kotlin.collections.CollectionsKt;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import presets.Presets;

/**
 * Implements LogCallback because init registers this object with setCallback, so the manager's own
 * log output arrives in onBytesReceived.
 */
public final class SdmManager implements LogCallback {
    /**
     * Static helpers reached as SdmManager.Companion: lazy singleton creation, access to the
     * shared manager, state names and timestamp text.
     */
    public static final Companion Companion = new Companion(null);
    public static final int MAX_CONNECTIONS = 8;
    /**
     * Set on the first Companion.getInstance call and then returned to every caller, whatever
     * context each one passes.
     */
    private static SdmManager instance = null;
    /**
     * Static and shared by every SdmManager; init sets it from DeviceManagerHolder and deinit
     * clears it, and each command method checks it for null before using the lists.
     */
    private static SioManager sdm = null;
    /**
     * Filled by init from the manager's getVersion and logged next to the app's version name.
     */
    private static String sdmVersion = "";
    /**
     * Replaced with the manager's scanned list on every onEvent that finds a manager and on each
     * DEVICE_LIST_UPDATED intent.
     */
    private ArrayList<SioDevice> devices;
    /**
     * Created at the very end of init; onDeviceFound appends every reported device with no
     * duplicate check, so a device reported twice appears twice.
     */
    private ArrayList<BluetoothDevice> foundDevices;
    /**
     * Paired devices as last reported by the manager on a DEVICE_LIST_UPDATED intent; null until
     * the first one arrives.
     */
    private NamedList<SioDevice> activeDevices;
    /**
     * Snapshot of the manager's connected list, taken in init and again in every onEvent;
     * sendBytes, sendScanCommand and queryStatus all send to its entry at index 0.
     */
    private NamedList<SioDevice> connectedDevices;
    /**
     * Read once in init from getAvailableDevices and printed by logKnownDevices.
     */
    private NamedList<SioDevice> knownDevices;
    private BluetoothCallback bluToothCallback;
    private final Context context;
    /**
     * Lock held while onBytesReceived decodes and logs a line, so concurrent log callbacks are
     * handled one after another.
     */
    private final Object _sync = new Object();

    /**
     * Inner class so it can write the outer object's cached lists; init passes one instance to
     * open, where it serves both as the intent listener and as the device listener.
     */
    public final class BluetoothCallback implements IntentListener, BluetoothDeviceListener {
        private Context context;

        public BluetoothCallback(Context context) {
            this.context = context;
        }

        /**
         * Run by the auto-dismiss runnable; the isShowing check skips a dialog that the user has
         * already closed.
         */
        private static final void dismissDialog(AlertDialog dialog) {
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Dismiss listener body: removing the runnable keeps a pending auto-dismiss from firing
         * once the dialog is gone, whatever closed it.
         */
        private static final void removeDialogCallback(Handler handler, Runnable runnableDialogWithAutoDismiss, DialogInterface dialog2) {
            Intrinsics.checkNotNullParameter(handler, "$handler");
            Intrinsics.checkNotNullParameter(runnableDialogWithAutoDismiss, "$runnableDialogWithAutoDismiss");
            handler.removeCallbacks(runnableDialogWithAutoDismiss);
        }

        @Override
        public void onDeviceFound(BluetoothDevice BluetoothDev, int rssi) {
            Intrinsics.checkNotNullParameter(BluetoothDev, "BluetoothDev");
            Context context = this.context;
            Intrinsics.checkNotNull(context);
            if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != 0) {
                return;
            }
            // Maps the platform device type codes 0 to 3 to their names; any other value leaves
            // typestr empty, so the log shows just " Type:".
            int type = BluetoothDev.getType();
            String typestr = "";
            if (type == 0) {
                typestr = "DEVICE_TYPE_UNKNOWN";
            } else if (type == 1) {
                typestr = "DEVICE_TYPE_CLASSIC";
            } else if (type == 2) {
                typestr = "DEVICE_TYPE_LE";
            } else if (type == 3) {
                typestr = "DEVICE_TYPE_DUAL";
            }
            Object[] objArr = new Object[1];
            objArr[0] = typestr;
            String s1 = String.format(" Type:%s", Arrays.copyOf(objArr, 1));
            Intrinsics.checkNotNullExpressionValue(s1, "format(...)");
            // getBluetoothClass can return null, in which case the literal text "null" goes into
            // the log.
            BluetoothClass bluetoothClass = BluetoothDev.getBluetoothClass();
            String bt_class = bluetoothClass != null ? bluetoothClass.toString() : null;
            if (bt_class == null) {
                bt_class = "null";
            }
            Object[] objArr2 = new Object[5];
            objArr2[0] = BluetoothDev.getAddress();
            objArr2[1] = BluetoothDev.getName();
            objArr2[2] = Integer.valueOf(rssi);
            objArr2[3] = bt_class;
            objArr2[4] = s1;
            // Locale.US keeps the rssi digits plain; a device at rssi -60 logs as "[address] name
            // rssi:-60 Class:... Type:DEVICE_TYPE_LE".
            String s2 = String.format(Locale.US, "\n [%s] %s rssi:%d Class:%s%s", Arrays.copyOf(objArr2, 5));
            Intrinsics.checkNotNullExpressionValue(s2, "format(...)");
            Timber.Forest.i("onFoundBluetoothDevice" + s2);
            // foundDevices is only created by init, so discovery results are recorded from then
            // on.
            ArrayList arrayList = SdmManager.this.foundDevices;
            Intrinsics.checkNotNull(arrayList);
            arrayList.add(BluetoothDev);
            ArrayList arrayList2 = SdmManager.this.foundDevices;
            Intrinsics.checkNotNull(arrayList2);
            String[] strArr = new String[arrayList2.size()];
            ArrayList arrayList3 = SdmManager.this.foundDevices;
            Intrinsics.checkNotNull(arrayList3);
            int size = arrayList3.size();
            for (int index = 0; index < size; index++) {
                ArrayList arrayList4 = SdmManager.this.foundDevices;
                Intrinsics.checkNotNull(arrayList4);
                Object obj = arrayList4.get(index);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                BluetoothDevice dev = (BluetoothDevice) obj;
                Object[] objArr3 = new Object[2];
                objArr3[0] = dev.getName();
                objArr3[1] = dev.getAddress();
                String format = String.format("%s\n%s", Arrays.copyOf(objArr3, 2));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                strArr[index] = format;
            }
            SdmManager.this.getEventListener();
        }

        @Override
        public void onState(int state) {
        }

        @Override
        public void onEvent(String addr, int event) {
            Intrinsics.checkNotNullParameter(addr, "address");
            Object[] objArr = new Object[3];
            objArr[0] = addr;
            objArr[1] = Integer.valueOf(event);
            Companion companion = SdmManager.Companion;
            objArr[2] = companion.getStateString2(event);
            Timber.Forest.i("onConnectionStatus: addr:%s Status:[%d] %s", objArr);
            // The lists are only refreshed while a manager exists; after deinit the method still
            // logs and broadcasts.
            if (SdmManager.Companion.getSdm() != null) {
                SioManager sio = SdmManager.Companion.getSdm();
                Intrinsics.checkNotNull(sio);
                SdmManager.this.connectedDevices = sio.getConnectedDevices();
                SdmManager sdmManager = SdmManager.this;
                SioManager sio2 = SdmManager.Companion.getSdm();
                Intrinsics.checkNotNull(sio2);
                sdmManager.devices = sio2.getScannedDevices();
                // The connected list is dumped only for events 3, 4 and 0; other events still
                // refresh the caches silently.
                if (SdmManager.this.connectedDevices != null && (event == 3 || event == 4 || event == 0)) {
                    NamedList connectionList = SdmManager.this.connectedDevices;
                    Intrinsics.checkNotNull(connectionList);
                    int size = connectionList.size();
                    Locale locale = Locale.getDefault();
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = Integer.valueOf(size);
                    // The header uses the default locale and each entry Locale.US; with two
                    // devices the text is a header with [2] and then lines "#0 addr:... Name:...
                    // Connected:..." and "#1 ...".
                    String res = String.format(locale, "ConnectedDevices [%d]:", Arrays.copyOf(objArr2, 1));
                    Intrinsics.checkNotNullExpressionValue(res, "format(...)");
                    for (int i = 0; i < size; i++) {
                        NamedList connectionList2 = SdmManager.this.connectedDevices;
                        Intrinsics.checkNotNull(connectionList2);
                        SioDevice state = (SioDevice) connectionList2.get(i);
                        Locale locale2 = Locale.US;
                        Object[] objArr3 = new Object[4];
                        objArr3[0] = Integer.valueOf(i);
                        Intrinsics.checkNotNull(state);
                        SdmManager.Companion companion2 = SdmManager.Companion;
                        String connectedTime = companion2.formatTimestamp(state.getConnectTime());
                        objArr3[1] = state.getKey();
                        objArr3[2] = state.getName();
                        objArr3[3] = connectedTime;
                        String format = String.format(locale2, "\n#%d addr:%s Name:%s Connected:%s", Arrays.copyOf(objArr3, 4));
                        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                        res = res + format;
                    }
                    Timber.Forest.i(res);
                }
                // For events 3 and 4 the device at addr gets setOption with value 15, after the
                // lists have been refreshed.
                if (event == 3 || event == 4) {
                    SioManager sioManager = SdmManager.Companion.getSdm();
                    Intrinsics.checkNotNull(sioManager);
                    sioManager.setOption(addr, 15);
                }
            }
            // Event 3 sends the "connected" local broadcast and every other event the
            // "notconnected" one; LocalBroadcastManager delivers them only to receivers inside
            // this process.
            if (event == 3) {
                if (this.context != null) {
                    Context context = this.context;
                    Intrinsics.checkNotNull(context);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sdm_connection_status_updated_connected"));
                    return;
                }
                return;
            }
            Context context2 = this.context;
            Intrinsics.checkNotNull(context2);
            LocalBroadcastManager.getInstance(context2).sendBroadcast(new Intent("sdm_connection_status_updated_notconnected"));
        }

        @Override
        public void onIntent(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            String action = intent.getAction();
            String addr = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS");
            if (action != null) {
                switch (action) {
                    case "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETUP_START":
                        Object[] objArr = new Object[2];
                        objArr[0] = addr;
                        objArr[1] = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_NAME");
                        Timber.Forest.i("SCANNER_SETUP_START[%s]: %s", objArr);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETUP_DONE":
                        String deviceName = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_NAME");
                        int result = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_RESULT", -1);
                        // A result of 0 logs SETUP_DONE; any other value, including the -1 used
                        // when the extra is missing, logs SETUP_FAILED.
                        if (result == 0) {
                            Timber.Forest.i("SCANNER_SETUP_DONE[%s]: %s", addr, deviceName);
                            return;
                        }
                        Timber.Forest.i("SCANNER_SETUP_FAILED[%s]: %s", addr, deviceName);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_TEXT_INFO":
                        String message = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                        // The address is looked up by name in the cached connected list; a toast
                        // is shown only when a device matches, otherwise the message is dropped
                        // without logging.
                        NamedList<SioDevice> connectionList = SdmManager.this.connectedDevices;
                        SioDevice it = connectionList != null ? connectionList.findByName(addr) : null;
                        if (it != null) {
                            Context context = SdmManager.this.getContext();
                            String deviceMessage = "Device: " + it.getName() + "\nMessage: " + message;
                            Timber.Forest.i(deviceMessage);
                            ToastHelper.showMessage(context, deviceMessage, 0);
                            return;
                        }
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_SN":
                        Object[] objArr4 = new Object[2];
                        objArr4[0] = addr;
                        objArr4[1] = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                        Timber.Forest.i("DEVICE_SN[%s]: %s", objArr4);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_FW":
                        Object[] objArr5 = new Object[2];
                        objArr5[0] = addr;
                        objArr5[1] = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                        Timber.Forest.i("DEVICE_FW: %s, %s", objArr5);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_BOUND_STATE_CHANGED":
                        // Codes 10, 11 and 12 are the platform bond states none, bonding and
                        // bonded; a missing extra reads as 0 and logs UNDEFINED.
                        int state = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0);
                        String siteStatus = "UNDEFINED";
                        if (state == 10) {
                            siteStatus = "BOND_NONE";
                        } else if (state == 11) {
                            siteStatus = "BOND_BONDING";
                        } else if (state == 12) {
                            siteStatus = "BOND_BONDED";
                        }
                        Timber.Forest.i("BOUND_STATE_CHANGED[%s]: State: %s", addr, siteStatus);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_BLUETOOTH_STATE":
                        int state2 = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0);
                        Object[] objArr7 = new Object[1];
                        objArr7[0] = Integer.valueOf(state2);
                        Timber.Forest.i("BLUETOOTH_STATE: %d", objArr7);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_LIST_UPDATED":
                        Timber.Forest.i("DEVICE_LIST_UPDATED");
                        // Without a manager both cached lists become null and nothing is logged.
                        SdmManager sdmManager = SdmManager.this;
                        SdmManager.Companion companion = SdmManager.Companion;
                        SioManager sioManager = companion.getSdm();
                        sdmManager.activeDevices = sioManager != null ? sioManager.getPairedDevices() : null;
                        SdmManager sdmManager2 = SdmManager.this;
                        SioManager sioManager2 = companion.getSdm();
                        sdmManager2.devices = sioManager2 != null ? sioManager2.getScannedDevices() : null;
                        if (SdmManager.this.activeDevices != null) {
                            NamedList<SioDevice> activeList = SdmManager.this.activeDevices;
                            Intrinsics.checkNotNull(activeList);
                            StringBuilder builder = new StringBuilder();
                            int index = 0;
                            builder.append("ActiveDevices [" + activeList.size() + "]:");
                            // Entries are numbered from 0, each with its key, name and formatted
                            // connect time.
                            for (Object item : activeList) {
                                int nextIndex = index + 1;
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                }
                                SioDevice disDevice = (SioDevice) item;
                                SdmManager.Companion companion2 = SdmManager.Companion;
                                builder.append("\n#" + index + " addr:" + disDevice.getKey() + " Name:" + disDevice.getName() + " Connected:" + companion2.formatTimestamp(disDevice.getConnectTime()));
                                index = nextIndex;
                            }
                            String toString = builder.toString();
                            Intrinsics.checkNotNullExpressionValue(toString, "toString(...)");
                            Timber.Forest.i(toString);
                            return;
                        }
                        return;
                    // The message extra is passed on unchanged in EVENT_KEY_EXTRA under the
                    // keyboard's purchased action, sent through context.sendBroadcast.
                    case "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_PURCHASE_REQUEST":
                        Object[] objArr8 = new Object[1];
                        String stringExtra = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                        objArr8[0] = stringExtra;
                        Timber.Forest.i("SDM_MESSAGE_PURCHASE_REQUEST: State: %s", objArr8);
                        Intent Intent = new Intent("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED");
                        Intent.putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", stringExtra);
                        Context context2 = this.context;
                        Intrinsics.checkNotNull(context2);
                        context2.sendBroadcast(Intent);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_INIT_IS_FINISHED":
                        Timber.Forest.i("INIT SDM FINISHED");
                        // On init completion the manager's filter is read, debugMode is turned on,
                        // deviceName is replaced, and the result is written back with applyFilter
                        // so the manager uses it.
                        SioManager sio3 = SdmManager.Companion.getSdm();
                        if (sio3 != null) {
                            ConnectionOptions filter = sio3.getFilter();
                            filter.debugMode = true;
                            String str = "";
                            filter.deviceName = str;
                            sio3.applyFilter(filter);
                            return;
                        }
                        return;
                    // The only case logged at error level; a missing id extra shows as 0.
                    case "com.garrobex.serialdevicemanager.MESSAGE_ERROR":
                        Object[] objArr9 = new Object[3];
                        objArr9[0] = addr;
                        objArr9[1] = Integer.valueOf(intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_ID", 0));
                        objArr9[2] = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                        Timber.Forest.e("ERROR: addr:%s error:[%d] %s", objArr9);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_PROGRESS":
                        int progress_id = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_ID", 0);
                        int progress_type = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", 0);
                        String text = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                        Object[] objArr10 = new Object[3];
                        objArr10[0] = Integer.valueOf(progress_id);
                        objArr10[1] = Integer.valueOf(progress_type);
                        objArr10[2] = text;
                        Timber.Forest.i("Progress [ID: %d][type:%d]: %s", objArr10);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_BATTERY_LEVEL":
                        Object[] objArr11 = new Object[2];
                        objArr11[0] = addr;
                        objArr11[1] = Integer.valueOf(intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", 0));
                        Timber.Forest.i("BATTERY_LEVEL: addr:%s level:%d", objArr11);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_DATA_FILTERED":
                        Object[] objArr12 = new Object[2];
                        objArr12[0] = addr;
                        objArr12[1] = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_DATA");
                        Timber.Forest.i("DATA_FILTERED[%s]:%s", objArr12);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_SHOW_DIALOG":
                        // The application context has no window token: the dialog is an overlay
                        // window, shown only with the overlay permission DeviceManagerActivity asks for.
                        if (!android.provider.Settings.canDrawOverlays(SdmManager.this.getContext())) {
                            return;
                        }
                        // A missing timeout extra reads as -1, which leaves the dialog open until
                        // the user closes it.
                        String msg = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                        int dismiss_timeout = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", -1);
                        // 2131952617 is the positive button's string resource id
                        // the application context has no AppCompat theme: the dialog takes the one of the SDM's screens
                        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(SdmManager.this.getContext(), androidx.appcompat.R.style.Theme_AppCompat_Light)).setMessage(msg).setPositiveButton(2131952617, (DialogInterface.OnClickListener) null).create();
                        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                        // The window type must be set before show(); without it a dialog built on
                        // the application context has no window to attach to.
                        dialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        dialog.show();
                        // new Handler() binds to the calling thread's Looper, so the delayed
                        // dismiss runs on that same thread.
                        final Handler handler = new Handler();
                        final Runnable runnableDialogWithAutoDismiss = () -> {
                            dismissDialog(dialog);
                        };
                        // Registered after show but before the delay is posted, so closing the
                        // dialog at any time removes the pending runnable.
                        dialog.setOnDismissListener((DialogInterface.OnDismissListener) (dialog2) -> {
                            removeDialogCallback(handler, runnableDialogWithAutoDismiss, dialog2);
                        });
                        // Only a positive timeout schedules the dismiss; with 3000 the dialog
                        // closes after three seconds unless the user closes it first.
                        if (dismiss_timeout > 0) {
                            handler.postDelayed(runnableDialogWithAutoDismiss, dismiss_timeout);
                            return;
                        }
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_BUILTIN_SETTINGS":
                        // The type extra picks a built-in reader through getDevice; it is logged
                        // only when the manager exists and returns a reader.
                        int type = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", 0);
                        SioManager sio4 = SdmManager.Companion.getSdm();
                        if (sio4 != null) {
                            ReaderKeyMapper reader = sio4.getDevice(type);
                            if (reader != null) {
                                Timber.Forest.i("BUILTIN_SETTINGS[type:%d]: %s", Integer.valueOf(type), reader);
                                return;
                            }
                            return;
                        }
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_COMMON_SETTINGS_UPDATED":
                        Timber.Forest.i("COMMON_SETTINGS_UPDATED");
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETTINGS_UPDATED":
                        Timber.Forest.i("SCANNER_SETTINGS_UPDATED: addr:%s", addr);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_BUILTIN_READER_INITIALISED":
                        Timber.Forest.i("BUILTIN_READER_INITIALISED");
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_SELECTED_DEVICE":
                        Object[] objArr13 = new Object[3];
                        objArr13[0] = Integer.valueOf(intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_REASON", 0));
                        objArr13[1] = addr;
                        objArr13[2] = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_NAME");
                        Timber.Forest.i("SELECTED_DEVICE[Reason:%d]:\n[%s] %s", objArr13);
                        return;
                    case "com.garrobex.serialdevicemanager.MESSAGE_STREAM_MONITOR_STATE":
                        Object[] objArr14 = new Object[2];
                        objArr14[0] = addr;
                        objArr14[1] = Integer.valueOf(intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0));
                        Timber.Forest.i("STREAM_MONITOR_STATE[%s]: %d", objArr14);
                        return;
                    // The three tag response actions share one log line, with the action string
                    // itself as the prefix.
                    case "com.garrobex.serialdevicemanager.action.READTAG_RESPONSE":
                    case "com.garrobex.serialdevicemanager.action.WRITETAG_RESPONSE":
                    case "com.garrobex.serialdevicemanager.WRITEEPC_RESPONSE":
                        Object[] objArr15 = new Object[3];
                        objArr15[0] = action;
                        objArr15[1] = addr;
                        objArr15[2] = Integer.valueOf(intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0));
                        Timber.Forest.i("%s[%s]: State: %d", objArr15);
                        return;
                    default:
                        return;
                }
            }
        }

        @Override
        public void onNotify(String addr, int type, int builtin_type, int len, int options, Object data) {
            String keyText;
            Intrinsics.checkNotNullParameter(addr, "address");
            Intrinsics.checkNotNullParameter(data, "data");
            String builtInTypeS = "";
            StringBuilder DataStr = new StringBuilder();
            Object[] objArr = new Object[1];
            String[] type_names = {"", "STR", "BYTES", "RAW", "GPS", "STR"};
            objArr[0] = type_names[type];
            String s1 = String.format("%s Data: ", Arrays.copyOf(objArr, 1));
            Intrinsics.checkNotNullExpressionValue(s1, "format(...)");
            StringBuilder popData = DataStr.append(s1);
            String retData = "";
            // Strings are typed as they arrived and appear unchanged in the log.
            if (type == 1 || type == 5) {
                popData.append(data);
                keyText = (String) data;
            } else if (type == 2 || type == 3) {
                // Each byte adds a bracketed pair to the log and a bare pair to the key text;
                // bytes 0x0A and 0xFF give "<0A><FF>" in the log and "0AFF" as keyText.
                byte[] byteArrayData = (byte[]) data;
                int it = 0;
                int length = byteArrayData.length;
                while (true) {
                    int it2 = it;
                    if (it2 >= length) {
                        break;
                    }
                    byte b = byteArrayData[it2];
                    Object[] objArr2 = new Object[1];
                    // %02X on a Byte prints a negative value as its unsigned two-digit form, so -1
                    // becomes "FF" and never "FFFFFFFF".
                    objArr2[0] = Byte.valueOf((byte) (b & 255));
                    String format = String.format("<%02X>", Arrays.copyOf(objArr2, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                    popData.append(format);
                    byte b2 = byteArrayData[it2];
                    Object[] objArr3 = new Object[1];
                    objArr3[0] = Byte.valueOf((byte) (b2 & 255));
                    String format2 = String.format("%02X", Arrays.copyOf(objArr3, 1));
                    Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
                    retData = retData + format2;
                    it = it2 + 1;
                }
                keyText = retData;
            } else if (type != 4) {
                keyText = retData;
            } else {
                // CR and LF are removed so the GPS record becomes a single line, both in the log
                // and in the typed text.
                String packet = ((GpsParser.GpsData) data).toString();
                Intrinsics.checkNotNullExpressionValue(packet, "toString(...)");
                String popString2 = StringsKt.replace(packet, "\r", "", false);
                String gpsLine = StringsKt.replace(popString2, "\n", "", false);
                popData.append(gpsLine);
                keyText = gpsLine;
            }
            // Broadcast for every notification, whatever the type, carrying keyText in
            // EVENT_KEY_EXTRA.
            Intent innerIntent = new Intent("com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING");
            innerIntent.putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", keyText);
            Context context = this.context;
            Intrinsics.checkNotNull(context);
            // The scan goes only to this app's keyboard, not to every installed app.
            innerIntent.setPackage(context.getPackageName());
            context.sendBroadcast(innerIntent);
            // Only a positive builtin_type adds the " BuiltInType: n " fragment; otherwise it is
            // an empty string between address and type.
            if (builtin_type > 0) {
                Object[] objArr4 = {Integer.valueOf(builtin_type)};
                builtInTypeS = String.format(Locale.US, " BuiltInType: %d ", Arrays.copyOf(objArr4, objArr4.length));
                Intrinsics.checkNotNullExpressionValue(builtInTypeS, "format(...)");
            }
            // A string scan of type 1 logs as "onReceiveData: addr:... type:1 data:STR Data: ..."
            // followed by the scanned text.
            String format4 = String.format(Locale.US, "onReceiveData: addr:%s%s type:%d data:%s", Arrays.copyOf(new Object[]{addr, builtInTypeS, Integer.valueOf(type), popData}, 4));
            Intrinsics.checkNotNullExpressionValue(format4, "format(...)");
            Timber.Forest.i(format4);
        }

        @Override
        public void onMessage(String msg) {
            Intrinsics.checkNotNullParameter(msg, "data");
            Timber.Forest.i("onErrorBluetoothDiscover:%s", msg);
        }
    }

    public interface EventListener {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The first call creates the instance from ctx.getApplicationContext(), so no activity is
         * held by the singleton; later calls return that same object and ignore ctx.
         */
        public final SdmManager getInstance(Context ctx) {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            if (SdmManager.getInstance() == null) {
                Context applicationContext = ctx.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                SdmManager.setInstance(new SdmManager(applicationContext, null));
            }
            return SdmManager.getInstance();
        }

        public final SioManager getSdm() {
            return SdmManager.getSdm();
        }

        /**
         * Delegates to SioDevice.stateName for the text used in onEvent's log line.
         */
        public final String getStateString2(int state) {
            String stateName = SioDevice.stateName(state);
            Intrinsics.checkNotNullExpressionValue(stateName, "getStateString(...)");
            return stateName;
        }

        /**
         * Renders epoch milliseconds as day/month/year hours:minutes:seconds.milliseconds in the
         * device's default time zone; a new SimpleDateFormat is built on each call.
         */
        public final String formatTimestamp(long timestamp) {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(timestamp);
            String format = dateFormat.format(t.getTime());
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        }
    }

    @Override
    public void onBytesReceived(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        synchronized (this._sync) {
            String original = new String(bytes, Charsets.UTF_8);
            String StrTrim2 = StringsKt.substringBefore(original, "\n", original);
            int index = StringsKt.indexOf(StrTrim2, "[", 0, true);
            // Replace whatever precedes the first "[" with an SDM tag
            if (index > 0) {
                StrTrim2 = "[SDM]-" + StringsKt.removeRange(StrTrim2, 0, index).toString();
            }
            Timber.Forest.i(StrTrim2);
        }
    }

    public static final SdmManager getInstance() {
        return instance;
    }

    /**
     * Java-style entry point; same as Companion.getInstance(ctx).
     */
    public static final SdmManager getInstance(Context ctx) {
        return Companion.getInstance(ctx);
    }

    public static final SioManager getSdm() {
        return sdm;
    }

    public static final void setInstance(SdmManager sdmManager) {
        instance = sdmManager;
    }

    /**
     * Public constructor taking a marker, used by Companion.getInstance; it hands the context to
     * the private one.
     */
    public SdmManager(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    private SdmManager(Context context) {
        this.context = context;
    }

    /**
     * Logs every known device on its own line. It needs both knownDevices and connectedDevices, so
     * it only works after init has fetched them; checkNotNull throws when either is null.
     */
    public final void logKnownDevices() {
        AbstractList abstractList = this.knownDevices;
        Intrinsics.checkNotNull(abstractList);
        int qtty = abstractList.size();
        String s = String.format(Locale.getDefault(), "KnownDevices: %d", Arrays.copyOf(new Object[]{Integer.valueOf(qtty)}, 1));
        Intrinsics.checkNotNullExpressionValue(s, "format(...)");
        int v = 0;
        while (v < qtty) {
            NamedList namedList = this.knownDevices;
            Intrinsics.checkNotNull(namedList);
            Object obj = namedList.get(v);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            SioDevice btDev = (SioDevice) obj;
            int devType = btDev.getDeviceType();
            String devTypeS = "";
            String connType = "UNDEFINED";
            // Device type 1 is SPP, 2 is BLE (its connection type number is appended, as in "BLE
            // type 2"), 3 is WISNAP, 4 is USB and anything else UNDEFINED.
            if (devType != 1) {
                if (devType == 2) {
                    connType = "BLE";
                    Object[] objArr = new Object[1];
                    objArr[0] = Integer.valueOf(btDev.getConnectionType());
                    devTypeS = String.format(Locale.getDefault(), " type %d", Arrays.copyOf(objArr, 1));
                    Intrinsics.checkNotNullExpressionValue(devTypeS, "format(...)");
                } else if (devType == 3) {
                    connType = "WISNAP";
                } else if (devType == 4) {
                    connType = "USB";
                }
            } else {
                connType = "SPP";
            }
            // Numbering starts at 1, so the first device is logged as "1 [key] name [SPP]".
            String devS = String.format(Locale.getDefault(), "\n%d [%s] %s [%s%s]", Arrays.copyOf(new Object[]{Integer.valueOf(v + 1), btDev.getKey(), btDev.getName(), connType, devTypeS}, 5));
            Intrinsics.checkNotNullExpressionValue(devS, "format(...)");
            s = s + devS;
            NamedList namedList2 = this.connectedDevices;
            Intrinsics.checkNotNull(namedList2);
            // " [active]" is added when the device's key is found by name in the cached connected
            // list.
            if (namedList2.findByName(btDev.getKey()) != null) {
                s = s + " [active]";
            }
            // The last-connected line is skipped when connectTime is 0 or less.
            if (btDev.getConnectTime() > 0) {
                Companion companion = Companion;
                s = s + "\n      last connected: " + companion.formatTimestamp(btDev.getConnectTime());
            }
            v++;
        }
        Timber.Forest.i(s);
    }

    public final void init() {
        // The order matters: the manager is stored and the log callback registered before open, so
        // open's own log output arrives here, and both device lists are read after open, before
        // logKnownDevices needs them.
        SioManager sioManagerGetInstance = DeviceManagerHolder.getInstance();
        sdm = sioManagerGetInstance;
        Intrinsics.checkNotNull(sioManagerGetInstance);
        sioManagerGetInstance.setCallback(this);
        this.bluToothCallback = new BluetoothCallback(this.context);
        SioManager sioManager = sdm;
        Intrinsics.checkNotNull(sioManager);
        String sdmVersionInfo = sioManager.getVersion();
        Intrinsics.checkNotNullExpressionValue(sdmVersionInfo, "getSDMVersionInfo(...)");
        sdmVersion = sdmVersionInfo;
        Object[] objArr = new Object[1];
        SioManager sioManager2 = sdm;
        Intrinsics.checkNotNull(sioManager2);
        BluetoothCallback bluetoothCallback = this.bluToothCallback;
        // open's result is only logged as text; init goes on to fetch lists and configure whatever
        // it returns.
        int res = sioManager2.open(this.context, bluetoothCallback, DeviceConstants.TEMP_DIR);
        objArr[0] = String.valueOf(res);
        Timber.Forest.i("Init SdmSingleton. Result: %s", objArr);
        SioManager sioManager3 = sdm;
        Intrinsics.checkNotNull(sioManager3);
        this.knownDevices = sioManager3.getAvailableDevices();
        SioManager sioManager4 = sdm;
        Intrinsics.checkNotNull(sioManager4);
        this.connectedDevices = sioManager4.getConnectedDevices();
        SioManager sioManager5 = sdm;
        // Configurations 1 and 2 each receive the first four entries of a preset array, cast to
        // int.
        if (sioManager5 != null) {
            Presets presets = Presets.INSTANCE;
            sioManager5.configure(1, (int) presets.getConfigA()[0], (int) presets.getConfigA()[1], (int) presets.getConfigA()[2], (int) presets.getConfigA()[3]);
        }
        SioManager sioManager6 = sdm;
        if (sioManager6 != null) {
            Presets presets2 = Presets.INSTANCE;
            sioManager6.configure(2, (int) presets2.getConfigB()[0], (int) presets2.getConfigB()[1], (int) presets2.getConfigB()[2], (int) presets2.getConfigB()[3]);
        }
        logKnownDevices();
        PackageManager pm = this.context.getPackageManager();
        // A missing package entry is logged and does not stop init.
        try {
            PackageInfo pinfo = pm.getPackageInfo(this.context.getPackageName(), 0);
            Intrinsics.checkNotNullExpressionValue(pinfo, "getPackageInfo(...)");
            String ver = pinfo.versionName;
            Intrinsics.checkNotNull(ver);
            Timber.Forest.i("App ver: " + ver + ", SDM ver: " + sdmVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.Forest.i("Can't get SDM version info!");
        }
        // Created last, so devices reported before this point are not recorded.
        this.foundDevices = new ArrayList<>();
    }

    public final void stop() {
        if (sdm != null) {
            SioManager sioManager = sdm;
            Intrinsics.checkNotNull(sioManager);
            sioManager.getDeviceCount();
        }
    }

    public final void deinit() {
        // Shuts the manager down and clears the static reference, after which every command
        // returns 4; the singleton and its cached lists are kept as they were.
        Timber.Forest.i("deinit");
        if (sdm != null) {
            SioManager sioManager = sdm;
            Intrinsics.checkNotNull(sioManager);
            sioManager.deinit();
            sdm = null;
        }
    }

    /**
     * Sends raw bytes to the first cached connected device and returns sendData's result. Every
     * path without a manager or without a connected entry returns 4; connectedDevices must already
     * have been set by init or onEvent, or checkNotNull throws.
     */
    public final int sendBytes(byte[] bytes) {
        if (sdm == null) {
            return 4;
        }
        AbstractCollection abstractCollection = this.connectedDevices;
        Intrinsics.checkNotNull(abstractCollection);
        if (abstractCollection.size() <= 0) {
            SioManager sioManager = sdm;
            Intrinsics.checkNotNull(sioManager);
            if (!sioManager.isReady()) {
                return 4;
            }
        }
        if (abstractCollection.size() <= 0) {
            return 4;
        }
        NamedList namedList = this.connectedDevices;
        Intrinsics.checkNotNull(namedList);
        Object obj = namedList.get(0);
        Intrinsics.checkNotNull(obj);
        // The device key is the address the manager uses to route data.
        String key = ((SioDevice) obj).getKey();
        SioManager sioManager2 = sdm;
        Intrinsics.checkNotNull(sioManager2);
        return sioManager2.sendData(key, bytes);
    }

    /**
     * Triggers a scan on the first connected device; 4 when none is connected.
     */
    public final int sendScanCommand() {
        if (sdm == null || this.connectedDevices == null || this.connectedDevices.size() <= 0) {
            return 4;
        }
        SioDevice device = this.connectedDevices.get(0);
        return device == null ? 4 : sdm.sendScanCommand(device.getKey());
    }

    /**
     * Asks the manager for the status of the first cached connected device; returns 4 when no
     * manager exists or the list is empty.
     */
    public final int queryStatus() {
        if (sdm == null) {
            return 4;
        }
        AbstractCollection abstractCollection = this.connectedDevices;
        Intrinsics.checkNotNull(abstractCollection);
        if (abstractCollection.size() <= 0) {
            return 4;
        }
        NamedList namedList = this.connectedDevices;
        Intrinsics.checkNotNull(namedList);
        Object obj = namedList.get(0);
        Intrinsics.checkNotNull(obj);
        String key = ((SioDevice) obj).getKey();
        SioManager sioManager = sdm;
        Intrinsics.checkNotNull(sioManager);
        return sioManager.getStatus(key);
    }

    /**
     * Returns the live list that onDeviceFound appends to, or null before init.
     */
    public final ArrayList<BluetoothDevice> getFoundDevices() {
        return this.foundDevices;
    }

    public final EventListener getEventListener() {
        return null;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setDevices(ArrayList<SioDevice> arrayList) {
        this.devices = arrayList;
    }

    public final NamedList<SioDevice> getActiveDevices() {
        return this.activeDevices;
    }

    public final void setActiveDevices(NamedList<SioDevice> namedList) {
        this.activeDevices = namedList;
    }

    public final NamedList<SioDevice> getConnectedDevices() {
        return this.connectedDevices;
    }

    /**
     * Overwritten again on the next onEvent, which always takes a fresh list from the manager.
     */
    public final void setConnectedDevices(NamedList<SioDevice> namedList) {
        this.connectedDevices = namedList;
    }

    /**
     * Logs the list and hands it to connectAll; before init or after deinit it is only logged.
     */
    public final void setPurchasedList(List<String> purchasedList) {
        Intrinsics.checkNotNullParameter(purchasedList, "purchasedList");
        Timber.Forest.i("setPurchasedList " + purchasedList);
        Log.i("purchasedList", "purchasedList " + purchasedList);
        if (sdm != null) {
            SioManager sioManager = sdm;
            Intrinsics.checkNotNull(sioManager);
            sioManager.connectAll(purchasedList);
        }
    }
}
