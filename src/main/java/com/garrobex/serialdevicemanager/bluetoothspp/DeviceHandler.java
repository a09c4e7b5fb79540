/*
 * Connects a bound Bluetooth service to the app's device list, UI callbacks and stored settings,
 * in both directions. The service delivers messages to messageCallback.handleMessage, which routes
 * each one by its what code. Scan data goes through parseDataFromDevice, which filters it, checks
 * licensing and reformats it before passing it to CallbackSender. Connection-state codes go
 * through parseBluetoothState and processConnectionState, which start or stop the retry,
 * auto-reconnect, first-command, setup and stream-monitor timers kept per device in
 * BluetoothServiceHub. Outgoing requests are Message objects with a Bundle; except for
 * sendConnectDisconnectToService, the request methods send only while serviceBound is true.
 * bindBluetoothService must run before any of this, and unbindBluetoothService sets
 * deinitializing, cancels the per-device and bad-stack timers and unregisters the local broadcast
 * receiver.
 */
package com.garrobex.serialdevicemanager.bluetoothspp;

import app.bluetoothutil.BluetoothUtils;
import app.bluetoothutil.ByteConverter;
import app.bluetoothutil.BoundedList;
import app.bluetoothutil.FileUtils;
import app.bluetoothutil.NamedList;
import app.bluetoothutil.PermissionHelper;
import app.bluetoothutil.ToastHelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.TagResultDialogs;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReader;
import com.garrobex.serialdevicemanager.settings.NF4FACWizardActivity;
import com.garrobex.serialdevicemanager.settings.NF4PacWizardActivity;
import com.garrobex.serialdevicemanager.utilssio.DisableUserDataPostDialogActivity;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogActivitySDM;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogActivityToStartSearchTagByOkTapSDM;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogSwitchToKeyboardMode;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogWithOpenSettingsActivitySDM;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import scanner.ScannerHandler;
import scanner.ScannerSettings;
import scanner.ScanOptions;

import manager.LlrpManager;
import ui.BuildInReaderSettingsFragment;
import ui.ArrayResIds;
import ui.StringIds;

import app.ble.BleHandler;
import app.ble.BleDevice;

import app.config.DeviceConstants;
import app.config.DeviceManagerHolder;
import app.config.ErrorMessages;
import app.config.SioDevice;
import app.registration.DeviceMatcher;
import app.config.ReaderKeyMapper;
import app.config.CallbackSender;
import app.config.SdmHandler;
import app.config.DeviceRecord;
import app.config.SerialDeviceManager;

import billing.FeatureFlags;
import messaging.DeviceMessageSink;
import rs4.ContactlessConfig;
import app.nfc.NdefRecordFormatter;
import sio.usb.SioUsb;

/**
 * Handles the messages and callbacks coming from the BluetoothService.
 */
public class DeviceHandler {

    /**
     * Set from the binder in onServiceConnected and set to null in onServiceDisconnected. Request
     * methods check serviceBound before sending through it, but getScanner callers such as
     * setGenuineToScanner and checkGenuine call it directly, so they need a bound service.
     */
    BluetoothService bluetoothService;

    /**
     * Used for shared preferences, local broadcasts, binding and stopping the service, and
     * starting activities.
     */
    Context context;

    /**
     * Named connection states. The handler itself compares raw numbers: 3 is handled as connected
     * (counters reset, first command and genuine check run), and 5 makes parseDataFromDevice drop
     * incoming data.
     */
    final int stateNone = 0;
    final int stateConnecting = 1;
    final int stateConnected = 3;
    final int stateDisconnected = 4;
    final int stateDisconnecting = 5;
    /**
     * Its parity picks which soft-input toggle an FN scan triggers in internalDataProcessing. It
     * is reset to 0 whenever message 113 reports state 3.
     */
    int fnPressCount = 0;                        // counts FN key presses

    /**
     * Holds the recent lines shown by the stacked toast of message 14, built with a bound of 4
     * entries. It is cleared when a device reports state 3.
     */
    private final BoundedList<String> messageStack = new BoundedList<>(4);
    /**
     * Host for the BLE side. Connect requests for device type 2, dialog visibility and the
     * BLE-name read delay go through it.
     */
    BleHandler uiHost;

    /**
     * True only between a successful binder cast in onServiceConnected and either
     * onServiceDisconnected or unbindBluetoothService.
     */
    Boolean serviceBound = false;
    /**
     * Set once by unbindBluetoothService. After that, handleMessage drops every message except the
     * registration code 100, which only logs.
     */
    boolean deinitializing;
    /**
     * Time in milliseconds of the last "Scanning is ignored when Writing Tag" notice.
     * internalDataProcessing compares whole seconds against 4, so the notice repeats at most once
     * every 5 seconds or more.
     */
    long lastIgnoredScanTime = 0;

    /**
     * Singletons taken in the constructor: UI callback sender, device list, setup record,
     * per-device state store and device manager.
     */
    CallbackSender deviceUi;
    SerialDeviceManager deviceList;
    DeviceRecord setupConfig;
    BluetoothServiceHub deviceStateStore;
    SdmHandler deviceManager;


    /**
     * One shared short-retry timer for connection failures, not one per device. reconnectAttempts
     * counts the retries made since the last reset. reconnectPending blocks new retries after a
     * successful connect or cancelRequest.
     */
    TimerTask reconnectTask = null;
    Timer reconnectTimer = null;
    int reconnectAttempts = 0;
    boolean reconnectPending;


    /**
     * badStackCount rises with every retry and resets on state 3. Once it exceeds 3,
     * tryToReconnectAfterFail shows a notice and starts this 5-minute timer, which resets the
     * count.
     */
    TimerTask badStackTask = null;
    Timer badStackTimer = null;
    int badStackCount = 0;


    /**
     * currentAddress is the device last passed to connectDisconnect. Only state 1 for this address
     * runs the retry logic, and the progress timeout reports against it. connectingAddress is set
     * by makeProgress and used by cancelRequest.
     */
    String currentAddress = "";
    String connectingAddress = "";
    boolean initFinished = false;

    PopupWindow popupWindow = null;
    /**
     * Mirrors the clone screen's broadcast. While true, internalDataProcessing rebroadcasts scans
     * instead of posting them.
     */
    boolean cloneNdefReceive;
    /**
     * Gates the genuine-device check that runs after connect and after setup events.
     */
    boolean genuineCheckEnabled = true;
    /**
     * Mirrors the monitor screen's broadcast. While true, scans are rebroadcast as scan_data_event
     * instead of being posted.
     */
    boolean monitorEpcOpened = false;
    boolean soundOnScan = false;

    /**
     * Read from the heartbeat_tag preference, default empty. A scan equal to a non-empty tag is
     * never posted; it restarts the stream monitor instead.
     */
    String heartbeatTag;
    /**
     * The user-data post format that disableUserDataPost replaced, so enableUserDataPost can
     * restore it. It stays null until the first disable, and restore does nothing while it is
     * null.
     */
    String savedUserDataPostFormat;
    /**
     * Text of the stacked toast, rebuilt in full on every message 14 with the newest line first.
     */
    String messageStackText = "";
    /**
     * showBleAttachedToBlueSnapChoice sets this to 0 before calling applyBlueSnapChoice, which
     * reads it to choose a rename.
     */
    int selectedBlueSnapIndex = 0;
    /**
     * Both handlers are created with the no-argument constructor, so they are bound to the looper
     * of the thread that builds this object.
     */
    Handler mainHandler;
    /**
     * Carries showConnectProgressTask, the timeout that closes a connect or disconnect progress
     * that never got a status. Every makeProgress action that arms it removes the pending one
     * first.
     */
    private final Handler progressHandler;
    Runnable showConnectProgressTask;
    /**
     * The BLE device whose notifications are configured one second after bonding. startBleConfig
     * clears it after use.
     */
    BleDevice pendingBleConfig;
    Runnable startConfigTask;
    /**
     * Last title and message given to the connection progress. They are reused when action 4
     * reports the close event.
     */
    String progressTitle = "";
    String progressMessage = "";
    /**
     * Soft-reset helper for the isEub4 disconnect path. sendBleData routes data to it while it
     * reports rebooting.
     */
    SoftResetHandler bleSession;

    /**
     * Listens for the four local broadcast actions registered in the constructor and copies screen
     * state into this handler's flags.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The monitor screen reports whether it wants raw scans. When it closes with mode 1,
            // preferences are reloaded so a changed heartbeat tag takes effect.
            if ("ability_to_receive_scan_event".equals(action)) {
                monitorEpcOpened = intent.getBooleanExtra("is_can_receive", false);
                int mode = intent.getIntExtra("mode", 0);
                String address = intent.getStringExtra("address");
                SdmHandler.log.printf("DeviceHandler.mMessageReceiver MonitorEPCActivity opened = %b Mode=%d\n", monitorEpcOpened, mode);
                if (!monitorEpcOpened && mode == 1) {
                    loadPreferences();
                    if (deviceList.findDevice(address) != null) {
                        SdmHandler.log.printf("DeviceHandler.mMessageReceiver MonitorEPCActivity:[%s] %s\n", address, heartbeatTag);
                    }
                }
            } else if ("clone_id_ability_to_receive_scan_event".equals(action)) {
                // While the clone screen is open, the user-data post format is switched off and
                // saved; when it closes, the format is restored. A missing address skips both.
                cloneNdefReceive = intent.getBooleanExtra("is_clone_ndef_receive", false);
                String address = intent.getStringExtra("address");
                if (address != null) {
                    if (cloneNdefReceive) {
                        disableUserDataPost(address);
                    } else {
                        enableUserDataPost(address);
                    }
                }
            } else if ("accessibility_service_event".equals(action)) {
                // Missing extras arrive as -1. processKeyEvent only evaluates and logs the key.
                int keyCode = intent.getIntExtra("key_code", -1);
                int keyAction = intent.getIntExtra("key_action", -1);
                processKeyEvent(keyCode, keyAction);
            } else if ("write_epc_cmode_cmd".equals(action)) {
                String address = intent.getStringExtra("address");
                // The cmode integer goes to the service as arg2 of message 1145.
                int cmode = intent.getIntExtra("cmode", 0);
                sendLocalConstantRead(address, cmode);
            }
        }
    };

    /**
     * Listener handed to the service in onServiceConnected. The service calls handleMessage for
     * coded messages and onDataObject for object payloads.
     */
    public DeviceMessageSink messageCallback = new DeviceMessageSink() {
        // Returns true only for scanner type 39 when the registration type is 2 or more, the
        // wakeOnRtc setting (read here as "ignore unstable") is on, and the text contains
        // "unstable". For example, "12.0 kg unstable" with iReg 2 is dropped, while the same text
        // with iReg 1 is posted.
        private boolean checkUnstableWeighScalesScanner(String data, ScannerHandler scanner, SioDevice device) {
            int scannerType = scanner.getType();
            if (scannerType == 39) {
                String productName = deviceManager.getDeviceId();
                int iReg = deviceManager.getRegistrationType(productName);
                boolean ignoreUnstable = device.getScannerSettings().wakeOnRtc;
                SdmHandler.log.printf("DeviceHandler.checkUnstableWeighScalesScanner: ScannerType=%d, bIgnoreUnstable=%B iReg=%d, sData:%s\n",
                        scannerType, ignoreUnstable, iReg, data);
                if (iReg >= 2 && ignoreUnstable && data != null && data.contains("unstable")) {
                    return true;
                }
            }
            return false;
        }

        // Runs on the main looper. A failure while showing the toast is logged, not propagated.
        private void showStackToast(String address) {
            try {
                showMessage(messageStackText, address);
            } catch (Exception e) {
                SdmHandler.log.printf("DeviceHandler.HandleMessage:toast exception: %s\n", e.getMessage());
            }
        }

        private void showSetupDone(int scannerType, SioDevice device) {
            if (scannerType != 0 || scannerType == 30 || scannerType == 15 || scannerType == 28 || scannerType == 9 || scannerType == 100 || scannerType == 29) {
                String message = String.format("Scanner %s setup done.", device.getName());
                showMessage(message, device.getAddress());
            }
            // The genuine check reruns after setup only for scanner type 1, and only while
            // genuineCheckEnabled is set.
            if (genuineCheckEnabled && scannerType == 1) {
                checkGenuineOnUi(device);
            }
        }

        // Pipeline for one scan: look up the device, turn the payload into text, apply the drop
        // rules, run the genuine check, then pass the data to internalDataProcessing. If that
        // allows posting, the filters and formatting run and the result goes to CallbackSender.
        // Any early return skips onScanProcessed.
        private void parseDataFromDevice(Message message) {
            Bundle data = message.getData();
            String address = data.getString("address");
            SioDevice device = deviceList.findDevice(address);
            int antenna = message.arg2;
            int rssi = data.getInt("rssi");
            int scannerType = data.getInt("scanner_type");
            byte[] rawData = data.getByteArray("data");
            int what = message.what;
            // Codes 312 and 412 carry built-in reader data. They skip the heartbeat, scanner-mode,
            // disconnecting, scan-count and genuine checks and take their label from
            // BuiltInReader.
            boolean isBuiltInData = what == 312 || what == 412;
            SdmHandler.log.printf("parseDataFromDevice:msg=%d isBuiltInData=%B Ant=%d isMonitorEPCOpened=%B isCloneIdOpen=%B\n",
                    what, isBuiltInData, antenna, monitorEpcOpened, cloneNdefReceive);
            SdmHandler.log.printf("parseDataFromDevice:ScannerType=%d\n", scannerType);
            // An unknown address ends processing here, including built-in codes that handleMessage
            // let through without a device.
            if (device == null) {
                SdmHandler.log.print("parseDataFromDevice: device=null. return\n");
                return;
            }
            if (ScannerHandler.isDex(device.getName())) {
                SdmHandler.log.printf("parseDataFromDevice[%s]: DEX data: %d bytes \n", address, rawData != null ? rawData.length : 0);
            }
            String genuineMessage = "";
            byte[] scanBytes;
            String scanData;
            // Null data becomes one zero byte and an empty string, so the later checks still run.
            // Byte 0 is an ISO control character, so isPrintable rejects it and the binary path is
            // taken.
            if (rawData == null) {
                SdmHandler.log.print("parseDataFromDevice: no data!!!\n");
                scanBytes = new byte[]{0};
                scanData = "";
            } else {
                // processITagData returns null when a button action was handled locally (device
                // switch or built-in scan), and then nothing is posted.
                scanBytes = processITagData(device, rawData);
                if (scanBytes == null) {
                    SdmHandler.log.print("parseDataFromDevice: return. ITag action!!!\n");
                    return;
                }
                try {
                    // Decoded with the platform default charset. A decoding failure leaves an
                    // empty string.
                    scanData = new String(scanBytes);
                } catch (Exception e) {
                    scanData = "";
                }
            }
            String genuineName;
            if (!isBuiltInData) {
                boolean needPostScan = (scanData.isEmpty() || !heartbeatTag.equals(scanData)) && !monitorEpcOpened && !cloneNdefReceive;
                SdmHandler.log.printf("bNeedPostScan(stream_monitor_time=%d):%B  [HeartbeatTag=%s]\n",
                        device.getScannerSettings().sniffLevel, needPostScan, heartbeatTag);
                String tag = heartbeatTag;
                // Each heartbeat resets the watchdog: the timer is stopped here and re-armed in
                // internalDataProcessing. With no heartbeat tag configured, any scan stops it.
                if (tag == null || tag.isEmpty() || heartbeatTag.equals(scanData) && !scanData.isEmpty()) {
                    stopStreamMonitorTimer(address);
                }
                ScannerHandler scanner;
                // The scanner object is only fetched while bound. Without it, the mode, configured
                // and unstable-weight checks are skipped.
                if (serviceBound) {
                    scanner = bluetoothService.getScanner(address);
                } else {
                    scanner = null;
                }
                if (scanner != null) {
                    // Mode 3 is logged as config mode. Scans arriving while the scanner is being
                    // configured are discarded.
                    if (scanner.getMode() == 3) {
                        SdmHandler.log.print("+++ parseDataFromDevice. Scanner in MODE_CONFIG. return +++\n");
                        return;
                    }
                    if (!scanner.isConfigured()) {
                        SdmHandler.log.print("+++ parseDataFromDevice. Scanner isn't Configured. return +++\n");
                        return;
                    }
                    if (checkUnstableWeighScalesScanner(scanData, scanner, device)) {
                        SdmHandler.log.print("+++ parseDataFromDevice. checkUnstableWeighScalesScanner ('unstable'). return +++\n");
                        return;
                    }
                }
                // Data from a device in state 5 (disconnecting) is dropped.
                if (device.getConnectionState() == 5) {
                    SdmHandler.log.print("+++ parseDataFromDevice. Scanner in STATE_DISCONNECTING. return +++\n");
                    return;
                }
                // The scan count is increased before the genuine check, so checkGenuine sees this
                // scan's number. For example, the third scan after a reset sees count 3.
                deviceStateStore.setScanCount(device, device.getScanCount() + 1L);
                genuineName = device.getName();
                // Type 2 devices with a known BLE name are checked under that name instead of the
                // list name.
                if (device.getDeviceType() == 2 && !device.getBleName().isEmpty()) {
                    genuineName = device.getBleName();
                }
            } else {
                genuineName = "";
            }
            SdmHandler.log.printf("parseDataFromDevice.genuinename: %s [ble name:%s, device name: %s]\n", genuineName, device.getBleName(), device.getName());
            int builtInType;
            // For built-in data, arg1 carries the built-in reader type. builtInType stays -1 for
            // external devices and when no built-in readers are present.
            if (isBuiltInData && deviceManager.hasBuiltInReaders()) {
                builtInType = message.arg1;
                genuineName = BuiltInReader.getLabel(context, builtInType);
            } else {
                builtInType = -1;
            }
            if (!isBuiltInData) {
                genuineMessage = checkGenuine(address, genuineName, device);
            }
            // Used only for the log. It is true when the device is ready or the count is not a
            // multiple of 3; counts 1 and 2 give true, count 3 gives false unless ready.
            boolean isCurGenuine = device.isReady() || device.getScanCount() % 3L != 0L;
            SdmHandler.log.printf("parseDataFromDevice.isCurGenuine: %B\n", isCurGenuine);
            boolean printable = isPrintable(scanBytes);
            // internalDataProcessing returns false when it consumed the scan (tag write, screen
            // rebroadcast, FN key, heartbeat). Only a true result reaches posting.
            if (internalDataProcessing(address, device, scanData, builtInType)) {
                // Any user-data post format other than the first NDEF output format requires the
                // user-data purchase. That first format is the one disableUserDataPost writes to
                // turn posting off. Without the purchase, a titled message is shown and the scan
                // is discarded.
                if (!deviceManager.getScannerSettings(address).dataMode.equals(ScanOptions.outputFormatsNdef[0])) {
                    FeatureFlags purchases = deviceManager.purchases;
                    if (purchases == null || !purchases.isPurchased("smkp_rfid_nfc_user_data_read_write")) {
                        SdmHandler.log.print("**** parseDataFromDevice: return. Option 'RFID-NFC User Data Reading & Writing' is not purchased\n");
                        ToastHelper.showTitledMessage(context, "Read User Data",
                                "Option 'RFID-NFC User Data Reading & Writing' is not purchased", 1);
                        return;
                    }
                }
                // In raw mode, bytes go out unfiltered and unformatted, together with the genuine
                // message.
                if (device.isRawMode()) {
                    deviceUi.onRawData(address, scanBytes, antenna, rssi, genuineMessage);
                } else {
                    SdmHandler.log.printf("parseDataFromDevice.Data: %s\n", isCurGenuine ? scanData : "Unlicensed SDM");
                    // For code 412 the filter table is checked against the separate "epc" extra.
                    // The tag filter below still uses the full scan text.
                    String filterData = message.what == 412 ? data.getString("epc") : scanData;
                    // Two filters run in order: the tag and antenna filter, then the filter table.
                    // Both give the same filtered callback, and the notification appears only when
                    // the notice preference is turned off.
                    if (deviceManager.isTagFiltered(scanData, antenna)) {
                        SdmHandler.log.print("parseDataFromDevice. SCAN DATA FILTERED !!!!\n");
                        if (!isFilterNoticeDisabled()) {
                            deviceUi.onDataFiltered(address, scanData);
                            deviceManager.showNotification("Device Manager", makeFilteredMessage(scanData), 1000000, 1000000);
                        }
                        return;
                    }
                    if (deviceManager.isTagRejected(filterData)) {
                        SdmHandler.log.print("parseDataFromDevice. SCAN DATA FILTERED BY FILTER TABLE !!!!\n");
                        if (!isFilterNoticeDisabled()) {
                            deviceUi.onDataFiltered(address, scanData);
                            deviceManager.showNotification("Device Manager", "Data " + scanData + " was filtered by Filter table", 1000000,
                                    1000000);
                        }
                        return;
                    }
                    // Printable text goes through scanModification. When the genuine check
                    // produced a nag, that text is posted instead of the scan, but only for
                    // external devices.
                    if (printable) {
                        String modifiedData = scanModification(scanData, message, device, isBuiltInData);
                        String postData = !isBuiltInData && !genuineMessage.isEmpty() ? genuineMessage : modifiedData;
                        // Scanner type 45 posts with data type 5 and all others with 1.
                        // onDataObject uses type 4 for object payloads.
                        int dataType = scannerType == 45 ? 5 : 1;
                        deviceUi.onData(address, dataType, builtInType, antenna, rssi, postData);
                    } else {
                        // Non-printable bytes only get the byte clip, with no prefix, padding or
                        // FAC handling. The genuine message travels alongside instead of replacing
                        // the data.
                        byte[] modifiedBytes = modifyScanBytes(scanBytes);
                        deviceUi.onBinaryData(address, modifiedBytes, antenna, rssi, genuineMessage);
                    }
                    // arg1 is passed as the built-in reader type. The model-specific sound
                    // substitution uses it.
                    playScanSound(message.arg1);
                }
                // Reached for raw and for posted data. Filtered scans returned earlier and never
                // report as processed.
                deviceUi.onScanProcessed(address);
            }
        }

        // The flags are set on the calling thread and the start itself is posted to the main
        // looper, because handleMessage may run elsewhere.
        private void startActivityOnUi(Context context, Intent intent) {
            intent.setFlags(805306368);
            new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
        }

        @Override
        public void onDataObject(String address, int cmd, Object obj) {
            SdmHandler.log.printf("Handler.BtCmdProcDataObj [%s]: cmd:%d\n", address, cmd);
            if (cmd != 168) {
                if (cmd != 177) {
                    return;
                }
                processNdef(address, (NdefMessage) obj);
                return;
            }
            deviceUi.onData(address, 4, 0, 0, 0, obj);
        }

        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            String address = data.getString("address");
            SioDevice device = deviceList.findDevice(address);
            int what = message.what;
            // Code 100 is the service's reply to the registration sent in onServiceConnected, so
            // it is accepted even while deinitializing.
            if (what == 100) {
                SdmHandler.log.print("DeviceHandler.HandleMessage:BluetoothService.MSG_REGISTER_CLIENT\n");
                return;
            }
            if (deinitializing) {
                SdmHandler.log.printf("=============== DeviceHandler.HandleMessage: bProcDeinit! (msg.what:%d) ==============\n",
                        what);
                return;
            }
            // Codes 312 (built-in data), 133 (incoming connection) and 11113 (LLRP status) may
            // name an address not yet in the list. Any other code for an unknown address is
            // handled as state 0, which for a missing device only closes the progress.
            if (device == null && what != 312 && what != 133 && what != 11113) {
                SdmHandler.log.printf("!!!!!DeviceHandler. Device %s not found in list !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n",
                        address);
                parseBluetoothState(address, 0);
                return;
            }
            switch (what) {
                case 12: {
                    // Any message containing the setup-done text also closes the connection
                    // progress (action 4).
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:toast message: %s\n", text);
                    if (text.contains("BlueSnap setup done")) {
                        postProgress(address, 4, "");
                    }
                    // arg2 selects the kind of info. 1 stores reader info after a marker and still
                    // shows the text. 2 stores the text and runs the registration check, and the
                    // text is then shown only through that check.
                    int infoType = message.arg2;
                    if (infoType != 1) {
                        if (infoType == 2) {
                            SdmHandler.log.printf("setReaderInfo(PosiTector): %s\n", text);
                            device.setReaderInfo(text);
                            checkAppRegistered(device.getAddress(), device.getName(), text);
                            return;
                        }
                    } else {
                        // A marker found at index 0 is ignored, because the test is > 0. For
                        // example, "FW 1.2 Model: X" stores "Model: X", while text that starts
                        // with "Model:" stores nothing.
                        int modelIndex = text.indexOf("Model:");
                        int twn4Index = text.indexOf("TWN4");
                        if (modelIndex > 0) {
                            String readerInfo = text.substring(modelIndex);
                            SdmHandler.log.printf("setReaderInfo: %s\n", readerInfo);
                            device.setReaderInfo(readerInfo);
                        } else if (twn4Index > 0) {
                            SdmHandler.log.printf("setReaderInfoNF4: %s\n", text);
                            device.setReaderInfo(text);
                        }
                    }
                    deviceUi.showDeviceMessage(address, text);
                    return;
                }
                case 13: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:short toast message: %s\n", text);
                    deviceUi.showShortDeviceMessage(address, text);
                    // For the short toast, the setup-done text also disconnects the device once
                    // the progress is closed.
                    if (text.contains("BlueSnap setup done")) {
                        postProgress(address, 4, "");
                        deviceManager.disconnect(address);
                    }
                    break;
                }
                case 14: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MESSAGE_STACK_TOAST %s\n", text);
                    // The stack is rendered newest-first by walking the array backwards. For
                    // example, entries a, b, c become "c\nb\na\n". With five or more entries, a
                    // leading "..." is added, and the reversal puts it last.
                    messageStack.add(text + "\n");
                    String[] lines;
                    if (messageStack.size() >= 5) {
                        String[] allLines = messageStack.toArray(new String[messageStack.size()]);
                        lines = new String[6];
                        System.arraycopy(allLines, 0, lines, 1, 5);
                        lines[0] = "...";
                    } else {
                        lines = messageStack.toArray(new String[messageStack.size()]);
                    }
                    messageStackText = "";
                    for (int index = lines.length; index > 0; index--) {
                        messageStackText = messageStackText + lines[index - 1];
                    }
                    // The toast is shown on the main looper, reading the messageStackText built
                    // just above.
                    new Handler(Looper.getMainLooper()).post(() -> showStackToast(address));
                    if (text.contains("BlueSnap setup done")) {
                        postProgress(address, 4, "");
                        return;
                    }
                    break;
                }
                case 41:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MESSAGE_BATCH\n");
                    return;
                case 103: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_SEND_DATA\n");
                    // The service can route outgoing bytes back through this code. They are
                    // forwarded only while the device is in state 3.
                    if (device.getConnectionState() != 3) {
                        SdmHandler.log.printf("Scanner %s not connected. command ignored\n", address);
                        return;
                    }
                    byte[] bytes = data.getByteArray("string");
                    doSendCommand(address, bytes, message.arg1);
                    return;
                }
                case 109: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_GET_SN_RESP\n");
                    String serialNumber = data.getString("string");
                    SdmHandler.log.printf("scanner SN: %s\n", serialNumber);
                    // The serial number becomes the device's name in the list before listeners are
                    // told.
                    deviceList.renameDevice(address, serialNumber);
                    deviceUi.onSerialNumber(address, serialNumber);
                    deviceUi.onDeviceInfoChanged(address);
                    return;
                }
                case 111: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_GET_FW_RESP\n");
                    String firmware = data.getString("string");
                    SdmHandler.log.printf("scanner FW: %s\n", firmware);
                    deviceUi.onFirmware(address, firmware);
                    SdmHandler.log.printf("setReaderInfo: %s\n", firmware);
                    // The firmware string replaces any reader info stored by message 12.
                    device.setReaderInfo(firmware);
                    return;
                }
                // Every data-bearing code, from the service and from the built-in readers, goes
                // through parseDataFromDevice.
                case 112:
                case 115:
                case 312:
                case 412:
                    parseDataFromDevice(message);
                    return;
                case 113: {
                    int state = message.arg1;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:BluetoothService.MSG_CONNECTION_STATUS: state:%d [%s]\n",
                            state, bluetooth.BluetoothService.stateName(state));
                    // A repeated state is logged but still fully processed.
                    if (device.getConnectionState() == state) {
                        SdmHandler.log.print("--- DeviceHandler.HandleMessage:BluetoothService.MSG_CONNECTION_STATUS: The same state. !!!--------------------\n");
                    }
                    parseBluetoothState(address, state);
                    deviceUi.onConnectionState(address, state);
                    // A fresh connection resets the FN parity and empties the stacked toast.
                    if (state == 3) {
                        fnPressCount = 0;
                        clearMessageStack();
                    }
                    // The out-of-range alarm fires only for states 4 and 0, and only when
                    // alarmOutOfRange is enabled. Otherwise the case ends normally.
                    if (state != 4 && state != 0 || !deviceList.getSettings().alarmOutOfRange) {
                        break;
                    }
                    deviceManager.showAutoDismissNotification("Device manager", "Device " + device.getName() + " is out of range", deviceList.getSettings().alarmOutOfRangeSoundEnable,
                            deviceList.getSettings().alarmOutOfRangeSound, deviceList.getSettings().alarmOutOfRangeVibrate, "SDM_Channel_out_of_range");
                    return;
                }
                case 116: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_PROGRESS_START: %s\n", text);
                    deviceUi.startProgress(address, 1, "", text);
                    return;
                }
                case 117:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_PROGRESS_STOP\n");
                    deviceUi.stopProgress(address, 1);
                    return;
                case 118: {
                    String hash = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:SioCommands.MSG_DEVICE_HASH: %s\n", hash);
                    // The hash is stored as the BLE name first. When it is non-null, it is also
                    // pushed back to the service and reported.
                    deviceList.updateBleName(address, hash);
                    if (hash != null) {
                        setBleName(address, hash);
                        deviceUi.onDeviceHash(address, hash);
                        return;
                    }
                    break;
                }
                case 119: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_GET_TOKEN_RESP\n");
                    String token = data.getString("string");
                    SdmHandler.log.print("scanner token received\n");
                    // The token is kept in the state store only; nothing is shown.
                    deviceStateStore.setToken(device, token);
                    return;
                }
                case 123:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MESSAGE_BAD_DATA_FORMAT\n");
                    deviceUi.onError(address, 28, ErrorMessages.describe(28));
                    return;
                case 125: {
                    String level = data.getString("string");
                    int batteryLevel = message.arg2;
                    // Read only for the log. onBatteryLevel checks the same pairable flag again
                    // before reporting.
                    boolean showBattery = device.getScannerSettings().pairable;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_GET_BAT_LVL_RESP: %s (show_batt=%B)\n", level, showBattery);
                    onBatteryLevel(address, batteryLevel);
                    return;
                }
                case 127: {
                    int result = message.arg1;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_WRITE_EPC_RESP: %d\n", result);
                    deviceUi.onWriteEpcResult(address, result);
                    // For scanner type 24 the result goes out as a local broadcast and no dialog
                    // is shown. Other scanners show the write-result dialog on the main looper.
                    if (ScannerHandler.getScannerType(device.getName(), true, device.getModelCode()) == 24) {
                        Intent intent = new Intent("write_epc_result");
                        intent.putExtra("device_address", address);
                        intent.putExtra("writeresult", result);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        return;
                    }
                    String resultMessage = data.getString("message");
                    String text = resultMessage != null ? resultMessage : "";
                    new Handler(Looper.getMainLooper())
                            .post(() -> TagResultDialogs.showWriteResult(address, message.what, result, text));
                    return;
                }
                case 129: {
                    int result = message.arg1;
                    String resultMessage = data.getString("message");
                    String text = resultMessage != null ? resultMessage : "";
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_WRITE_USERDATA_RESP: %d (%s)\n", result, text);
                    new Handler(Looper.getMainLooper())
                            .post(() -> TagResultDialogs.showWriteResult(address, message.what, result, text));
                    deviceUi.onWriteUserDataResult(address, result);
                    return;
                }
                case 130: {
                    int result = message.arg1;
                    String resultMessage = data.getString("message");
                    String text = resultMessage != null ? resultMessage : "";
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_WRITE_USERDATA_RESP_WITH_READ_CHECK: %d (%s)\n",
                            result, text);
                    new Handler(Looper.getMainLooper())
                            .post(() -> TagResultDialogs.showWriteResult(address, message.what, result, text));
                    deviceUi.onWriteUserDataCheckedResult(address, result);
                    return;
                }
                case 133: {
                    // Reply to waitForConnection. Only state 3 creates or refreshes the list
                    // entry. Other states are otherwise ignored.
                    int state = message.arg1;
                    String name = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:BluetoothService.MSG_WAIT_CONNECTION:\nAddress:%s Name:%s state:%d [%s]\n",
                            address, name, state, bluetooth.BluetoothService.stateName(state));
                    if (state == 3) {
                        SioDevice newDevice = new SioDevice(name, address, "", 1, -1, false, -1);
                        if (deviceList.findDevice(address) == null) {
                            deviceList.addDevice(newDevice);
                        } else {
                            deviceList.updateDevice(newDevice);
                        }
                        parseBluetoothState(address, state);
                        deviceUi.onConnectionState(address, state);
                        return;
                    }
                    break;
                }
                case 134:
                    SdmHandler.log.print("Handler.HandleMessage: MSG_FBTA\n");
                    return;
                case 143: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MESSAGE_SEND_BLE_DATA\n");
                    byte[] bytes = data.getByteArray("data");
                    // Outgoing BLE bytes go to the device's BLE object with arg1 as the action
                    // flag. Without one the case does nothing.
                    BleDevice bleDevice = deviceStateStore.getBleDevice(deviceList.findDevice(address));
                    if (bleDevice != null) {
                        bleDevice.writeData(bytes, message.arg1);
                        return;
                    }
                    break;
                }
                case 150: {
                    int result = message.arg1;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_LOCK_TAG_RESP: %d\n", result);
                    new Handler(Looper.getMainLooper()).post(() -> TagResultDialogs.showLockResult(result));
                    return;
                }
                case 154: {
                    // Scanner types 0 and 23 ignore packet flags. For other scanners, the flags
                    // are stored only when they changed, in the delay and dataBits fields that
                    // setScannerSettings sends back as start_byte and action_byte.
                    ScannerHandler scanner = bluetoothService.getScanner(address);
                    if (scanner != null) {
                        int scannerType = scanner.getType();
                        if (scannerType == 0 || scannerType == 23) {
                            SdmHandler.log.print("DeviceHandler.HandleMessage:MESSAGE_GET_PACKET_FLAGS_RESP: return \n");
                            return;
                        }
                    }
                    int startByte = data.getInt("start_byte");
                    int actionByte = data.getInt("action_byte");
                    ScannerSettings settings = device.getScannerSettings();
                    if (settings.delay == startByte && settings.dataBits == actionByte) {
                        break;
                    }
                    settings.delay = startByte;
                    settings.dataBits = actionByte;
                    SdmHandler.log.printf("DeviceHandler.UpdateScannerParameters[%s]: start_byte=%d action_byte=%d\n", address,
                            startByte, actionByte);
                    deviceList.updateScannerSettings(address, settings);
                    return;
                }
                case 156: {
                    // Ends the setup started by setScannerSettings: cancels its 8-second timeout,
                    // closes the progress, and posts the setup-done message on the main looper.
                    SdmHandler.log.printf("Handler.HandleMessage: MSG_SCANNER_SETUP_DONE: %s\n", device.getName());
                    stopSetupTimer(device.getAddress());
                    deviceStateStore.onSetupDone(device);
                    deviceUi.onSetupDone(device.getAddress(), device.getName());
                    deviceUi.stopProgress(address, 3);
                    deviceUi.onProgressEvent(address, 3, 2, "", "");
                    boolean isBle = device.getDeviceType() == 2;
                    int scannerType = ScannerHandler.getScannerType(device.getName(), isBle, device.getModelCode());
                    new Handler(Looper.getMainLooper()).post(() -> showSetupDone(scannerType, device));
                    return;
                }
                case 158:
                    SdmHandler.log.print("Handler.HandleMessage: MESSAGE_WRITE_EPC_RETURN\n");
                    return;
                case 159:
                    SdmHandler.log.print("Handler.HandleMessage: MESSAGE_CLEAR_TAG_ID\n");
                    // Clears a pending tag write so internalDataProcessing stops holding back
                    // scans.
                    deviceStateStore.setTagToWrite(device, null);
                    deviceStateStore.setWritingTag(device, false);
                    return;
                case 161: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:conformation message: %s\n", text);
                    Intent intent = new Intent(context, MessageDialogActivitySDM.class);
                    intent.putExtra("dialog_message", text);
                    startActivityOnUi(context, intent);
                    return;
                }
                case 162: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:disconnect from device\n");
                    deviceManager.disconnect(address);
                    return;
                }
                case 166: {
                    int result = message.arg1;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_TAG_ARRIVED: %d\n", result);
                    new Handler(Looper.getMainLooper())
                            .post(() -> TagResultDialogs.showTagArrived(address, message.what, result));
                    return;
                }
                case 167:
                    // The finish request is sent only while the dialog is showing and the UI is
                    // enabled; otherwise nothing happens.
                    if (MessageDialogActivitySDM.isShowing && SdmHandler.uiEnabled) {
                        SdmHandler.log.print("DeviceHandler.HandleMessage: close conformation dialog\n");
                        Intent intent = new Intent(context, MessageDialogActivitySDM.class);
                        intent.putExtra("is_finish", true);
                        startActivityOnUi(context, intent);
                        Log.d("RS4", "MessageDialogActivitySDM MESSAGE_SDM_CLOSE_DIALOG_MESSAGE finish\n");
                        return;
                    }
                    break;
                case 169: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:disable User Data post: %s\n", text);
                    Intent intent = new Intent(context, DisableUserDataPostDialogActivity.class);
                    intent.putExtra("dialog_message", text);
                    intent.putExtra("address", address);
                    startActivityOnUi(context, intent);
                    return;
                }
                case 170: {
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MESSAGE_SDM_SCANNER_NO_RESPONSE: %s\n", address);
                    // Same cleanup as setup done, but reported as a failure. The genuine check
                    // still runs for scanner type 1.
                    deviceUi.onSetupFailed(device.getAddress(), device.getName());
                    deviceUi.stopProgress(address, 3);
                    deviceUi.onProgressEvent(address, 3, 2, "", "");
                    boolean isBle = device.getDeviceType() == 2;
                    int scannerType = ScannerHandler.getScannerType(device.getName(), isBle, device.getModelCode());
                    if (genuineCheckEnabled && scannerType == 1) {
                        checkGenuineOnUi(device);
                        return;
                    }
                    break;
                }
                case 171:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MESSAGE_SEND_LOG\n");
                    deviceUi.sendLog();
                    return;
                case 172:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MESSAGE_TAG_PRESENT_EVENT\n");
                    // The sound plays only when the preference is on and a file is set. The null
                    // check after the isEmpty call does not change that.
                    if (deviceList.getSettings().soundOnScanPresent && !deviceList.getSettings().soundFilePresent.isEmpty()) {
                        String soundFile = deviceList.getSettings().soundFilePresent;
                        if (soundFile != null && !soundFile.isEmpty()) {
                            BluetoothUtils.playAlarm(context, soundFile, false);
                            return;
                        }
                    }
                    break;
                case 174: {
                    int result = message.arg1;
                    String userData = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_READ_USERDATA_RESP: %d\n", result);
                    deviceUi.onReadUserData(address, result, userData);
                    return;
                }
                case 175:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_WRITE_UD_PROGRESS_START\n");
                    return;
                case 176:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_WRITE_UD_PROGRESS_STOP\n");
                    return;
                case 180: {
                    int truMode = message.arg1;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:BluetoothService.MESSAGE_SET_TRUCONNECT_MODE: tru_mode:%d\n",
                            truMode);
                    // Codes 180 and 181 assume the device already has a BLE object in the state
                    // store.
                    deviceStateStore.getBleDevice(device).setMode(truMode);
                    return;
                }
                case 181:
                    SdmHandler.log.print("DeviceHandler.HandleMessage:BluetoothService.MESSAGE_GET_TRUCONNECT_MODE\n");
                    deviceStateStore.getBleDevice(device).readMode();
                    return;
                case 183: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MSG_NF4_RAW_PAC\n");
                    String rawPac = data.getString("string");
                    SdmHandler.log.printf("rawPacHexString : %s\n", rawPac);
                    // Raw PAC data is forwarded only while a wizard needs it: always for the PAC
                    // wizard, and for the FAC wizard only when the data is non-null. Otherwise the
                    // case only logs.
                    if (!NF4PacWizardActivity.isActive() && (!NF4FACWizardActivity.isWizardActive() || rawPac == null)) {
                        break;
                    }
                    SdmHandler.log.print("Scanning is ignored when raw pac\n");
                    Intent intent = new Intent("raw_pac_data_event");
                    intent.putExtra("raw_pac", rawPac);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return;
                }
                case 184: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:MESSAGE_SEND_TRIMBLE_DATA\n");
                    byte[] bytes = data.getByteArray("data");
                    deviceManager.sendTrimbleBytes(address, bytes);
                    return;
                }
                case 201: {
                    data.getString("mgap_name");
                    data.getString("mgap_value");
                    return;
                }
                case 203: {
                    int result = message.arg1;
                    // Result of a cMode write started by the write_epc_cmode_cmd broadcast, sent
                    // back as a local broadcast.
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MESSAGE_SDM_CMODE_RESPONSE: %d\n", result);
                    Intent intent = new Intent("write_epc_cmode_cmd_response");
                    intent.putExtra("device_address", address);
                    intent.putExtra("cmode_result", result);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return;
                }
                case 207: {
                    String mode = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_SCANNER_MODE: %s\n", mode);
                    // The working mode is kept in the settings' tag field, which
                    // setScannerSettings sends as scanner_working_mode.
                    ScannerSettings settings = device.getScannerSettings();
                    settings.tag = mode;
                    SdmHandler.log.printf("DeviceHandler.UpdateScannerParameters[%s]: scanner_working_mode=%s\n", address, mode);
                    deviceList.updateScannerSettings(address, settings);
                    return;
                }
                case 204: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.MESSAGE_SDM_DIALOG_MESSAGE_TO_START_SEARCH_TAP_OK :conformation message: %s\n",
                            text);
                    Intent intent = new Intent(context,
                            MessageDialogActivityToStartSearchTagByOkTapSDM.class);
                    intent.putExtra("dialog_message", text);
                    intent.putExtra("address", address);
                    startActivityOnUi(context, intent);
                    return;
                }
                case 205: {
                    String characteristic = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MESSAGE_READ_CHARACTERISTIC: %s\n", characteristic);
                    BleDevice bleDevice = deviceStateStore.getBleDevice(deviceList.findDevice(address));
                    if (bleDevice != null) {
                        int result = bleDevice.readCharacteristic(address, characteristic);
                        SdmHandler.log.printf("DeviceHandler.readCharacteristic. Result: %d\n", result);
                        return;
                    }
                    break;
                }
                case 206: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MESSAGE_SDM_DIALOG_MESSAGE_WITH_OPEN_SETTINGS: %s\n",
                            text);
                    Intent intent = new Intent(context, MessageDialogWithOpenSettingsActivitySDM.class);
                    intent.putExtra("dialog_message", text);
                    intent.putExtra("Address", address);
                    startActivityOnUi(context, intent);
                    return;
                }
                case 210: {
                    int result = message.arg1;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_WRITE_AFI_RESP: %d\n", result);
                    deviceUi.onWriteAfiResult(address, result);
                    Intent intent = new Intent("write_afi_result");
                    intent.putExtra("device_address", address);
                    intent.putExtra("writeresult", result);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return;
                }
                case 211: {
                    // Maps the service's mode to the value reported to listeners: 1 becomes 0, 3
                    // becomes 1, and anything else becomes -1.
                    int truMode = message.arg1;
                    int mode;
                    if (truMode == 1) {
                        mode = 0;
                    } else if (truMode == 3) {
                        mode = 1;
                    } else {
                        mode = -1;
                    }
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MESSAGE_TRUCONNECT_MODE: %d -> %d\n", truMode, mode);
                    deviceUi.onTruConnectMode(address, mode);
                    return;
                }
                case 215: {
                    String text = data.getString("string");
                    SdmHandler.log.printf("DeviceHandler.MESSAGE_SDM_DIALOG_MESSAGE_KEYBOARD_MODE :message: %s\n", text);
                    Intent intent = new Intent(context, MessageDialogSwitchToKeyboardMode.class);
                    intent.putExtra("dialog_message", text);
                    intent.putExtra("address", address);
                    // The keyboard-mode prompt ends the setup phase first, with the same timer and
                    // progress cleanup as message 156.
                    stopSetupTimer(address);
                    deviceUi.stopProgress(address, 3);
                    CallbackSender.getInstance().onProgressEvent(address, 3, 2, "", "");
                    startActivityOnUi(context, intent);
                    return;
                }
                case 1162: {
                    SdmHandler.log.print("DeviceHandler.HandleMessage:disconnect from device and autoreconnect next\n");
                    // Unlike code 162, this uses the disconnect variant that keeps automatic
                    // reconnection in play.
                    deviceManager.disconnectLost(address);
                    return;
                }
                case 11113: {
                    // LLRP status: state 5 shows a configuration progress, state 3 registers the
                    // reader and starts setup, and other states are ignored.
                    int state = message.arg1;
                    SdmHandler.log.printf("DeviceHandler.HandleMessage:MSG_CONNECTION_STATUS_LLRP. State: %d\n", state);
                    if (state != 3) {
                        if (state != 5) {
                            break;
                        }
                        String text = data.getString("message");
                        if (text == null) {
                            text = "";
                        }
                        String title = device != null ? String.format("Config %s", device.getName()) : "Configuration";
                        deviceUi.startProgress(address, 3, title, text);
                        deviceUi.onProgressEvent(address, 3, 0, title, text);
                        return;
                    }
                    SioDevice llrpDevice = deviceList.findDevice(address);
                    // device and llrpDevice come from the same lookup. A new entry takes its name
                    // from LlrpManager and is enabled before it is added.
                    if (device == null) {
                        llrpDevice = new SioDevice(LlrpManager.getInstance().readerName, address, "", 5, -1, false, -1);
                        LlrpManager.getInstance().onDeviceCreated();
                        deviceStateStore.setEnabled(llrpDevice, true);
                        deviceList.addDevice(llrpDevice);
                    } else {
                        deviceStateStore.setEnabled(llrpDevice, true);
                        deviceList.updateDevice(llrpDevice);
                    }
                    LlrpManager.getInstance().setAddress(address);
                    LlrpManager.getInstance().onConnected();
                    // The connected state runs the normal handling: state store, progress close,
                    // first command and genuine check.
                    parseBluetoothState(address, state);
                    deviceUi.onConnectionState(address, state);
                    deviceUi.onSetupStarted(llrpDevice.getAddress(), llrpDevice.getName());
                    return;
                }
                default:
                    break;
            }
        }

        // For each record, the formatted payload with newlines removed is sent back to service
        // clients as code 115. That code returns through parseDataFromDevice as ordinary scan
        // data. A null message or one with no records does nothing.
        public void processNdef(String address, NdefMessage message) {
            if (message != null) {
                NdefRecord[] records = message.getRecords();
                if (records != null && records.length != 0) {
                    SdmHandler.log.printf("DeviceHandler.processNDEF. records: %d \n", records.length);
                    for (NdefRecord record : records) {
                        String payload = NdefRecordFormatter.parseRecord(record).replace("\n", "");
                        byte[] type = record.getType();
                        // With launchAppForScan on, URI records and records with TNF 3 or 4 are
                        // opened. The payload is tried first as a package name, then as a vCard,
                        // then as a URI.
                        if (deviceList.getSettings().launchAppForScan && record.getType() != null && (Arrays.equals(type, NdefRecord.RTD_URI)
                                || record.getTnf() == 3 || record.getTnf() == 4)) {
                            try {
                                Intent launchIntent = context.getPackageManager()
                                        .getLaunchIntentForPackage(payload);
                                Intent intent;
                                if (launchIntent != null) {
                                    SdmHandler.log.print("DeviceHandler. launch intent by package\n");
                                    context.startActivity(launchIntent);
                                    intent = null;
                                } else if (payload.startsWith("BEGIN:VCARD") && payload.endsWith("END:VCARD")) {
                                    SdmHandler.log.print("DeviceHandler. launch intent by vCard\n");
                                    intent = new Intent("android.intent.action.VIEW");
                                    intent.setDataAndType(Uri.parse(payload), "text/vcard");
                                } else {
                                    Uri uri = Uri.parse(payload);
                                    intent = new Intent("android.intent.action.VIEW", uri);
                                }
                                // A chooser opens only when some activity resolves the intent.
                                // Parse and start failures are logged, and the record is still
                                // rebroadcast.
                                if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
                                    intent.setFlags(268435456);
                                    Intent chooser = Intent.createChooser(intent, "Open With");
                                    chooser.addFlags(268435456);
                                    context.startActivity(chooser);
                                }
                            } catch (NullPointerException e) {
                                SdmHandler.log.printf("DeviceHandler.parse URI %s\n", e);
                            } catch (Exception e) {
                                SdmHandler.log.printf("DeviceHandler.parse URI Exception %s\n", e);
                            }
                        }
                        Bundle bundle = new Bundle();
                        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
                        bundle.putByteArray("data", bytes);
                        BluetoothService service = bluetoothService;
                        if (service != null) {
                            // arg1 carries the payload length in bytes, arg2 is -1, and the bytes
                            // travel under "data".
                            service.sendDataToClients(115, address, bytes != null ? bytes.length : 0, -1, "", bundle);
                        }
                    }
                }
            }
        }
    };

    /**
     * Must run on a thread with a Looper, because both handlers are created with the no-argument
     * Handler constructor.
     */
    public DeviceHandler(Context context, BleHandler uiHost) {

        this.context = context;
        bleSession = new SoftResetHandler(context);

        this.uiHost = uiHost;
        deinitializing = false;
        deviceUi = CallbackSender.getInstance();
        deviceList = SerialDeviceManager.getInstance();

        setupConfig = DeviceManagerHolder.getInstance().getDeviceRecord();
        deviceStateStore = BluetoothServiceHub.getInstance();
        deviceManager = DeviceManagerHolder.getInstance();

        mainHandler = new Handler();
        progressHandler = new Handler();

        // The runnables are kept in fields so later calls can remove them by reference before
        // posting again.
        showConnectProgressTask = this::onProgressTimeout;
        pendingBleConfig = null;
        startConfigTask = this::startBleConfig;

        // The receiver stays registered until unbindBluetoothService, which unregisters it on both
        // the bound and unbound paths.
        IntentFilter monitorFilter = new IntentFilter("ability_to_receive_scan_event");
        monitorFilter.addAction("accessibility_service_event");
        monitorFilter.addAction("write_epc_cmode_cmd");
        monitorFilter.addAction("clone_id_ability_to_receive_scan_event");
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, monitorFilter);
        loadPreferences();
    }

    /**
     * Runs when no connected or disconnected status arrived in time. It passes a status 113 with
     * state 1 for currentAddress through handleMessage, which closes the progress and may start a
     * retry.
     */
    private void onProgressTimeout() {
        SdmHandler.log.print("**** DeviceHandler.runnableCloseProgress.dismiss ConnectProgress dialog ***\n");
        Bundle b;
        b = new Bundle();
        b.putString("address", currentAddress);
        Message msg = Message.obtain(null, 113, 1, -1);
        msg.setData(b);
        messageCallback.handleMessage(msg);
    }

    /**
     * Runs one second after bonding. Notification setup happens once per bond, because the pending
     * device is cleared here.
     */
    private void startBleConfig() {
        SdmHandler.log.print("BOND_BONDED. ConfigBLEdevice.postDelayed.run()\n");
        if (pendingBleConfig != null) {
            pendingBleConfig.configureNotifications();
            pendingBleConfig = null;
        } else {
            SdmHandler.log.print("BOND_BONDED. ConfigBLEdevice.postDelayed.run()  leDevConf = null;\n");
        }
    }

    /**
     * The first argument is the device address (checkAppRegistered passes it). It is used both to
     * disconnect and to tag the message.
     */
    private void disconnectNonGenuine(String name, String sMessage, String disconnectMsg) {
        SdmHandler.log.print("DeviceHandler.showGenuineDisconnectDialog.disconnect (500ms)\n");
        deviceManager.disconnect(name);
        showMessage(sMessage, name);
        showNagMessage(disconnectMsg);
    }

    /**
     * Skips type 5 (LLRP) devices. For type 2, the BLE name is checked, except for scanner types
     * 21 and 41. Scanner type 1 is checked only when needsGenuineCheck asks for it. A failed check
     * opens the purchase dialog.
     */
    private void checkGenuineDevice(SioDevice device) {
        if (device != null) {
            String addr = device.getAddress();
            String genuinename = device.getName();
            int devType = device.getDeviceType();


            if (devType != 5) {
                int scannerType = ScannerHandler.getScannerType(genuinename, true, device.getModelCode());
                if (devType == 2 && scannerType != 21 && scannerType != 41) genuinename = device.getBleName();
                SdmHandler.log.printf("STATE_CONNECTED.genuinename: %s\n", genuinename);
                if ((scannerType != 1 || device.needsGenuineCheck()) && !deviceManager.isGenuine(addr, genuinename, devType)) {
                    SdmHandler.log.printf("%s\n",
                            "Avoid this dialog by using SerialDeviceManager with genuine Scanfob\u00ae or idChamp brand scanner or get SerialDeviceManager license to use with any scanner.");
                    showPurchaseScannerDialog(context, addr, genuinename);
                }
            }
        }
    }

    /**
     * Tests the name against the ScannerHandler family checks in order; the first match picks the
     * text, and an unmatched name gets the generic unlicensed text.
     */
    String makeGenuineNagText(String name) {
        String Res;
        if (ScannerHandler.isSnfOrBbn(name)) {
            Res = "Please use genuine Scanfob\u00ae NFC-BB2-LE device";
        } else if (ScannerHandler.isSuhOrBul(name)) {
            Res = "Please use genuine Scanfob\u00ae Ultra-BB2-LE device";
        } else if (ScannerHandler.isRs3(name)) {
            Res = "Please use genuine idChamp RS3-BLE device";
        } else if (ScannerHandler.isRs4(name)) {
            Res = "Please use genuine idChamp RS4-LE device";
        } else if (ScannerHandler.isDb9(name)) {
            Res = "Please use genuine BlueSnap CaBLE DB9 device";
        } else if (ScannerHandler.isEua(name)) {
            Res = "Please use genuine idChamp-EUA device";
        } else if (ScannerHandler.isScanfobRfidReader(name) || ScannerHandler.isScanfobBarcodeScanner(name) || ScannerHandler.isScanfobTagReader(name) || ScannerHandler.isDualModeScanfob(name)) {
            Res = "Please use genuine Scanfob\u00ae Brand device or register the app";
        } else if (ScannerHandler.isRestock(name)) {
            Res = "Please use genuine Fabrikam device";
        } else if (ScannerHandler.is1862(name)) {
            Res = "Please use genuine idChamp-1862 device";
        } else if (ScannerHandler.isNf2(name)) {
            Res = "Please use genuine idChamp NF2 device";
        } else if (ScannerHandler.isDx1(name)) {
            Res = "Please use genuine idChamp DX1 device";
        } else if (ScannerHandler.isNf4(name)) {
            Res = "Please use genuine idChamp NF4 device";
        } else {
            Res = "Unlicensed SerialDeviceManager";
        }
        SdmHandler.log.printf("DeviceHandler.makeGenuineNagText[%s]: %s\n", name, Res);

        return Res;
    }

    /**
     * Reads purchaseOption, which showPurchaseScannerDialog set just before building the dialog.
     */
    private void onPurchaseClicked(DialogInterface dialog, int id) {
        SdmHandler.log.printf("showPurchaseScannerDialog: Purchase\n%s\n", purchaseOption);
        deviceUi.purchase(purchaseOption);
    }


    /**
     * Stores the new state, then lets processConnectionState handle progress and retries. Per
     * state: 3 refreshes name and type, schedules the first command and runs the genuine check; 4
     * may start auto-reconnect; 0 may reconnect after a stream-monitor disconnect.
     */
    private void parseBluetoothState(String address, int state) {
        SdmHandler.log.printf("DeviceHandler.ParseBluetoothState: [%s] state=%d\n", address, state);

        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            deviceList.updateDeviceState(address, state);
            int prevDevType = device.getDeviceType();
            // While an auto-reconnect timer runs, any state other than 3 stops here after being
            // stored. Failures of the periodic reconnect therefore start no retries, progress or
            // battery reset.
            if (deviceStateStore.getAutoReconnectTimer(device) != null && state != 3) {
                SdmHandler.log.print("DeviceHandler.ParseBluetoothState: auto-reconnectProc\n");
                return;
            }
            processConnectionState(address, state);
            if (state != 3) {
                // Any state other than connected clears the stored battery level to -1.
                deviceStateStore.setBatteryLevel(device, -1);
            }
            if (state != 0) {
                if (state != 3) {
                    // State 4 for device types 1 and 4 starts the 6-second auto-reconnect when it
                    // is enabled and not already running.
                    if (state == 4 && (device.getDeviceType() == 1 || device.getDeviceType() == 4) &&
                            deviceList.getSettings().autoReconnect && deviceStateStore.getAutoReconnectTimer(device) == null) {
                        startAutoReconnect(address);
                    }
                } else {
                    // A connected device of type 1, 2 or 11 with an empty name gets the name the
                    // Bluetooth adapter reports for its address.
                    if ((device.getName() == null || device.getName().length() == 0) && (prevDevType == 1 || prevDevType == 2 || prevDevType == 11)) {
                        BluetoothAdapter bt = BluetoothUtils.getBluetoothAdapter(context);
                        if (bt != null) {
                            BluetoothDevice bd = bt.getRemoteDevice(address);
                            if (bd != null) {
                                String name = bd.getName();
                                deviceList.updateName(address, name);
                            }
                        }
                    }
                    updateBluetoothDeviceType(device);

                    // Device types 1 and 4 get their first command after 50 ms if isTrimbleDevice
                    // accepts the address, otherwise after 1000 ms. Other types are not scheduled
                    // here.
                    if (prevDevType == 1 || prevDevType == 4) {
                        int delay = deviceManager.isTrimbleDevice(address) ? 50 : 1000;
                        startFirstCommand(address, delay, false);
                    }

                    // A successful connection ends any periodic auto-reconnect for this device.
                    stopAutoReconnectTimer(address);

                    boolean isBtClass = prevDevType == 1;
                    // Scanner type 37 is exempt from the genuine check.
                    if (ScannerHandler.getScannerType(device.getName(), isBtClass, device.getModelCode()) != 37 && genuineCheckEnabled) {
                        checkGenuineOnUi(device);
                    }
                }
            } else if (deviceStateStore.getStreamMonitorState(device) == 3) {
                String devName = device.getName();
                new Handler().postDelayed(() -> connectDelayed(address, devName), 2300L);
            }

            SdmHandler.log.printf("DeviceManagerActivity.sendConnectionState [%d] %s)\n", state, address);
        } else {
            SdmHandler.log.printf("DeviceHandler.CMD_DISMISS if device already removed [%s])\n", address);
            // The device was already removed, so only the open progress is closed.
            postProgress(address, 4, "");
        }
    }

    /**
     * Closes the floating window first. It then copies the shared names array so that option 0 can
     * be replaced by the device's current name without changing the shared array.
     */
    protected void showBlueSnapTypeChoice(SioDevice device, int state) {
        DeviceManagerActivity activity = DeviceManagerActivity.instance;
        if (activity != null) {
            DeviceManagerActivity.FloatingWindow floatingWindow = activity.floatingWindow;
            if (floatingWindow != null) {
                floatingWindow.close();
            }
        }
        String[] blueSnapNames = DeviceConstants.blueSnapNames;
        String[] blueSnapItems = Arrays.copyOf(blueSnapNames, blueSnapNames.length);
        blueSnapItems[0] = device.getName(); //use existing name as option 0
        showBleAttachedToBlueSnapChoice(context.getString(StringIds.blueSnapDeviceChoice), blueSnapItems, device, state);
    }

    /**
     * No dialog is built. Index 0 is selected and applied directly, so the name stays and only the
     * first-command timer starts. The int named state is the first-command delay in ms.
     */
    @SuppressLint("NewApi")
    @TargetApi(17)
    private void showBleAttachedToBlueSnapChoice(String title, String[] items, SioDevice device, int state) {

        SdmHandler.log.printf("doShowBLEAttachedToBlueSnapDeviceChoice has %d records\n", items.length);
        selectedBlueSnapIndex = 0;
        applyBlueSnapChoice(device, items, state);
    }

    /**
     * Needs the Bluetooth permission. Returns the result of the last unpair attempt on a bonded
     * device with the same address, compared ignoring case, and false when none matches.
     */
    private boolean unpairIfPaired(String address) {
        BluetoothAdapter bt = BluetoothUtils.getBluetoothAdapter(context);
        boolean bResult = false;
        if (bt != null && PermissionHelper.hasBluetoothPermission(context)) {
            Set<BluetoothDevice> pairedDevices = bt.getBondedDevices();
            if (pairedDevices != null) {
                SdmHandler.log.print("BT checkIsDevicePaired:\n");
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getAddress().equalsIgnoreCase(address)) {
                        bResult = unpairDevice(device);
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * Calls removeBond on BluetoothDevice by reflection. Any exception, such as the method being
     * missing, is logged and returns false.
     */
    private boolean unpairDevice(BluetoothDevice device) {
        SdmHandler.log.printf("BT unpairDevice %s\n", device.getAddress());
        try {
            device.getClass().getMethod("removeBond", (Class<?>[]) null).invoke(device, (Object[]) null);
            return true;
        } catch (Exception e) {
            SdmHandler.log.printf("BT unpairDevice %s exception %s\n", device.getAddress(), e.toString());
            return false;
        }
    }

    /**
     * Index 1 appends the last four hex digits of a 17-character address: "AA:BB:CC:DD:EE:FF" has
     * its colons removed to "AABBCCDDEEFF", and substring(8) gives "EEFF". Higher indices use the
     * list name unchanged, and index 0 keeps the current name. The first-command timer starts in
     * every case.
     */
    void applyBlueSnapChoice(SioDevice device, String[] items, int state) {
        int index = selectedBlueSnapIndex;
        if (index == 1) {
            String addr = device.getAddress();
            String suffix = (addr != null && addr.length() == 17) ? addr.replace(":", "").substring(8) : "";
            String bs_name = items[selectedBlueSnapIndex] + "-" + suffix;
            updateDeviceWithNewName(device, bs_name);
        } else if (index > 1) {
            updateDeviceWithNewName(device, items[index]);
        }
        startFirstCommandTimer(device.getAddress(), state, 20000);
    }

    /**
     * The dialog uses DeviceManagerActivity.instance as its window context, so the caller checks
     * that the instance is non-null. Either button ends in a disconnect.
     */
    private void askDisableConstantRead(SioDevice dev, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceManagerActivity.instance);
        builder.setCancelable(false);
        builder.setTitle("Constant Read Mode");
        builder.setMessage(String.format("%s\nhas cMode ON.\nSet cMode OFF and disconnect?", dev.getName()));
        builder.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> onDisableCmodeOk(dev, dialog, whichButton))
                .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> onDisableCmodeCancel(dev, dialog, whichButton));
        builder.create().show();
    }

    /**
     * Runs 200 ms after cMode was turned off, giving that command time to go out before the
     * disconnect request.
     */
    private void disconnectAfterCmodeOff(SioDevice device) {
        SdmHandler.log.print("DeviceHandler. postDelayed 200ms\n");
        doConnectDisconnect(device, 0);
    }

    /**
     * OK sends constant-read off without a beep, then disconnects after 200 ms.
     */
    private void onDisableCmodeOk(SioDevice device, DialogInterface dialog, int whichButton) {
        SdmHandler.log.print("DeviceHandler. askDisablCMode. Selected: OK\n");
        setConstantRead(device.getAddress(), false, false);
        new Handler().postDelayed(() -> disconnectAfterCmodeOff(device), 200L);
    }

    /**
     * Cancel disconnects at once and leaves cMode on.
     */
    private void onDisableCmodeCancel(SioDevice device, DialogInterface dialog, int whichButton) {
        SdmHandler.log.print("DeviceHandler. askDisablCMode. Selected: CANCEL\n");
        doConnectDisconnect(device, 0);
    }

    private void connectDisconnectBle(SioDevice device, int connect) {
        // The autoReconnect setting goes to the BLE host along with the request.
        uiHost.connectDisconnect(device.getAddress(), connect, deviceList.getSettings().autoReconnect);
    }

    private void onShowBlueSnapTypeChoice(SioDevice device, int connect) {
        showBlueSnapTypeChoice(device, connect);
    }

    private void finishSoftDisconnect(SioDevice device) {
        bleSession.startReset(device);
    }

    private void finishSoftDisconnectDelayed(SioDevice device) {
        new Handler().postDelayed(() -> finishSoftDisconnect(device), 200L);
    }

    /**
     * The app counts as registered when the register level is 2 or more, or when the purchase
     * helper has both a SKU id and an in-app id for the name. An unregistered device gets a
     * licensing message and is disconnected after 500 ms. The licensing message is returned; "" is
     * returned when registered.
     */
    private String checkAppRegistered(String address, String genuinename, String message) {
        String pn = deviceManager.getDeviceId();
        int iReg = deviceManager.getRegistrationType(pn);
        boolean bRegistered;
        if (deviceManager.getRegisterLevel() < 2) {
            FeatureFlags purchases = deviceManager.purchases;
            bRegistered = purchases != null && !purchases.getSkuId(genuinename).isEmpty() && deviceManager.purchases.getInAppId(genuinename).length() > 0;
        } else {
            bRegistered = true;
        }
        SdmHandler.log.print(String.format(Locale.US, "isAppRegistered: %B [type: %d]\n", Boolean.valueOf(bRegistered), Integer.valueOf(iReg)));
        String strLicOption = "";
        if (!bRegistered) {
            if (address.length() > 0) {
                String.format("[%s]", address);
            }
            String strDevType = genuinename;
            if (genuinename.contains("Allegro")) {
                strDevType = "built-in RS232 port";
            }

            String strMessage = String.format("%s\n%s required to post data from %s.\nPlease contact contoso.example regarding licensing for this type device\n%s", genuinename, "", strDevType, message);
            String strAddMessage = String.format("\n%s required to post data from %s\nPlease contact contoso.example regarding licensing for this %s type device", "", strDevType, genuinename);

            FeatureFlags purchases = deviceManager.purchases;
            if (purchases != null) {
                String sId = purchases.getSkuId(genuinename);
                String sInApp = deviceManager.purchases.getInAppId(genuinename);
                // A SKU with no in-app id switches the message to name the purchasable option.
                if (sId.length() > 0 && sInApp.length() == 0) {
                    strLicOption = deviceManager.purchases.getOptionName(sId);
                }
            }
            if (!strLicOption.isEmpty()) {
                strMessage = String.format("%s\n Please use genuine Contoso device or purchase the option\n%s", genuinename, strLicOption);
                strAddMessage = strMessage;
            }

            SdmHandler.log.print(String.format("DeviceHandler.showGenuineDisconnectDialog\n%s", strMessage));
            if (!strMessage.isEmpty()) {
                String addMessage = strAddMessage;
                String nagMessage = strMessage;
                new Handler(Looper.getMainLooper()).postDelayed(() -> disconnectNonGenuine(address, addMessage, nagMessage), 500L);
            }
            return strAddMessage;
        }
        // Registered devices show the original text only when an address is known.
        if (!address.isEmpty()) {
            showMessage(message, address);
        }
        return "";
    }

    String purchaseOption = "";
    /**
     * Picks a purchase option from the name. Names matching none of the licensable families get
     * only the long notice and no option, so no dialog follows. With the activity inactive, the
     * purchase starts directly without asking.
     */
    private void showPurchaseScannerDialog(Context context, String address, String devName) {
        String strMessage;
        purchaseOption = "";
        if (ScannerHandler.isWiEx(devName)) {
            purchaseOption = "smkp_enable_positector_6000";
            strMessage = "Please use genuine Contoso device or unlock 'PosiTector 6000' scanners";
        } else if (DeviceMatcher.isS3(devName)) {
            purchaseOption = "smkp_s3_scale_head_support";
            strMessage = "Please use genuine Contoso device or unlock 'S3 Scale Head' scanners";
        } else if (!ScannerHandler.is1862(devName) && !ScannerHandler.isLicensedBarcodeScanner(devName) &&
                    !ScannerHandler.isLicensedRfidReader(devName) && !ScannerHandler.isLicensedNfcScanner(devName) &&
                        !ScannerHandler.isLicensedScaleScanner(devName)) {
            if (DeviceManagerActivity.isActive()) {
                deviceUi.showLongMessage("Avoid this dialog by using SerialDeviceManager with genuine Scanfob\u00ae or idChamp brand scanner or get SerialDeviceManager license to use with any scanner.",
                        5000);
            } else {
                showToast("Avoid this dialog by using SerialDeviceManager with genuine Scanfob\u00ae or idChamp brand scanner or get SerialDeviceManager license to use with any scanner.",
                        5000);
            }
            strMessage = "Avoid this dialog by using SerialDeviceManager with genuine Scanfob\u00ae or idChamp brand scanner or get SerialDeviceManager license to use with any scanner.";
        } else {
            purchaseOption = "smkp_more_supported_scanners_1";
            strMessage = "Please use genuine Contoso device or unlock more scanners";
        }

        if (!purchaseOption.isEmpty()) {
            if (DeviceManagerActivity.isActive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceManagerActivity.instance);
                builder.setTitle("Device is not genuine");
                builder.setMessage(strMessage);
                builder.setNegativeButton("Cancel", (dialog, id) -> SdmHandler.log.print("showPurchaseScannerDialog: Cancel\n"));
                builder.setPositiveButton("Purchase", (dialog, id) -> onPurchaseClicked(dialog, id));
                builder.create().show();
                return;
            }
            deviceUi.purchase(purchaseOption);
        }
    }

    private void showToast(String message, int duration) {
        deviceUi.showTimedMessage(message, duration);
    }

    /**
     * Defaults to true, so filter notices stay hidden until the preference is turned off.
     */
    private boolean isFilterNoticeDisabled() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("pref_disable_filter_notice", true);
    }

    /**
     * For example, with duplicate filtering on for 10 seconds: "Data 123 was filtered as duplicate
     * within 10 seconds". With it off, or a time of 0, the message is just "Data 123 was
     * filtered".
     */
    private String makeFilteredMessage(String scanned_data) {
        boolean bSeeAsNewEnable = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("filter_see_as_new_sdm", false);
        int iPostTime = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("filter_see_as_new_value_sdm", 0);

        if (bSeeAsNewEnable && iPostTime > 0) {return "Data " + scanned_data + " was filtered as duplicate within " + iPostTime + " seconds";}
        else return "Data " + scanned_data + " was filtered";
    }

    /**
     * With the preference on, "123" from device "Reader1" becomes "Reader1: 123".
     */
    private String doPostConnectionName(String data, String devName) {
        final boolean bDoPostConnectionName = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("pref_post_connection_name", false);
        if (bDoPostConnectionName) {
            SdmHandler.log.print("doPostConnectionDeviceName\n");
            data = devName + ": " + data;
        }

        return data;
    }

    /**
     * Leading zeros are removed both before and after clipping. For example, "000123456" with
     * start 1 and end 2: stripping gives "123456", clipping gives "234". Clipping happens only
     * when start plus end is strictly less than the length, so "12" with 1 and 1 stays "12".
     */
    private String doClip(String data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (prefs.getBoolean("pref_clip_scan_data_btn", false)) {
            SdmHandler.log.print("doClip String\n");
            int iClipStart = prefs.getInt("filter_clip_at_start_sdm", 0);
            int iClipEnd = prefs.getInt("filter_clip_at_end_sdm", 0);

            boolean bNot_post_leading_0s = prefs.getBoolean("do_not_post_leading_0_sdm", false);
            String result;
            // leading zeros are clipped before and after the start/end clipping
            if (bNot_post_leading_0s && data != null && data.length() > 0) {
                result = data.replaceFirst("^0*", "");
            } else {
                result = data;
            }

            if ((iClipStart + iClipEnd) < result.length()) {
                try {
                    result = result.substring(iClipStart, (result.length() - iClipEnd));
                } catch (IndexOutOfBoundsException ex) {
                    SdmHandler.log.printf("doClip %s\n", ex.getMessage());
                }
            }

            if (bNot_post_leading_0s && result != null && result.length() > 0) {
                result = result.replaceFirst("^0*", "");
            }
            SdmHandler.log.printf("doClip String[clipStart=%d clipEnd=%d, Leading_0=%B]: %s->%s\n", iClipStart, iClipEnd, bNot_post_leading_0s, data, result);
            return result;
        }
        return data;
    }

    /**
     * The same clip as doClip on raw bytes, without zero stripping. For example, 10 bytes with
     * start 2 and end 3 keeps bytes 2 to 6.
     */
    private byte[] doClipBytes(byte[] data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (prefs.getBoolean("pref_clip_scan_data_btn", false)) {
            SdmHandler.log.print("doClip byte array\n");
            int iClipStart = prefs.getInt("filter_clip_at_start_sdm", 0);
            int iClipEnd = prefs.getInt("filter_clip_at_end_sdm", 0);

            if ((iClipStart + iClipEnd) < data.length) {
                try {
                    return Arrays.copyOfRange(data, iClipStart, (data.length - iClipEnd));
                } catch (IndexOutOfBoundsException ex) {
                    SdmHandler.log.printf("doClip %s\n", ex.getMessage());
                    return data;
                }
            }
        }

        return data;
    }

    /**
     * Without the data-handling purchase, binary scans pass through unchanged.
     */
    private byte[] modifyScanBytes(byte[] data) {
        FeatureFlags purchases = deviceManager.purchases;
        boolean bDoPrefSuffix = purchases != null && purchases.isPurchased("smkp_enable_data_handling_prefix_suffix");
        if (!bDoPrefSuffix) {
            SdmHandler.log.printf("scanModification.IAP.SKU_MORE_ENABLE_DATA_HANDLING: %B\n", bDoPrefSuffix);
            return data;
        }
        return doClipBytes(data);
    }

    /**
     * Stores and reports the level for devices that support it. The report goes to listeners only
     * when the pairable setting (show battery) is on. Unknown addresses with active built-in
     * readers are reported as built-in battery levels.
     */
    public void onBatteryLevel(String address, int level) {
        SdmHandler.log.printf("onBatteryLevel %s: %d\n", address, level);

        BuiltInReaderManager biReader = deviceManager.getBuiltInReaderManager();
        int BuiltInReaderCount = 0;
        if (biReader != null) {
            BuiltInReaderCount = biReader.getActiveReaderCount();
        }
        SioDevice device = deviceList.findDevice(address);

        if (device != null && checkSupportBatteryLevel(device)) {
            deviceStateStore.setBatteryLevel(device, level);
            deviceUi.onDeviceInfoChanged(address);
            if (device.getScannerSettings().pairable) {
                deviceUi.onBatteryLevel(address, level);
            }

            // The low-battery alert fires below 25 and then clears its own flag, so it shows once
            // until the flag is set again.
            if (deviceStateStore.isLowBatteryAlert(device) && level < 25) {
                String sMessage = String.format("Device %s  Battery %d\n", device.getName(), Integer.valueOf(level));
                deviceManager.showAutoDismissNotification("Low battery", sMessage, true, deviceList.getSettings().alarmOutOfRangeSound, false, "SDM_Channel_low_battery");
                deviceStateStore.setLowBatteryAlert(device, false);
            }
        } else if (BuiltInReaderCount > 0) {
            SdmHandler.log.printf("onBatteryLevel builtInCount: %d\n", BuiltInReaderCount);
            deviceUi.onBuiltInBatteryLevel(address, level);
        }
    }

    /**
     * Non-BLE devices always qualify. A BLE device qualifies when its service type is not 0 (a
     * missing BLE object counts as -1) or its name matches one of the listed families.
     */
    boolean checkSupportBatteryLevel(SioDevice device) {
        boolean bSupport = false;
        if (device != null) {
            if (device.getDeviceType() != 2)
                bSupport = true;
            else {
                String devName = device.getName();
                BleDevice bledev = deviceStateStore.getBleDevice(device);
                int use_ble_service = (bledev != null) ? bledev.getServiceType() : -1;
                if (use_ble_service != 0 || ScannerHandler.isDb9(devName) || ScannerHandler.isRs3(devName) || ScannerHandler.isRs4(devName) || ScannerHandler.isDx1(devName) || ScannerHandler.isNf2(devName) || ScannerHandler.isNf4(devName)) bSupport = true;
                SdmHandler.log.printf("checkSupportBatteryLevel: %B\n", bSupport);
            }
        }
        return bSupport;
    }

    /**
     * Message 160 pushes the list name and BLE name to the service. Nothing is sent while unbound.
     */
    public void changeDeviceName(String address, String genuinename, String bleName) {
        Message msg = Message.obtain(null, 160);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putString("name", genuinename);
        b.putString("ble_name", bleName);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * Stores the name, saves the list entry, informs the service, and then refreshes the
     * activity's adapter if an activity instance exists.
     */
    void updateDeviceWithNewName(SioDevice device, String deviceName) {
        SdmHandler.log.printf("updateDeviceWithNewName: addr:%s old name: %s  new_name: %s\n", device.getAddress(), device.getName(), deviceName);

        deviceStateStore.setName(device, deviceName);
        deviceList.updateDevice(device);

        changeDeviceName(device.getAddress(), device.getName(), device.getBleName());
        DeviceManagerActivity dma = DeviceManagerActivity.instance;
        if (dma != null) {
            dma.deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The bond state is stored for the device. On bonding, BLE notification setup is scheduled for
     * one second later, replacing any earlier schedule, and every device's first-command timer is
     * stopped. While bonding is in progress, the connect-progress timeout is removed so it cannot
     * close the progress.
     */
    public void setBondState(int iBondState_state, String AddrBond) {
        SdmHandler.log.printf("DeviceHandler.SetBoundState. Bond_Addr:%s - Cur_Addr:%s\n", AddrBond, currentAddress);
        SioDevice device = deviceList.findDevice(AddrBond);
        if (device != null) {deviceStateStore.setBondState(device, iBondState_state);}
        switch (iBondState_state) {
            case BluetoothDevice.BOND_BONDED:
                if (device != null) pendingBleConfig = deviceStateStore.getBleDevice(device);
                if (pendingBleConfig != null) {
                    stopFirstCommandTimers();
                    SdmHandler.log.print("BOND_BONDED. Need to start ConfigBLEdevice\n");
                    if (mainHandler != null) {
                        SdmHandler.log.print("BOND_BONDED. removeCallbacks(runnableStartCofig)\n");
                        mainHandler.removeCallbacks(startConfigTask);
                    }
                    if (mainHandler != null) mainHandler.postDelayed(startConfigTask, 1000L);
                }
                break;
            case BluetoothDevice.BOND_BONDING:
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(showConnectProgressTask);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the heartbeat tag and the sound flag. Called at construction and when the monitor
     * screen closes.
     */
    public void loadPreferences() {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        heartbeatTag = mySharedPreferences.getString("heartbeat_tag", "");
        soundOnScan = mySharedPreferences.getBoolean("pref_sound_on_scan", false);
        SdmHandler.log.printf("DeviceHandler.loadPreferences: pref_sound_on_scan=%B HeartbeatTag=%s\n", soundOnScan, heartbeatTag);
    }

    /**
     * The sound comes from the device list's settings, not from the soundOnScan field. On the one
     * device model the check names, a built-in type 6 scan with the barcode alarm file uses the
     * other alarm file in media/alarms.
     */
    private void playScanSound(int iBuiltInType) {
        if (deviceList.getSettings().soundOnScan && deviceList.getSettings().soundFileOnScan.length() > 0) {
            String sound_file = deviceList.getSettings().soundFileOnScan;
            if (Build.MODEL.contains("PDT-90P")) {
                if (sound_file.contains("A9Barcode") && iBuiltInType == 6) {
                    sound_file = FileUtils.getStorageDir(context) + "/media/alarms/A9UHF.mp3";
                }
                SdmHandler.log.printf("DeviceHandler.PDT-90P[BuiltInReaderType=%d].soud_file: %s\n", iBuiltInType, sound_file);
            }
            BluetoothUtils.playAlarm(context, sound_file, true);
        }
    }

    /**
     * Bytes are signed, so values above 127 arrive negative and pass as printable. Only ASCII
     * control bytes other than \n and \r fail: "AB\r\n" passes, while "A\tB" fails.
     */
    private boolean isPrintable(byte[] data) {
        for (byte c : data) {
            if (!Character.isLetterOrDigit(c) && Character.isISOControl(c)) {
                if (c != '\n' && c != '\r')
                    return false;
            }
        }
        return true;
    }

    /**
     * Only scanner type 35 is intercepted. Its sniffLevel setting is read as the button action,
     * the same field the stream monitor uses as its interval. Action 0 posts the device name and 1
     * posts the current date and time with milliseconds. The other actions act locally and return
     * null, so nothing is posted; non-type-35 data returns unchanged.
     */
    byte[] processITagData(SioDevice device, byte[] data) {
        if (device != null) {
            String pn = device.getName();
            String addr = device.getAddress();
            int scanner_type = ScannerHandler.getScannerType(pn, (device.getDeviceType() == 2), device.getModelCode());
            if (scanner_type == 35) {
                int iButtonAction = device.getScannerSettings().sniffLevel;
                SdmHandler.log.printf("DeviceHandler.isITagDevice: iButtonAction=%d\n", iButtonAction);
                switch (iButtonAction) {
                    case 0: //Device name
                        return pn.getBytes();
                    case 1: //Device time
                        Calendar cal = Calendar.getInstance();
                        return String.format("%tF %tT.%tL", cal, cal, cal).getBytes();
                    case 2: //Switch device
                        NamedList<SioDevice> dList = deviceList.getDeviceList();
                        // Switches to the first other device in the list. With [X, Y, Z], a press
                        // on X connects Y and a press on Y connects X. A single-device list does
                        // nothing.
                        if (dList.size() > 1) {
                            String newAddr = dList.get(0).getAddress();
                            if (newAddr.equals(addr)) {
                                newAddr = dList.get(1).getAddress();
                            }
                            deviceManager.connectToAddress(newAddr);
                        }
                        return null;
                    case 3: //built-in reader #1
                    case 4: //built-in reader #2
                        if (deviceManager.hasBuiltInReaders()) {
                            NamedList<ReaderKeyMapper> builtInReaders = deviceManager.getBuiltInReaders();
                            // Actions 3 and 4 trigger an inventory scan on built-in reader 0 or 1,
                            // if that many exist.
                            int _index = iButtonAction - 3;
                            if (builtInReaders != null && builtInReaders.size() > _index) {
                                deviceManager.sendInventoryScanBuiltIn(builtInReaders.get(_index).type);
                                return null;
                            }
                        }
                        return null;
                    default:
                        return null;
                }
            }
        }

        return data;
    }

    @SuppressLint("DefaultLocale")
    String applyIndexFormat(SioDevice device, String result, int index) {
        if ((device != null) && (index >= 0)) {
            if (device.getScannerSettings().maxPeers == 1) {
                return String.format("%s[%d]", result, Integer.valueOf(index));
            }
            if (device.getScannerSettings().maxPeers == 2) {
                return String.format("[%d]%s", Integer.valueOf(index), result);
            }
        }
        return result;
    }

    /**
     * Without the data-handling purchase, text passes unchanged. With it, the steps run in this
     * order: clip, FAC filter, connection-name prefix, zero padding, then index format, with
     * msg.arg2 as the index. Built-in data only gets the name prefix, and only when no device is
     * given.
     */
    String scanModification(String internalResult, Message msg, SioDevice device, boolean bIsBuiltInData) {
        FeatureFlags purchases = deviceManager.purchases;
        boolean bDoPrefSuffix = purchases != null && purchases.isPurchased("smkp_enable_data_handling_prefix_suffix");
        if (!bDoPrefSuffix) {
            SdmHandler.log.printf("scanModification.IAP.SKU_MORE_ENABLE_DATA_HANDLING: %B\n", bDoPrefSuffix);
            return internalResult;
        }

        internalResult = doClip(internalResult);
        internalResult = doFacFilter(internalResult);
        if (device != null) {
            internalResult = doPostConnectionName(internalResult, device.getName());

            // prefix the data with 0s up to the fixed number of digits
            int iByteCount = device.getScannerSettings().rxBuffer;
            StringBuilder sFormatData = new StringBuilder();
            // Padding counts the whole string, including any name prefix. For example, rxBuffer 8
            // turns "1234" into "00001234", but "R1: 12" into "00R1: 12". When the text is already
            // at least rxBuffer long, nothing is added.
            if ((iByteCount > 0) && (internalResult.length() < iByteCount)) {
                int i = iByteCount - internalResult.length();
                for (int j = 0; j < i; j++) {
                    sFormatData.append("0");
                }
            }
            return applyIndexFormat(device, sFormatData + internalResult, msg.arg2);
        }
        if (bIsBuiltInData) {
            int type = msg.arg1;
            if (deviceManager.getBuiltInReaderManager() != null) {
                internalResult = doPostConnectionName(internalResult, deviceManager.getBuiltInReaderManager().getReaderName(type));
            }
        }
        return internalResult;
    }

    /**
     * The timer runs on its own thread at a fixed 6-second rate, with the first run after 6
     * seconds. Each run skips a device in state 2, reconnects through connectDisconnectLocal while
     * needAutoReconnect holds, and otherwise cancels itself. Only device types 1 and 4 get a
     * timer.
     */
    void startAutoReconnect(String address) {
        SdmHandler.log.printf("StartAutoReconnectSPPandUSB (%s)\n", address);
        SioDevice device = deviceList.findDevice(address);
        if (device != null && (device.getDeviceType() == 1 || device.getDeviceType() == 4)) {
            TimerTask taskAuto = new TimerTask() {
                @Override
                public void run() {
                    SdmHandler.log.printf("StartAutoReconnectSPPandUSB.run() (%s)\n", address);
                    SioDevice current = deviceList.findDevice(address);
                    if (current != null) {
                        if (current.getConnectionState() == 2) {
                            SdmHandler.log.printf("StartAutoReconnectSPPandUSB.run() (%s) Connecting\n", address);
                            return;
                        }
                        if (needAutoReconnect(address)) {
                            connectDisconnectLocal(current, 2, context);
                            return;
                        }
                        stopAutoReconnectTimer(address);
                    }
                }
            };
            deviceStateStore.setAutoReconnectTask(device, taskAuto);
            Timer timerAuto = new Timer();
            timerAuto.scheduleAtFixedRate(taskAuto, 6000L, 6000L);
            deviceStateStore.setAutoReconnectTimer(device, timerAuto);
        }
    }

    /**
     * Returns true when a retry was scheduled. For example, with reconnectPending false, failure
     * one and failure two each schedule a retry, and each retry adds one attempt. On failure
     * three, with 2 attempts made, the address is unpaired and the counters reset.
     */
    public boolean tryToReconnectAfterFail(String address) {
        //return true if reconnect started
        SdmHandler.log.printf("DeviceHandler. TryToReconnectAfterFail [%s] [bAutoReconnectProcess=%d] CoutAttemmptToCheckBTstck=%d\n", address, reconnectAttempts, badStackCount);
        if (reconnectAttempts < 2 && !reconnectPending) {
            startReconnectTimer(address);
            return true;
        } else if (reconnectAttempts == 2) {
            unpairIfPaired(address);
        }
        reconnectAttempts = 0;
        reconnectPending = false;
        // After more than 3 retries without a connection, and with no bad-stack timer running, the
        // user is told to restart Bluetooth. The 5-minute timer then keeps the notice from
        // repeating.
        if (badStackCount > 3 && badStackTimer == null) {
            badStackCount = 0;
            SioDevice device = deviceList.findDevice(address);
            if (device != null && (device.getDeviceType() == 1 || device.getDeviceType() == 2)) {
                String name = device.getName();
                String Message = String.format("Can't connect to device %s\nIf the Bluetooth device %s is active and properly setup, try turn Bluetooth OFF then ON using the Android Bluetooth Settings app on this mobile device. Then try to connect device %s again", name, name, name);
                SdmHandler.log.printf("DeviceHandler.Toast: %s\n", Message);
                showToast(Message, 15000);
                startBadStackTimer(address);
            }
        }
        return false;
    }

    /**
     * True only for device types 1 and 4 that are not in state 3 while autoReconnect is enabled.
     */
    boolean needAutoReconnect(String address) {
        SioDevice device = deviceList.findDevice(address);
        boolean res = false;
        if (device != null) {
            if ((device.getDeviceType() == 1 || device.getDeviceType() == 4)) {
                if (deviceList.getSettings().autoReconnect && device.getConnectionState() != 3) {
                    res = true;
                }
            }
        }
        SdmHandler.log.printf("StartAutoReconnectSPPandUSB (%s) Res:%B\n", address, res);
        return res;
    }

    /**
     * The period is 300000 ms (5 minutes). The first run cancels the timer and resets the count on
     * the main looper, so it acts only once.
     */
    void startBadStackTimer(String address) {
        stopBadStackTimer();

        SdmHandler.log.printf("DeviceHandler. startBadStackTimer (%s)\n", address);
        badStackTask = new TimerTask() {
            private void resetBadStackCount() {
                SdmHandler.log.print("startBadStacktTimer.run\n");
                badStackCount = 0;
            }

            @Override
            public void run() {
                stopBadStackTimer();
                new Handler(Looper.getMainLooper()).post(this::resetBadStackCount);
            }
        };
        badStackTimer = new Timer();
        badStackTimer.schedule(badStackTask, 300000L, 300000L);
    }

    /**
     * The task and the timer are always set together, so a non-null task implies a non-null timer.
     */
    void stopBadStackTimer() {
        SdmHandler.log.print("DeviceHandler. stopBadStackTimer\n");
        if (badStackTask != null) {
            badStackTask.cancel();
            badStackTimer.cancel();
            badStackTask = null;
            badStackTimer = null;
        }
    }


    /**
     * Sets reconnectPending, so the failure that follows starts no retry. It marks the device's
     * pending state as 5, undoes any Bluetooth type switch and closes the connect progress.
     */
    public void cancelRequest() {
        reconnectAttempts = 0;
        reconnectPending = true;
        SioDevice device = deviceList.findDevice(connectingAddress);
        if (device != null) {
            deviceStateStore.setPendingState(device, 5);
            restoreDeviceType(device);
        }
        deviceUi.stopProgress(connectingAddress, 0);
    }

    /**
     * The first run comes after 500 ms. That run cancels the timer, so each start makes exactly
     * one attempt despite the 2000 ms period. The attempt runs on the main looper and raises both
     * counters before connecting.
     */
    void startReconnectTimer(String address) {
        stopReconnectTimer();
        SdmHandler.log.printf("DeviceHandler. startReconnectdTimer (%s)\n", address);
        reconnectTask = new TimerTask() {
            private void reconnect(String address) {
                stopReconnectTimer();
                SdmHandler.log.print("startReconnectTimer.run\n");
                reconnectAttempts++;
                badStackCount++;
                currentAddress = address;
                SioDevice dev = deviceList.findDevice(address);
                if (dev != null) {
                    DeviceManagerHolder.getInstance().connectDisconnect(1, dev);
                }
            }

            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> reconnect(address));
            }
        };
        reconnectTimer = new Timer();
        reconnectTimer.schedule(reconnectTask, 500L, 2000L);
    }

    void stopReconnectTimer() {
        SdmHandler.log.print("DeviceHandler. stopReconecTimer\n");
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTimer.cancel();
            reconnectTask = null;
            reconnectTimer = null;
        }
    }


    /**
     * The log line runs before the posted makeProgress, so it shows the title and message of the
     * previous progress.
     */
    void postProgress(String address, int action, String message) {
        new Handler(Looper.getMainLooper()).post(() -> makeProgress(address, action, message));
        SdmHandler.log.printf("DeviceHandler.MakeProgress.\nTitle:%s  Message:%s\n", progressTitle, progressMessage);
    }

    /**
     * Actions: 1 opens a connect progress with a timeout of 11 s (1 s on the one model the check
     * names), 0 opens a disconnect progress with 5 s, 5 opens a setup progress with 8 s, 3 updates
     * the text, and 4 closes it. When the timeout expires, onProgressTimeout runs.
     */
    private void makeProgress(String address, int action, String message) {
        connectingAddress = address;
        CallbackSender callbacks = CallbackSender.getInstance();
        SioDevice device = deviceList.findDevice(address);
        String name = (device != null) ? device.getName() : "";
        if (name == null) name = "";
        switch (action) {
            case 1: {
                String prot_name = (device != null) ? SioDevice.stateName(device.getDeviceType()) : "";
                // The bracketed type name appears only when stateName gives non-empty text. The
                // device name goes on a second line.
                progressTitle = String.format("Connection%s: %s", prot_name != null && prot_name.length() > 0 ? "[" + prot_name + "]" : prot_name, address);

                if (name.length() > 0) progressTitle = progressTitle + "\n" + name;
                // When a retry is in progress, the message shows its number, for example "retrying
                // connect[1]...".
                if (reconnectAttempts > 0) {
                    progressMessage = String.format("retrying connect[%d]...", Integer.valueOf(reconnectAttempts));
                } else {
                    progressMessage = "connecting...";
                }
                callbacks.startProgress(address, 0, progressTitle, progressMessage);
                callbacks.onProgressEvent(address, 0, 0, progressTitle, progressMessage);
                int time_out = (Build.MODEL.contains("Nomad 5")) ? 1000 : 11000;
                SdmHandler.log.printf("DeviceHandler.postDelayed. Timer to show ConnectProgress. %d msec\n", time_out);
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(showConnectProgressTask);
                }
                progressHandler.postDelayed(showConnectProgressTask, time_out); //dismiss progress dialog if it don't receive connected or disconnected message
                break;
            }
            case 4:
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(showConnectProgressTask);
                }
                callbacks.stopProgress(address, 0);
                callbacks.onProgressEvent(address, 0, 2, progressTitle, progressMessage);
                // Closing also runs BLE-name step 6, which may replace the placeholder "BLE
                // device" name with the adapter's name.
                updateProgressNameBle(6, address, "", "");
                break;
            case 3:
                progressMessage = message;
                callbacks.updateProgress(address, 0, message);
                CallbackSender.getInstance().onProgressEvent(address, 0, 1, progressTitle, progressMessage);
                break;
            case 0:
                progressTitle = String.format("Disconnection: %s", address);
                if (name.length() > 0) progressTitle = progressTitle + "\n" + name;
                progressMessage = "waiting...";
                callbacks.startProgress(address, 0, progressTitle, "waiting...");
                callbacks.onProgressEvent(address, 0, 0, progressTitle, progressMessage);
                SdmHandler.log.print("DeviceHandler.postDelayed. Timer to show DisconnectProgress. 5 sec\n");
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(showConnectProgressTask);
                    progressHandler.postDelayed(showConnectProgressTask, 5000L); //dismiss progress dialog if it don't receive connected or disconnected message
                }
                break;
            case 5:
                progressTitle = String.format("Bluesnap setup: %s", address);
                progressMessage = "waiting...";
                callbacks.startProgress(address, 0, progressTitle, "waiting...");
                CallbackSender.getInstance().onProgressEvent(address, 0, 0, progressTitle, progressMessage);
                SdmHandler.log.print("DeviceHandler.postDelayed. Timer to show DisconnectProgress. 8 sec\n");
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(showConnectProgressTask);
                }
                progressHandler.postDelayed(showConnectProgressTask, 8000L); //dismiss progress dialog if it don't receive connected or disconnected message
                break;
            default:
                break;
        }
    }

    /**
     * Drives the BLE-name progress (type 2): 1 opens it, 2, 3, 5 and 8 update it, 4 stores a
     * received name, 0 reports failure and 6 closes it. Step 8 also re-arms the 11-second timeout.
     */
    public void updateProgressNameBle(int state, String address, String genuinename, String ble_name) {
        SdmHandler.log.printf("DeviceHandler. updateProgressNameBLE[%s] [status=%d]\n", address, state);

        switch (state) {
            case 0:
                showMessage(String.format("READ BLE NAME [%s]: FAILED", address), address);
                deviceUi.stopProgress(address, 2);
                deviceUi.onProgressEvent(address, 2, 2, "", "");
                break;
            case 1:
                deviceUi.startProgress(address, 2, "Getting BLE device information", "Preparation...");
                deviceUi.onProgressEvent(address, 2, 0, "Getting BLE device information", "Preparation...");
                break;
            case 2:
                deviceUi.updateProgress(address, 2, "Set COMMAND MODE");
                deviceUi.onProgressEvent(address, 2, 1, "", "Set COMMAND MODE");
                break;
            case 3:
                deviceUi.updateProgress(address, 2, "Read ble name");
                deviceUi.onProgressEvent(address, 2, 1, "", "Read ble name");
                break;
            case 4:
                showMessage(String.format("%s\nBLE name:%s", address, genuinename), address);
                SdmHandler.log.printf("DeviceHandler. updateProgressNameBLE[%s] [BLENAME_RECEIVED=%s]\n", address, genuinename);
                // The BLE name is stored in the list first. When it is non-null, it is also sent
                // back to the service.
                deviceList.updateBleName(address, ble_name);
                if (ble_name != null) setBleName(address, ble_name);
                deviceUi.onProgressEvent(address, 2, 1, "", "");
                break;
            case 5:
                deviceUi.updateProgress(address, 2, "Set STREAM MODE");
                deviceUi.onProgressEvent(address, 2, 1, "", "Set STREAM MODE");
                break;
            case 6: {
                // A device still carrying the placeholder name "BLE device" is renamed from the
                // adapter when the adapter knows a non-empty name.
                SioDevice bleDevice = deviceList.findDevice(address);
                if (bleDevice != null && bleDevice.getName().equals("BLE device")) {
                    SdmHandler.log.print("DeviceHandler.ParseTruBleName. Still 'Ble device'\n");
                    BluetoothDevice bd = BluetoothUtils.getBluetoothAdapter(context).getRemoteDevice(address);
                    if (bd != null) {
                        String name = bd.getName();
                        if (name != null && name.length() > 0) {
                            SdmHandler.log.printf("DeviceHandler.ParseTruBleName. Set name: %s\n", name);
                            deviceList.updateName(address, name);
                            updateDeviceWithNewName(bleDevice, name);
                        }
                    }
                }
                deviceUi.stopProgress(address, 2);
                deviceUi.onProgressEvent(address, 2, 2, "", "");
                break;
            }
            case 8:
                deviceUi.updateProgress(address, 2, "Retry to read ble name");
                deviceUi.onProgressEvent(address, 2, 1, "", "Retry to read ble name");
                SdmHandler.log.print("DeviceHandler.postDelayed. Timer to show ConnectProgress. 11 sec(BLENAME_RETRY)\n");
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(showConnectProgressTask);
                    progressHandler.postDelayed(showConnectProgressTask, 11000L); //dismiss progress dialog if it don't receive connected or disconnected message
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type 1 and 4 devices are handled here; other types keep their timers until
     * stopAutoReconnectTimers.
     */
    void stopAutoReconnectTimer(String deviceName) {
        // The parameter holds the device address used for the lookup.
        SioDevice device = deviceList.findDevice(deviceName);
        if (device != null && (device.getDeviceType() == 1 || device.getDeviceType() == 4)) {
            Object[] params = {deviceName, device.getName()};
            TimerTask taskAutoReconnect = deviceStateStore.getAutoReconnectTask(device);
            Timer timerAutoReconnect = deviceStateStore.getAutoReconnectTimer(device);
            SdmHandler.log.printf("stopAutoReconnectTimer [%s] %s\n", params);
            // Task and timer are cleared on their own, so a half-cleared pair is still fully
            // cancelled.
            if (taskAutoReconnect != null) {
                SdmHandler.log.print("taskAutoReconnect.cancel()\n");
                taskAutoReconnect.cancel();
                deviceStateStore.setAutoReconnectTask(device, null);
            }
            if (timerAutoReconnect != null) {
                SdmHandler.log.print("timerAutoReconnect.cancel()\n");
                timerAutoReconnect.cancel();
                deviceStateStore.setAutoReconnectTimer(device, null);
            }
        }
    }

    /**
     * Unlike the single-device version, this cancels timers for every device, whatever its type.
     */
    void stopAutoReconnectTimers() {
        SdmHandler.log.print("stopAutoReconnectTimers\n");
        if (deviceList != null) {
            ArrayList<SioDevice> dList = deviceList.getDevices();
            if (dList != null) {
                for (SioDevice device : dList) {
                    TimerTask taskAutoReconnect = deviceStateStore.getAutoReconnectTask(device);
                    Timer timerAutoReconnect = deviceStateStore.getAutoReconnectTimer(device);
                    if (taskAutoReconnect != null) {
                        SdmHandler.log.print("taskAutoReconnect.cancel()\n");
                        taskAutoReconnect.cancel();
                        deviceStateStore.setAutoReconnectTask(device, null);
                    }
                    if (timerAutoReconnect != null) {
                        SdmHandler.log.print("timerAutoReconnect.cancel()\n");
                        timerAutoReconnect.cancel();
                        deviceStateStore.setAutoReconnectTimer(device, null);
                    }
                }
            }
        }
    }

    /**
     * Cancels each device's first-command timer. setBondState calls it on bonding, and every
     * startFirstCommand calls it, so one device's start cancels another's pending first command.
     */
    void stopFirstCommandTimers() {
        SdmHandler.log.print("stopFirstCommandTimer\n");
        if (deviceList != null) {
            ArrayList<SioDevice> dList = deviceList.getDevices();
            if (dList != null) {
                for (SioDevice device : dList) {
                    TimerTask taskFirstCommand = deviceStateStore.getFirstCommandTask(device);
                    Timer timerFirstCommand = deviceStateStore.getFirstCommandTimer(device);
                    if (taskFirstCommand != null) {
                        SdmHandler.log.print("taskFirstCommand.cancel()\n");
                        taskFirstCommand.cancel();
                        deviceStateStore.setFirstCommandTask(device, null);
                    }
                    if (timerFirstCommand != null) {
                        SdmHandler.log.print("timerFirstCommand.cancel()\n");
                        timerFirstCommand.cancel();
                        deviceStateStore.setFirstCommandTimer(device, null);
                    }
                }
            }
        }
    }

    /**
     * Cancels the 8-second setup timeout of every device. Used at unbind.
     */
    void stopSetupTimers() {
        SdmHandler.log.print("stopSetupTimers\n");
        if (deviceList != null) {
            ArrayList<SioDevice> dList = deviceList.getDevices();
            if (dList != null) {
                for (SioDevice device : dList) {
                    TimerTask taskSetup = deviceStateStore.getSetupTask(device);
                    Timer timerSetup = deviceStateStore.getSetupTimer(device);
                    if (taskSetup != null) {
                        SdmHandler.log.print("taskSetup.cancel()\n");
                        taskSetup.cancel();
                        deviceStateStore.setSetupTask(device, null);
                    }
                    if (timerSetup != null) {
                        SdmHandler.log.print("timerSetup.cancel()\n");
                        timerSetup.cancel();
                        deviceStateStore.setSetupTimer(device, null);
                    }
                }
            }
        }
    }

    /**
     * States 0, 1, 3, 4 and 6 close the connection progress. State 1 for currentAddress either
     * schedules a retry or, once retries are used up, tries the other Bluetooth type of a
     * dual-mode device before reporting failure. State 3 resets the retry counters.
     */
    public void processConnectionState(String address, int conn_state) {
        if (conn_state == 4 || conn_state == 1 || conn_state == 0 || conn_state == 3 || conn_state == 6) {
            postProgress(address, 4, "");
        }

        SioDevice device = deviceList.findDevice(address);
        if (conn_state == 1 && currentAddress.equals(address)) {
            if (!tryToReconnectAfterFail(address)) {
                boolean typeChangeStarted = false;
                // A type switch is tried only once: it needs type-change state 0, and
                // restoreDeviceType leaves it at 2. Type 2 (BLE) switches to SPP and type 1 (SPP)
                // switches to BLE, each through the device manager's matching connect call.
                if (device != null && deviceStateStore.getTypeChangeState(device) == 0) {
                    if (device.getDeviceType() == 2) {
                        if (ScannerHandler.isDualModeScanfob(device.getName())) {
                            SdmHandler.log.printf("DeviceHandler.StartChange BT TYPE: BLE->SPP (DevType:%d)\n", device.getDeviceType());
                            badStackCount = 0;
                            deviceStateStore.setTypeChangeState(device, 1);
                            deviceStateStore.setInitialType(device, device.getDeviceType());
                            deviceManager.connectSpp(address);
                            typeChangeStarted = true;
                        }
                    } else if (device.getDeviceType() == 1 && ScannerHandler.isDualModeScanfob(device.getName())) {
                        SdmHandler.log.printf("DeviceHandler.StartChange BT TYPE: SPP->BLE (DevType:%d)\n", device.getDeviceType());
                        badStackCount = 0;
                        deviceStateStore.setTypeChangeState(device, 1);
                        deviceStateStore.setInitialType(device, device.getDeviceType());
                        deviceManager.connectBle(address);
                        typeChangeStarted = true;
                    }
                }
                if (!typeChangeStarted) {
                    restoreDeviceType(device);
                    showMessage("Connection to device " + deviceList.findDevice(address).getName() + " failed", address);
                }
            } else if (device != null) {
                // While a retry is pending, the device is marked with state 6 and listeners are
                // told.
                deviceStateStore.setConnectionState(device, 6);
                deviceUi.onConnectionState(address, 6);
            }
        }
        if (conn_state == 3) {
            reconnectAttempts = 0;
            badStackCount = 0;
            reconnectPending = true;
            stopReconnectTimer();
            // After a connection through a type switch, a type different from the stored initial
            // type is reported. For example, initial 2 and current 1 gives "Low Energy(BLE) ->
            // Classic(SPP)". The switch state then returns to 0.
            if (device != null && deviceStateStore.getTypeChangeState(device) > 0) {
                int initDevType = deviceStateStore.getInitialType(device);
                int curDevType = device.getDeviceType();
                if (initDevType != curDevType) {
                    String[] bluetoothTypesName = {"Unknown", "Classic(SPP)", "Low Energy(BLE)", "Dual Mode{SPP and BLE)"};
                    String message = String.format("Bluetooth Type of Device changed:\n%s -> %s", bluetoothTypesName[initDevType], bluetoothTypesName[curDevType]);
                    SdmHandler.log.printf("DeviceHandler. ProcessConnectionState. %s\n", message);
                    showMessage(message, address);
                }
                deviceStateStore.setTypeChangeState(device, 0);
            }
            return;
        }
        // Any other state clears reconnectPending after the retry decision above. The next failure
        // can then start retries again.
        reconnectPending = false;
    }

    /**
     * Returns the device to the type it had before a type switch. Setting state 2 keeps the switch
     * state non-zero, so processConnectionState will not try the switch again.
     */
    void restoreDeviceType(SioDevice device) {
        if (deviceStateStore.getTypeChangeState(device) > 0) {
            int initDevType = deviceStateStore.getInitialType(device);
            String message = String.format("Return the Bt Device type what was before trying to connect in other mode :\n%d -> %d", initDevType, device.getDeviceType());
            SdmHandler.log.printf("DeviceHandler. ProcessConnectionState. %s\n", message);
            deviceStateStore.setTypeChangeState(device, 2);
            deviceStateStore.setDeviceType(device, initDevType);
        }
    }

    public void lockTag(String address, String tagPayload) {
        SdmHandler.log.printf("lDeviceHandler. ockTag device addess [%s], payload:%s\n", address, tagPayload);
        Message msg = Message.obtain(null, 149);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putString("payload", tagPayload);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * Called by the setup timeout. It reports failure, closes the setup progress and disconnects.
     * Devices that isEub4 accepts are asked by their scanner to disconnect, and then, after 200
     * ms, reset through bleSession.
     */
    public void stopSetup(String address) {
        SdmHandler.log.printf("stopSetup %s\n", address);
        stopSetupTimer(address);
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            deviceUi.onSetupFailed(device.getAddress(), device.getName());
        }
        deviceUi.stopProgress(address, 3);
        CallbackSender.getInstance().onProgressEvent(address, 3, 2, "", "");
        if (ScannerHandler.isEub4(device.getName())) {
            ScannerHandler scanner = bluetoothService.getScanner(address);
            if (scanner != null) {
                SdmHandler.log.print("DeviceHandler.startDisconnect EUB4");
                scanner.startDisconnect();
            }

            new Handler(Looper.getMainLooper()).post(() -> finishSoftDisconnectDelayed(device));
            return;
        }
        SdmHandler manager = deviceManager;
        if (manager != null) {
            manager.disconnect(address);
        }
    }

    void stopSetupTimer(String address) {
        SdmHandler.log.printf("stopSetupTimer %s\n", address);
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            Object[] params = {address, device.getName()};
            TimerTask taskSetup = deviceStateStore.getSetupTask(device);
            Timer timerSetup = deviceStateStore.getSetupTimer(device);
            SdmHandler.log.printf("stopSetupTimer [%s] %s\n", params);
            if (taskSetup != null) {
                SdmHandler.log.print("taskSetup.cancel()\n");
                taskSetup.cancel();
                deviceStateStore.setSetupTask(device, null);
            }
            if (timerSetup != null) {
                SdmHandler.log.print("timerSetup.cancel()\n");
                timerSetup.cancel();
                deviceStateStore.setSetupTimer(device, null);
            }
        }
    }

    /**
     * A one-shot 8-second timeout on a timer thread. Message 156 or 215 stops it first; otherwise
     * stopSetup reports the setup as failed.
     */
    void startSetupDeviceTimer(String address) {
        SdmHandler.log.printf("startSetupDeviceTimer (%s)\n", address);
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            TimerTask taskSetup = new TimerTask() {
                @Override
                public void run() {
                    SdmHandler.log.printf("startSetupDeviceTimer.run() (%s)\n", address);
                    if (deviceList.findDevice(address) != null) {
                        stopSetup(address);
                    }
                }
            };
            deviceStateStore.setSetupTask(device, taskSetup);
            Timer timerSetup = new Timer();
            timerSetup.schedule(taskSetup, 8000L);
            deviceStateStore.setSetupTimer(device, timerSetup);
        }
    }

    /**
     * The string goes both as the Message obj and, in the default charset, as "data" bytes.
     * ble_service marks the message as coming from the BLE side.
     */
    public void sendDataFromBle(String address, int message_what, int paramInt, int secondParamInt, String sdata) {
        SdmHandler.log.printf("[Addr=%s] SendDataFromBLE[MsgID=%d]\n", address, message_what);
        if (sdata != null) {
            SdmHandler.log.printf("str=%s\n", sdata);
        }
        Message msg = Message.obtain(null, message_what, paramInt, secondParamInt, sdata);
        Bundle b = new Bundle();
        b.putString("address", address);
        if (sdata != null) b.putByteArray("data", sdata.getBytes());
        b.putBoolean("ble_service", true);
        msg.setData(b);

        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    public void setBleDialogVisible(boolean show) {
        uiHost.setDialogVisible(show);
    }

    /**
     * The service is found by class name in this package. BIND_AUTO_CREATE starts it if needed.
     * The result arrives in serviceConnection.
     */
    public void bindBluetoothService() {
        SdmHandler.log.print("bindBluetoothService\n");
        if (!serviceBound) {
            ComponentName comp = new ComponentName(context.getPackageName(), "com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService");
            Intent service = new Intent().setComponent(comp);
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }



    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // Once the cast succeeds, the service gets this handler's listener and context, and then
        // registration message 100, which comes back to handleMessage.
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            try {
                bluetoothService = ((BluetoothService.LocalBinder) binder).getService();
            } catch (ClassCastException ex) {
                SdmHandler.log.print("Unable to cast Bluetooth Service Binder \n");
            }

            if (bluetoothService != null) {
                serviceBound = true;
                bluetoothService.setListener(messageCallback);

                bluetoothService.setContext(context);

                Message msg_reg = Message.obtain(null, 100);
                bluetoothService.sendMessage(msg_reg);
                SdmHandler.log.print("DeviceHandler. onBTServiceConnected\n");
            } else {
                SdmHandler.log.print("DeviceHandler. BTServiceBinder == null !!!\n");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            SdmHandler.log.print("DeviceHandler. onServiceDisconnected\n");
            bluetoothService = null;
            serviceBound = false;
        }
    };


    /**
     * For state 3, the service is first asked to connect the device (1), so it sets up its side
     * before the status arrives. The status then goes as code 113 flagged as BLE.
     */
    public void sendConnectionStatus(String address, int connection_state) {
        if (connection_state == 3) {
            SioDevice device = deviceList.findDevice(address);
            if (device != null) {
                sendConnectDisconnectToService(device, 1);
            }
        }
        sendDataFromBle(address, 113, connection_state, -1, null);
    }

    /**
     * Sends without checking serviceBound, so it must only be called while the service is bound.
     */
    public void sendConnectDisconnectToService(SioDevice device, int connect) {
        Message msg = Message.obtain(null, 102);
        msg.arg1 = connect;
        msg.arg2 = -1;

        Bundle b = new Bundle();
        b.putInt("device_type", device.getDeviceType());
        b.putInt("baudrate", device.getScannerSettings().baudRate);
        b.putString("name", device.getName());
        b.putString("ble_name", device.getBleName());

        // The BLE service type goes as service_type (what the service reads) only when the device has a BLE service; otherwise -1.
        int service_type = (device.getTransport() != null) ? device.getScannerSettings().channel : -1;
        b.putInt("service_type", service_type);
        b.putString("address", device.getAddress());
        SdmHandler.log.printf("DeviceHandler.SendConnectDisconnectToBTservice: service_type = %d \n", service_type);
        msg.setData(b);
        bluetoothService.sendMessage(msg);
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    /**
     * initFinished only ever goes from false to true in the shown code.
     */
    public void setInitFinished() {
        SdmHandler.log.printf("DeviceHandler. setInitFinished [%B]\n", initFinished);
        initFinished = true;
    }

    /**
     * Reads static state from the built-in reader settings screen. True while that screen waits
     * for a tag, holds tag data, and the scan is non-empty. Any exception counts as false.
     */
    public boolean isTryingToWriteEpcOnBuiltIn(String textBdata) {
        try {
            return BuildInReaderSettingsFragment.m_bWaitingForTag && BuildInReaderSettingsFragment.m_TagData != null && (textBdata != null && textBdata.length() > 0);
        } catch (Exception e) {
            SdmHandler.log.printf("isTryingToWriteEPCOnBuiltIn.Exception:%s\n", e.getMessage());
            return false;
        }
    }

    /**
     * The EPC hex text is converted to bytes; for example, "E2001234" gives four bytes. Those
     * bytes and the screen's tag data go to built-in reader type slot 1. The screen is told first,
     * even if no reader manager exists.
     */
    private void writeEpcBuiltIn(int type, String EPC) {
        SdmHandler.log.printf("DeviceHandler.Write EPC to tag = %s\n", EPC);
        SdmHandler.log.printHex(BuildInReaderSettingsFragment.m_TagData);
        BuildInReaderSettingsFragment.sendTagDetected(EPC);
        BuiltInReaderManager biReader = deviceManager.getBuiltInReaderManager();
        if (biReader != null && BuildInReaderSettingsFragment.m_TagData != null) {
            byte[] rawEPC = ByteConverter.hexToBytes(EPC);
            SdmHandler.log.print("DeviceHandler.tagEPC:\n");
            SdmHandler.log.printHex(rawEPC);
            biReader.writeEpcTagData(type, rawEPC, BuildInReaderSettingsFragment.m_TagData);
        }
    }

    /**
     * Only the setup path with isConnectToBlesnap true checks BLE-name prefixes 12 and 13 and the
     * DB9 choice; parseBluetoothState passes false. Every path ends in a first-command timer with
     * a 20-second retry period.
     */
    public void startFirstCommand(String addr, int delay_ms, boolean isConnectToBlesnap) {
        SdmHandler.log.printf("startFirstCommand[%d].\n", delay_ms);
        stopFirstCommandTimers();
        SioDevice device = deviceList.findDevice(addr);
        if (isConnectToBlesnap && DeviceManagerActivity.instance != null) {
            String ble_name = device.getBleName();
            String setup_name = device.getName();

            SdmHandler.log.printf("startFirstCommand.getNeedBleName: %d\n", device.getNeedBleName());
            String[] prefixes = DeviceConstants.bleNamePrefixes;
            if (ble_name.startsWith(prefixes[12]) && !ScannerHandler.isPsmaScaleHead(setup_name)) {
                updateDeviceWithNewName(device, DeviceConstants.blueSnapNames[2]);
                startFirstCommandTimer(addr, delay_ms, 20000);
                return;
            }
            if (ble_name.startsWith(prefixes[13]) && !ScannerHandler.isMweiScaleHead(setup_name)) {
                updateDeviceWithNewName(device, DeviceConstants.blueSnapNames[3]);
                startFirstCommandTimer(addr, delay_ms, 20000);
                return;
            }
            // The name choice is posted 20 ms later, and only while the UI is enabled and the name
            // has been read at most 3 times.
            if (ScannerHandler.isDb9(setup_name) && SdmHandler.uiEnabled && DeviceManagerActivity.instance != null && device.getNeedBleName() <= 3) {
                new Handler().postDelayed(() -> onShowBlueSnapTypeChoice(device, delay_ms), 20L);
                return;
            }
            startFirstCommandTimer(addr, delay_ms, 20000);
            return;
        }
        startFirstCommandTimer(addr, delay_ms, 20000);
    }

    /**
     * The config object is sent as a Serializable extra. Nothing is sent for an unknown address or
     * while unbound.
     */
    public void startRs4ContactlessConfig(String address, ContactlessConfig config) {
        if (deviceList.findDevice(address) != null) {
            SdmHandler.log.print("DeviceHandler.startRS4ContactlessConfig\n");
            Message msg = Message.obtain(null, 164);
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putSerializable("rs4_contactless_config", config);
            msg.setData(b);
            if (serviceBound) {
                bluetoothService.sendMessage(msg);
            }
        }
    }

    public void startRs4ContactlessConfigReading(String address) {
        if (deviceList.findDevice(address) != null) {
            SdmHandler.log.print("DeviceHandler.startRS4ContactlessConfigReading\n");
            Message msg = Message.obtain(null, 165);
            Bundle b = new Bundle();
            b.putString("address", address);
            msg.setData(b);
            if (serviceBound) {
                bluetoothService.sendMessage(msg);
            }
        }
    }

    /**
     * The genuine flag is pushed to the scanner right away. The task first runs after time_off ms
     * and then every time_update ms until a run finds the device in state 3. That run cancels the
     * timer, applies the group settings and sends them. For example, 1000/20000 sends at 1 s if
     * connected, else retries at 21 s, 41 s, and so on.
     */
    void startFirstCommandTimer(String name, int time_off, int time_update) {
        SdmHandler.log.printf("startFirstCommandTimer (%s)\n", name);
        SioDevice device = deviceList.findDevice(name);
        if (device != null) {
            setGenuineToScanner(name);

            TimerTask taskFirstCommand = new TimerTask() {
                @Override
                public void run() {
                    SioDevice current = deviceList.findDevice(name);
                    if (current != null && current.getConnectionState() == 3) {
                        String setup_name = current.getName();

                        if (ScannerHandler.isDex(setup_name)) {
                            SdmHandler.log.printf("startFirstCommandTimer.Set RawMode for DEX [%s] %s\n", current.getAddress(), setup_name);
                            deviceManager.setRawMode(name, true);
                        }
                        TimerTask task = deviceStateStore.getFirstCommandTask(current);
                        Timer timer = deviceStateStore.getFirstCommandTimer(current);
                        SdmHandler.log.printf("send First command for device [%s] %s\n", name, setup_name);
                        if (task != null) {
                            SdmHandler.log.print("taskFirstCommand.cancel()\n");
                            task.cancel();
                            deviceStateStore.setFirstCommandTask(current, null);
                        }
                        if (timer != null) {
                            SdmHandler.log.print("timerFirstCommand.cancel()\n");
                            timer.cancel();
                            deviceStateStore.setFirstCommandTimer(current, null);
                        }
                        deviceList.applyGroupScannerSettings(current);
                        setScannerSettings(name);
                    }
                }
            };

            deviceStateStore.setFirstCommandTask(device, taskFirstCommand);
            Timer timerFirstCommand = new Timer();
            timerFirstCommand.scheduleAtFixedRate(taskFirstCommand, time_off, time_update);
            deviceStateStore.setFirstCommandTimer(device, timerFirstCommand);
        }
    }

    /**
     * The check can open dialogs, so it is always posted to the main looper.
     */
    void checkGenuineOnUi(SioDevice device) {
        new Handler(Looper.getMainLooper()).post(() -> checkGenuineDevice(device));
    }

    /**
     * The check uses the BLE name, or the list name when the BLE name is empty. The result goes to
     * the BLE object's auto-connect, the state store and the scanner's auto mode.
     */
    void setGenuineToScanner(String addr) {
        SioDevice dev = deviceList.findDevice(addr);
        if (dev != null) {
            String deviceName = dev.getBleName();
            if (deviceName.length() == 0) {
                deviceName = dev.getName();
            }
            int devType = dev.getDeviceType();
            boolean isGenuine = deviceManager.isGenuine(addr, deviceName, devType);
            BleDevice bleDev = deviceStateStore.getBleDevice(dev);
            if (bleDev != null) {
                bleDev.setAutoConnect(addr, isGenuine);
            }
            SdmHandler.log.printf("DeviceHandler.setGenuineToScanner. Addr=%s Name=%s type=%d bGenuine=%B\n", addr, deviceName, devType, isGenuine);
            deviceStateStore.setGenuine(dev, isGenuine);
            ScannerHandler scanner = bluetoothService.getScanner(addr);
            if (scanner != null) {
                scanner.setAutoMode(isGenuine);
            }
        }
    }

    /**
     * Sends the device's full settings as message 120. Bundle keys are what the service reads, and
     * many ScannerSettings fields hold values unrelated to their names (hidden is
     * rfid_constant_read, pinMode is tag_type). doSendScanCommand and connectDisconnectLocal read
     * the same fields, so they must change together.
     */
    public void setScannerSettings(String address) {
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            ScannerSettings params = device.getScannerSettings();
            if (params == null) {
                SdmHandler.log.print("DeviceHandler.scanParams is null\n");
                return;
            }

            boolean isBle;
            if (device.getDeviceType() == 2) {
                // BLE devices get a name-read delay of the retries setting times 10 ms, so 5
                // retries give 50 ms.
                setReadBleNameDelay(address, params.retries * 10);
                isBle = true;
            } else {
                isBle = false;
            }

            int scanner_type = ScannerHandler.getScannerType(device.getName(), isBle, device.getModelCode());

            // A pending setup record is applied once to scanner type 104; type is then reset to 0
            // so the next settings pass skips it.
            if (setupConfig.type != 0 && scanner_type == 104) {
                setupBluesnap(address);
                postProgress(address, 5, "");
                setupConfig.type = 0;
            }
            int serviceType = device.getScannerSettings().channel;
            SdmHandler.log.print("DeviceHandler.setScannerSettings\n");
            Message msg = Message.obtain(null, 120);
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putBoolean("rfid_constant_read", params.hidden);
            b.putBoolean("rfid_rssi_post", params.autoConnect);
            b.putBoolean("show_batt", params.pairable);
            b.putInt("rfid_scanning_time", params.connectTimeout);
            b.putInt("rfid_interval_time", params.scanMode);
            b.putInt("rfid_reader_power", params.maxLength);
            b.putInt("rfid_filter_rssi_level", params.txPower);
            b.putString("rfid_scanfob_nfc_mode", params.firmware);
            b.putString("epc_posting_format", params.mode);
            b.putString("pc_posting_format", params.role);
            b.putString("crc_posting_format", params.serviceUuid);
            b.putString("byte_order_post", params.security);
            b.putString("tid_posting_format", params.bondMode);
            b.putString("utidu_posting_format", params.deviceName);
            b.putString("userdata_posting_format", params.dataMode);
            b.putString("write_id_format", params.baseMode);
            b.putString("userdata_size", params.uartMode);
            b.putString("tag_type", params.pinMode);
            b.putString("rfid_delimiter", params.passKey);
            b.putInt("start_byte", params.delay);
            b.putInt("action_byte", params.dataBits);
            b.putBoolean("beep", params.echo);
            b.putBoolean("batch_mode", params.wakeOnRtc);
            b.putBoolean("autoclear_batch", params.sleepEnabled);
            b.putBoolean("setup_time", params.resetOnIdle);
            b.putBoolean("raw_mode", params.debugLog);
            b.putBoolean("rs4_ble_mode", params.advertising);
            b.putInt("packet_by_timer", params.sniffInterval);
            b.putInt("auto_off_time", params.pairTimeout);
            b.putString("utidu_posting_format", params.deviceName);
            b.putString("rs4_pacs_credential_format", params.ledMode);
            b.putInt("fixed_number_digits", params.rxBuffer);
            b.putInt("antennas", params.txBuffer);
            b.putInt("watch_dog_timer", params.powerLevel);
            b.putInt("bleServiceType", serviceType);
            b.putInt("id_bit_count", params.stopBits);
            b.putBoolean("nf4_fac_post", params.autoReset);
            b.putBoolean("bGroup", params.useCrc);
            b.putString("scanner_working_mode", params.tag);
            b.putInt("need_to_read_ble_name", params.flags);
            b.putBoolean("id_bit_count_side", params.enabled);
            b.putBoolean("show_tech_info", params.pulseEnabled);
            b.putBoolean("keyboard_mode", params.verbose);
            b.putInt("nf4_search_tag_delay", params.responseTimeout);
            msg.setData(b);
            if (serviceBound) {
                // Scanner type 104 gets no setup progress or timeout. Every other scanner opens
                // the setup progress and restarts its 8-second timeout before the message goes
                // out.
                if (scanner_type != 104) {
                    String sMessage = String.format("Setup: %s", device.getName());
                    deviceUi.startProgress(address, 3, "Configuration", sMessage);
                    deviceUi.onSetupStarted(device.getAddress(), device.getName());
                    deviceUi.onProgressEvent(address, 3, 0, "Configuration", sMessage);
                    stopSetupTimer(device.getAddress());
                    startSetupDeviceTimer(device.getAddress());
                }
                bluetoothService.sendMessage(msg);
            }
        }
    }

    public void setReadBleNameDelay(String address, int ms) {
        uiHost.setReadBleNameDelay(address, ms);
    }

    /**
     * User-driven entry: it cancels this device's auto-reconnect and records currentAddress, which
     * enables the retry logic. The auto-reconnect timer calls connectDisconnectLocal instead, so
     * it keeps both.
     */
    public boolean connectDisconnect(SioDevice dev, int connect, Context context) {
        String addr = dev.getAddress();
        stopAutoReconnectTimer(addr);
        currentAddress = addr;

        return connectDisconnectLocal(dev, connect, context);
    }

    /**
     * Returns true when the request was handed on, or when the device was already connected.
     * Returns false when unbound. On disconnect of scanner type 21, 22 or 41 with constant read on
     * and the UI visible, the user is asked to turn cMode off first.
     */
    public boolean connectDisconnectLocal(SioDevice device, int connect, Context context) {

        boolean bEnterConstant = false;
        if (device != null) {
            if (connect == 0) {
                // The USB baud rate is set from the device settings on the disconnect path.
                SioUsb.getInstance(this.context).setBaudRate(device.getScannerSettings().baudRate);
                boolean isBle = device.getDeviceType() == 2;
                int scanner_type = ScannerHandler.getScannerType(device.getName(), isBle, device.getModelCode());
                SdmHandler.log.printf("DeviceHandler. connectDisconnectLocal[%s]. iConnect=%d  bBLE=%B ScannerType=%d const_read=%B\n",
                        device.getAddress(), connect, isBle, scanner_type, device.getScannerSettings().hidden);
                if ((scanner_type == 22 || scanner_type == 21 || scanner_type == 41)
                        && device.getScannerSettings().hidden) {
                    SdmHandler.log.printf("DeviceHandler. Stop Constants read before disconnect for SCANNER: %d\n", scanner_type);
                    bEnterConstant = true;
                }

            } else {
                BluetoothServiceHub store = deviceStateStore;
                // A disabled device is enabled and saved before connecting.
                if (!store.isEnabled(device)) {
                    store.setEnabled(device, true);
                    deviceList.updateDevice(device);
                }

                if (device.getConnectionState() == 3) {
                    deviceUi.onDeviceInfoChanged(device.getAddress());
                    SdmHandler.log.printf("DeviceHandler.Device already connected: %s ****\n", device.getAddress());
                    showMessage(String.format("%s[%s] is already connected.", device.getName(), device.getAddress()), device.getAddress());
                    return true;
                }
            }
        }

        if (serviceBound) {
            if (bEnterConstant && SdmHandler.uiEnabled && DeviceManagerActivity.instance != null) {
                askDisableConstantRead(device, context);
            } else {
                doConnectDisconnect(device, connect);
            }
            return true;
        }
        return false;
    }

    /**
     * Any connect value above 0 means connect. The auto-reconnect timer passes 2, which connects
     * like 1 but shows no progress dialog. BLE devices go through the BLE host, LLRP (type 5)
     * through LlrpManager, and the rest through the service.
     */
    void doConnectDisconnect(SioDevice device, int connect) {
        if (device == null) {
            SdmHandler.log.print("DeviceHandler.doConnectDisconnect: device== null\n");
            return;
        }

        SdmHandler.log.printf("DeviceHandler.doConnectDisconnect [%s] [dev_type:%d]. iConnectIn=%d\n", device.getAddress(), device.getDeviceType(), connect);

        int iConnect = (connect > 0) ? 1 : 0;

        if (iConnect > 0) {
            // The type is refreshed from the adapter before connecting, so the routing below uses
            // the current type.
            updateBluetoothDeviceType(device);
        }

        int devType = device.getDeviceType();
        if (connect < 2) {
            postProgress(device.getAddress(), iConnect, ""); //show dialog
        }

        // Only a disconnect records a connect request, with value 0.
        if (iConnect == 0) {
            deviceStateStore.setConnectRequest(device, iConnect);
        }

        // Type 2 without a BLE host falls through to the service request.
        if (devType == 2 && uiHost != null) {
            new Handler(Looper.getMainLooper()).post(() -> connectDisconnectBle(device, iConnect));
        } else if (devType == 5) {
            if (iConnect == 0) {
                LlrpManager.getInstance().disconnect(device.getAddress());
                return;
            }
            LlrpManager.getInstance().connect(device.getAddress());
            return;
        }

        sendConnectDisconnectToService(device, iConnect);
    }

    /**
     * Applies only when enabled and the scan contains ":". A prefix other than the stored FAC
     * value, or no stored value, returns only the badge: "99:345" gives "345". A matching prefix
     * with a numeric match value adds the numbers: "12:345\r" with match 1000 gives "1345\r". A
     * non-numeric match value is prepended instead, and no match value returns the scan unchanged.
     */
    private String doFacFilter(String scanned_data) {
        // scanned data format: FAC:badge
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (prefs.getBoolean("filter_fac_enable_sdm", false) && scanned_data.contains(":")) {
            SdmHandler.log.printf("doFACfilter %s\n", scanned_data);
            String fac_value = prefs.getString("filter_fac_value_sdm", "");
            String fac = scanned_data.substring(0, scanned_data.indexOf(":"));
            String badge = scanned_data.substring(scanned_data.indexOf(":") + 1);
            if (fac_value != null && fac_value.length() > 0 && fac.equals(fac_value)) {
                SdmHandler.log.printf("doFACfilter fac equals\n", fac);
                String Badge_num = prefs.getString("filter_match_batch_value_sdm", " ");
                if (Badge_num != null && !Badge_num.equals(" ")) {
                    int BadgeEnter = toInt(Badge_num);
                    int crIndex = badge.indexOf("\r");
                    // A carriage return is added back only when it was found after the first
                    // character of the badge.
                    if (crIndex >= 0) {
                        badge = badge.replace("\r", "");
                    }
                    int BadgeScanned = toInt(badge);
                    if (BadgeEnter != -1 && BadgeScanned != -1) {
                        return (BadgeEnter + BadgeScanned) + (crIndex > 0 ? "\r" : "");
                    }
                    scanned_data = Badge_num + badge + (crIndex > 0 ? "\r" : "");
                }
                return scanned_data;
            }
            return badge;
        }
        return scanned_data;
    }

    /**
     * Non-numeric text gives -1, so a literal "-1" also counts as non-numeric in doFacFilter.
     */
    private int toInt(String mStr) {
        try {
            return Integer.valueOf(mStr);
        } catch (NumberFormatException x) {
            return -1;
        }
    }

    /**
     * The keyboard mode is stored in the verbose field (sent as keyboard_mode) and sets the
     * device's active flag. Returns 0 when handled and 4 for an unknown device or missing
     * settings. Message 214 is sent only while bound.
     */
    public int setKeyboardMode(String address, int mode) {
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            ScannerSettings params = device.getScannerSettings();
            if (params == null) {
                SdmHandler.log.print("DeviceHandler.scanParams is null\n");
                return 4;
            }
            params.verbose = (mode > 0);
            deviceList.setDeviceActive(address, mode > 0);
            SdmHandler.log.printf("DeviceHandler.setKeyboardMode (%d)\n", mode);
            Message msg = Message.obtain(null, 214);
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putInt("mode", mode);
            msg.setData(b);
            if (serviceBound) {
                bluetoothService.sendMessage(msg);
            }
            return 0;
        }
        return 4;
    }

    /**
     * Barcode-type families are tested first and get code 122. RFID-type families get code 104
     * with their posting formats. Returns 0 when a family matched, and 1 for an unknown or
     * disconnected device or an unmatched name.
     */
    public int doSendScanCommand(String mDeviceAddress) {
        SioDevice device = deviceList.findDevice(mDeviceAddress);
        if (device != null) {
            SdmHandler.log.print("DeviceHandler.doSendScanCommand\n");
            if (device.getConnectionState() == 3) {
                ScannerSettings params = device.getScannerSettings();
                String devName = device.getName();
                SdmHandler.log.printf("send SendScanCommand for device %s (%s)\n", mDeviceAddress, device.getName());
                if (ScannerHandler.isDualModeScanfob(devName) || ScannerHandler.isScanfobBarcodeScanner(devName) || ScannerHandler.isBarcodeTriggerScanner(devName) || ScannerHandler.isLicensedBarcodeScanner(devName) || ScannerHandler.is1862(devName) || ScannerHandler.isSerialTriggerScanner(devName)) {
                    Message msg = Message.obtain(null, 122);
                    Bundle b = new Bundle();
                    b.putString("address", mDeviceAddress);
                    msg.setData(b);
                    if (serviceBound) {
                        bluetoothService.sendMessage(msg);
                    }
                    return 0;
                }
                if (ScannerHandler.isRfidReader(devName) || ScannerHandler.isUhfReader(devName) || ScannerHandler.isScanfobRfidReader(devName) || ScannerHandler.isScanfobTagReader(devName) || ScannerHandler.isLicensedRfidReader(devName) || ScannerHandler.isNf4(devName)) {
                    SdmHandler.log.print("VOLUME UP - start TAG reading\n");
                    Message msg = Message.obtain(null, 104);
                    Bundle b = new Bundle();
                    b.putString("address", mDeviceAddress);
                    b.putString("tag_type", params.pinMode);
                    b.putString("rfid_delimiter", params.passKey);
                    b.putString("epc_posting_format", params.mode);
                    b.putString("pc_posting_format", params.role);
                    b.putString("crc_posting_format", params.serviceUuid);
                    b.putString("byte_order_post", params.security);
                    b.putString("tid_posting_format", params.bondMode);
                    b.putString("utidu_posting_format", params.deviceName);
                    b.putString("userdata_posting_format", params.dataMode);
                    b.putString("write_id_format", params.baseMode);
                    b.putString("userdata_size", params.uartMode);
                    b.putBoolean("rfid_constant_read", params.hidden);
                    msg.setData(b);
                    if (serviceBound) {
                        bluetoothService.sendMessage(msg);
                    }
                    return 0;
                }
            } else SdmHandler.log.print("DeviceHandler:Scanner is not connected now\n");
        }
        return 1;
    }

    /**
     * Returns 0 once the request is sent and 1 while unbound.
     */
    public int setRtsLine(String address, int repeat_init, int time_on) {
        SdmHandler.log.printf("DeviceHandler. setRTSline[%s]\n", address);

        Message msg = Message.obtain(null, 182);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putInt("cmd", repeat_init);
        b.putInt("ms", time_on);
        msg.setData(b);

        if (serviceBound) {
            bluetoothService.sendMessage(msg);
            return 0;
        }
        return 1;
    }

    /**
     * Sends the device's current raw-mode flag; it does not toggle it. Disconnected devices are
     * skipped.
     */
    public void setRawModeScanner(String address) {
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            if (device.getConnectionState() != 3) {
                SdmHandler.log.print("DeviceHandler. Remote device is not connected. quit\n");
                return;
            }

            boolean bRawMode = device.isRawMode();
            SdmHandler.log.printf("DeviceHandler. setRawModeScanner device addess [%s], bRawMode:%B\n", address, bRawMode);
            Message msg = Message.obtain(null, 152);
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putBoolean("rawmode", bRawMode);
            msg.setData(b);

            if (serviceBound) {
                bluetoothService.sendMessage(msg);
            }
        }
    }

    /**
     * Writes back the format saved by disableUserDataPost and saves it to the device database.
     * Nothing happens before the first disable.
     */
    private void enableUserDataPost(String address) {
        SdmHandler.log.printf("DeviceHandler. enableUserDataPost %s\n", address);
        ScannerSettings params = deviceManager.getScannerSettings(address);
        if (params != null) {
            if (savedUserDataPostFormat != null) {
                SdmHandler.log.printf("DeviceHandler. disableUserDataPost set %s\n", savedUserDataPostFormat);
                params.dataMode = savedUserDataPostFormat;
                deviceManager.savePreferencesToDeviceDB(address, params);
            }
        }
    }

    /**
     * Only saves and replaces the format when it is not already the off value. A second disable
     * therefore keeps the first saved format.
     */
    private void disableUserDataPost(String address) {
        SdmHandler.log.printf("DeviceHandler. disableUserDataPost %s\n", address);
        ScannerSettings params = deviceManager.getScannerSettings(address);
        if (params != null) {
            if (!params.dataMode.equals(ScanOptions.outputFormatsNdef[0])) {
                SdmHandler.log.print("DeviceHandler. disableUserDataPost set off\n");
                savedUserDataPostFormat = params.dataMode;
                params.dataMode = ScanOptions.outputFormatsNdef[0];
                deviceManager.savePreferencesToDeviceDB(address, params);
            }
        }
    }

    /**
     * Has no address. The service answers with code 133 status messages, which handleMessage
     * accepts for unknown addresses.
     */
    public void waitForConnection(boolean enableWaitScanRecords) {
        SdmHandler.log.printf("DeviceHandler.waitForConnection[%B]\n", enableWaitScanRecords);
        Message msg = Message.obtain(null, 133);
        Bundle b = new Bundle();
        b.putBoolean("start_stop", enableWaitScanRecords);
        msg.setData(b);

        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * The AFI result comes back as code 210.
     */
    public void writeAfi(String address, byte afi) {
        SdmHandler.log.printf("DeviceHandler. writeAFI[%s]: AFI=0x%X\n", address, afi);
        Message msg = Message.obtain(null, 209);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putByte("afi", afi);
        msg.setData(b);

        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * The result comes back as code 127. internalDataProcessing also calls this when a scan
     * arrives during a pending tag write.
     */
    public void writeId(String address, String tag) {
        SdmHandler.log.printf("DeviceHandler. writeId[%s]: Tag=%s\n", address, tag);
        Message msg = Message.obtain(null, 126);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putString("tag", tag);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * Runs only for device types 1, 2 and 11 with the Bluetooth permission. A 17-character address
     * containing the letter O is stored with those letters replaced by the digit 0. The list type
     * changes only when the adapter reports a positive type that differs from the stored one.
     */
    void updateBluetoothDeviceType(SioDevice device) {
        BluetoothAdapter bt = BluetoothUtils.getBluetoothAdapter(context);

        if (bt != null && device != null && PermissionHelper.hasBluetoothPermission(context)) {
            if (device.getDeviceType() == 1
                    || device.getDeviceType() == 2
                    || device.getDeviceType() == 11) {

                String addr = device.getAddress();
                if (addr != null && addr.length() == 17 && addr.contains("O")) {
                    String fixedAddr = addr.replace("O", "0");
                    deviceStateStore.setAddress(device, fixedAddr);
                    SdmHandler.log.printf("DeviceHandler.UpdateBluetoothDeviceType[%s]: replase 'O' to '0'\n", addr);
                }

                BluetoothDevice dv = null;
                // Failures from getRemoteDevice are swallowed and leave the type unchanged.
                try {
                    dv = bt.getRemoteDevice(addr);
                } catch (Exception ex) {
                    //Do nothing
                }
                if (dv != null) {
                    int new_dev_type = dv.getType();
                    int old_dev_type = device.getBtType();
                    if ((new_dev_type > 0) && (new_dev_type != old_dev_type)) {
                        SdmHandler.log.printf("DeviceHandler.doConnectDisconnect. UpdateBluetoth Device Type: %d->%d\n", old_dev_type, new_dev_type);
                        deviceList.setDeviceStatus(addr, new_dev_type);
                    }
                }
            }
            return;
        }
        SdmHandler.log.print("DeviceHandler.UpdateBluetoothDeviceType -- else --\n");
    }

    /**
     * Results come back as code 129 for a plain write and 130 for a write with a read check.
     */
    public void writeUserData(String address, int iOffset, String tag, String userData) {
        SdmHandler.log.printf("DeviceHandler. writeUserData[%s]: Tag=%s, iOffset:%d  UserData:%s\n", address, tag, iOffset, userData);
        Message msg = Message.obtain(null, 128);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putString("tag", tag);
        b.putString("user_data", userData);
        b.putInt("offset", iOffset);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * While bleSession reports rebooting, data is handed to it instead of the service.
     */
    public void sendBleData(String address, String cmd_ble, byte[] data, int need_action) {
        if (bleSession != null && bleSession.rebooting) {
            bleSession.onReceiveData(address, cmd_ble, data);
            return;
        }
        Message msg = Message.obtain(null, 212);
        msg.arg1 = need_action;
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putByteArray("data", data);
        b.putString("characteristic", cmd_ble);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }

    }

    public void writeNdef(String address, int iOffset, String strId, byte[] data) {
        SdmHandler.log.printf("DeviceHandler. writeNDEF[%s]: data: %s iOffset:%d  strId:%s\n", address, Arrays.toString(data), iOffset, strId);
        Message msg = Message.obtain(null, 151);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putByteArray("ndef_data", data);
        b.putString("id", strId);
        b.putInt("offset", iOffset);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * Only the first built-in reader is used, and only type 18 accepts raw data. Returns 0 when
     * written and 1 otherwise.
     */
    public int sendCommandBuiltIn(int cid, byte[] data) {
        BuiltInReaderManager biReader = deviceManager.getBuiltInReaderManager();
        if (biReader != null) {
            NamedList<ReaderKeyMapper> builtInReaders = deviceManager.getBuiltInReaders();
            int res_builtin = biReader.getActiveReaderCount();
            SdmHandler.log.printf("DeviceHandler.sendCommandBuiltIn[%d]. cnd_builtin=%d\n", cid, res_builtin);
            if (res_builtin > 0) {
                int iBuiltInType = builtInReaders.get(0).type; //Look to the first record
                SdmHandler.log.printf("DeviceHandler.sendCommandBuiltIn.iBuiltInType=%d\n", iBuiltInType);
                if (iBuiltInType == 18) {
                    biReader.writeEpcTagData(0, null, data);
                    return 0;
                }
            }
        }
        return 1;
    }

    public void writeNdx(String address, String ndx) {
        SdmHandler.log.printf("DeviceHandler. writeNDX[%s]: data: %s \n", address, ndx);
        Message msg = Message.obtain(null, 208);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putString("ndx", ndx);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * Uses code 1145 with arg2 as the enable value, not the 145 of setConstantRead.
     */
    public void sendLocalConstantRead(String address, int enable) {
        SdmHandler.log.printf("DeviceHandler. sendLocalConstantRead[%s]: Enable=%d\n", address, enable);
        Message msg = Message.obtain(null, 1145);
        msg.arg1 = 0;
        msg.arg2 = enable;
        Bundle b = new Bundle();
        b.putString("address", address);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * Index 0 and index 1 both get the four-digit address suffix, for example "EEFF". That differs
     * from applyBlueSnapChoice, where index 0 keeps the current name. The first command follows
     * after 500 ms.
     */
    public void changeBlueSnapType(String address, int index) {
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            String[] blueSnapNames = DeviceConstants.blueSnapNames;
            String name = blueSnapNames[index];
            if (index == 0 || index == 1) {
                name = name + "-" + (address != null && address.length() == 17 ? address.replace(":", "").substring(8) : "");
            }
            SdmHandler.log.printf("changeBlueSnapType(from  settings): addr:%s old name: %s  new_name: %s\n", address, device.getName(), name);
            updateDeviceWithNewName(device, name);
            deviceUi.onConnectionState(address, device.getConnectionState());
            startFirstCommandTimer(device.getAddress(), 500, 20000);
        }
    }

    /**
     * Stores the genuine flag and pushes it to the scanner's auto mode. A non-genuine device gets
     * its nag text only on scans whose count is a multiple of 3. For example, starting from 0,
     * scans 1 and 2 post normally and scan 3 posts the nag instead.
     */
    String checkGenuine(String address, String genuineName, SioDevice device) {
        int devType = device.getDeviceType();
        long scanCount = device.getScanCount();
        boolean isGenuine = deviceManager.isGenuine(address, genuineName, devType);
        deviceStateStore.setGenuine(device, isGenuine);
        ScannerHandler scanner = bluetoothService.getScanner(address);
        if (scanner != null) {
            scanner.setAutoMode(isGenuine);
        }
        String result = "";
        String nagText;
        if (!isGenuine) {
            nagText = makeGenuineNagText(genuineName);
            isGenuine = scanCount % 3L != 0L;
        } else {
            nagText = "";
        }
        if (!isGenuine) {
            result = nagText;
        }
        SdmHandler.log.printf("DeviceHandler.checkGenuine[%s]: %s\n", genuineName, result);
        return result;
    }

    /**
     * Stage 1 shows "Reading BLE Services...", stage 2 shows "Configuration...", and any other
     * stage clears the text.
     */
    public void showBleSetupProgress(String address, int stage) {
        postProgress(address, 3, stage != 1 ? stage != 2 ? "" : "Configuration..." : "Reading BLE Services...");
    }

    /**
     * Checks against action 0 and only logs the result.
     */
    private void processKeyEvent(int keyCode, int keyAction) {
        boolean bCmodeAction = isCommandModeKey(0, keyCode, keyAction);
        SdmHandler.log.printf("DeviceHandler.ProcessKeyEvent[bCmodeAction: %B]\n", bCmodeAction);
    }

    /**
     * Needs the triggers preference on. Choices 1, 2 and 3 of the trigger-mode array map to key
     * codes 24, 25 and 84; any other choice maps to 0 and never matches. For example, choice 2
     * with key 25 and action 0 is true when expectedAction is 0 or -1.
     */
    public boolean isCommandModeKey(int expectedAction, int keyCode, int keyAction) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean enabled = prefs.getBoolean("pref_enable_triggers_btn", false);
        String mode = prefs.getString("pref_trigger_command_mode_key_sdm", "Disable");
        SdmHandler.log.printf("DeviceHandler.ProcessKeyEvent[Enable: %B]: KeyCode=%d  Action=%d \n", enabled, keyCode, keyAction);
        if (!enabled) {
            return false;
        }
        List<String> modes = Arrays.asList(context.getResources().getStringArray(ArrayResIds.triggerCommandModes));
        int modeKeyCode = mode.equals(modes.get(1)) ? 24 : mode.equals(modes.get(2)) ? 25 : mode.equals(modes.get(3)) ? 84 : 0;
        return (keyAction == expectedAction || expectedAction == -1) && (keyCode == 24 || keyCode == 25 || keyCode == 84) && modeKeyCode == keyCode;
    }

    /**
     * Message 144 also runs when a device hash arrives and when a BLE name is read.
     */
    void setBleName(String address, String bleName) {
        SdmHandler.log.printf("DeviceHandler. setBleName[%s], ble_name:%s\n", address, bleName);
        Message msg = Message.obtain(null, 144);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putString("ble_name", bleName);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * arg2 carries the enable flag as 1 or 0, and beep goes in the bundle.
     */
    public void setConstantRead(String address, boolean enable, boolean beep) {
        SdmHandler.log.printf("DeviceHandler. setConstantRead[%s]: Enable=%B Beep=%B\n", address, enable, beep);
        Message msg = Message.obtain(null, 145);
        msg.arg1 = 0;
        msg.arg2 = enable ? 1 : 0;
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putBoolean("beep", beep);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * deinitializing is set first, so callbacks arriving during teardown are dropped. The
     * unregister message goes out while the binding still exists, and the service is stopped after
     * unbinding. The short reconnect timer is not cancelled here.
     */
    public void unbindBluetoothService() {
        SdmHandler.log.print("DeviceHandler. unbindBluetoothService [BEGIN]\n");
        deinitializing = true;
        if (!serviceBound) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
            return;
        }
        SdmHandler.log.print("DeviceHandler. before sending UNREGISTER message\n");
        Message msg = Message.obtain(null, 101);
        bluetoothService.sendMessage(msg);
        SdmHandler.log.print("before unbindService\n");
        context.unbindService(serviceConnection);
        SdmHandler.log.print("after unbindService\n");
        ComponentName comp = new ComponentName(context.getPackageName(), BluetoothService.class.getName());
        context.stopService(new Intent().setComponent(comp));
        SdmHandler.log.print("DeviceHandler. unbindBluetoothService [END]\n");
        serviceBound = false;
        stopFirstCommandTimers();
        stopAutoReconnectTimers();
        stopStreamMonitorTimers();
        stopBadStackTimer();
        stopSetupTimers();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    }

    /**
     * Disconnected devices are skipped; the ignore flag is sent as code 216.
     */
    public void setIgnoreScanMode(String address, boolean ignore) {
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            if (device.getConnectionState() != 3) {
                SdmHandler.log.print("DeviceHandler. setIsIgnoreScanMode device is not connected. quit\n");
                return;
            }
            SdmHandler.log.printf("DeviceHandler. setIsIgnoreScanMode device addess [%s], bRawMode:%B\n", address, ignore);
            Message msg = Message.obtain(null, 216);
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putBoolean("isIgnore", ignore);
            msg.setData(b);
            if (serviceBound) {
                bluetoothService.sendMessage(msg);
            }
        }
    }

    public int sendCommand(String address, byte[] data) {
        return doSendCommand(address, data, 0);
    }

    /**
     * Sends only the pairable flag, which the service reads as show_batt.
     */
    public void setShowBattery(String address) {
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            ScannerSettings params = device.getScannerSettings();
            if (params == null) {
                SdmHandler.log.print("DeviceHandler.scanParams is null\n");
                return;
            }
            SdmHandler.log.print("DeviceHandler.setShowBattery\n");
            Message msg = Message.obtain(null, 108);
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putBoolean("show_batt", params.pairable);
            msg.setData(b);
            if (serviceBound) {
                bluetoothService.sendMessage(msg);
            }
        }
    }

    /**
     * Returns 4 for a disconnected device, the BLE write result for BLE devices, and 0 otherwise,
     * including unknown addresses, LLRP devices and unbound sends. Devices of types 1 and 4 get a
     * copy of the bytes, so the caller may reuse its array.
     */
    public int doSendCommand(String address, byte[] data, int needAction) {
        SdmHandler.log.printf("doSendCommand[%s] - bytes\n", address);
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            if (device.getConnectionState() != 3) {
                SdmHandler.log.print("Remote device is not connected. quit\n");
                return 4;
            }
            if (deviceManager.isTrimbleDevice(address)) {
                deviceManager.sendTrimbleBytes(address, data);
            } else if (device.getDeviceType() != 1 && device.getDeviceType() != 4) {
                if (device.getDeviceType() != 5) {
                    BleDevice bleDevice = deviceStateStore.getBleDevice(deviceList.findDevice(address));
                    if (bleDevice != null) {
                        return bleDevice.writeData(data, needAction);
                    }
                }
            } else {
                Message msg = Message.obtain(null, 103);
                Bundle b = new Bundle();
                b.putString("address", address);
                b.putByteArray("data", data.clone());
                msg.setData(b);
                if (serviceBound) {
                    bluetoothService.sendMessage(msg);
                }
            }
        } else {
            SdmHandler.log.printf("DeviceHandler. Device %s not found in list\n", address);
        }
        return 0;
    }

    /**
     * Maps the setup record to the service's keys: description, with colons removed, becomes
     * remote_addr; address becomes pin; enabled becomes auto_connect; autoConnect becomes authen.
     */
    public void setupBluesnap(String address) {
        SdmHandler.log.print("DeviceHandler.setupBluesnap\n");
        Message msg = Message.obtain(null, 155);
        Bundle b = new Bundle();
        b.putString("address", address);
        b.putString("remote_addr", setupConfig.description.replace(":", ""));
        b.putString("pin", setupConfig.address);
        b.putBoolean("auto_connect", setupConfig.enabled);
        b.putBoolean("authen", setupConfig.autoConnect);
        msg.setData(b);
        if (serviceBound) {
            bluetoothService.sendMessage(msg);
        }
    }

    /**
     * Duration 0 is passed as is to showTimedMessage.
     */
    public void showNagMessage(String message) {
        CallbackSender callbacks = this.deviceUi;
        if (callbacks != null) {
            callbacks.showTimedMessage(message, 0);
        }
    }

    public void showMessage(String message, String address) {
        CallbackSender callbacks = this.deviceUi;
        if (callbacks != null) {
            callbacks.showDeviceMessage(address, message);
        }
    }

    /**
     * Returns true when the caller should post the scan. Branches are checked in order: pending
     * tag write, built-in type 6 write, monitor screen, clone screen, FN key, heartbeat. An
     * earlier branch hides the later ones.
     */
    boolean internalDataProcessing(String address, SioDevice device, String data, int builtInType) {
        long now = Calendar.getInstance().getTimeInMillis();
        String name = device != null ? device.getName() : "";
        SdmHandler.log.printf("internalDataProcessing.Addr:%s, Name:%s, BuiltIn:%d\n", address, name, builtInType);
        boolean writingTag = deviceStateStore.isWritingTag(device);
        boolean result = false;
        // During a tag write, a scan with a stored tag id triggers the write and is not posted.
        // With no stored id, the first scan shows a notice and later ones within the window are
        // posted.
        if (writingTag) {
            String tagToWrite = deviceStateStore.getTagToWrite(device);
            if (tagToWrite != null && !tagToWrite.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(() -> TagResultDialogs.showTagArrived(address, 0, 0));
                writeId(address, tagToWrite);
                SdmHandler.log.print("internalDataProcessing.writeEPC\n");
            } else if ((now - lastIgnoredScanTime) / 1000L > 4L) {
                SdmHandler.log.print("internalDataProcessing.Scanning is ignored when Writing Tag\n");
                showMessage("Scanning is ignored when Writing Tag", address);
                lastIgnoredScanTime = now;
            } else {
                result = true;
            }
        } else if (builtInType == 6) {
            if (isTryingToWriteEpcOnBuiltIn(data)) {
                SdmHandler.log.print("DeviceHandler.internalDataProcessing.try to write EPC to builtIn2\n");
                writeEpcBuiltIn(1, data);
                SdmHandler.log.print("internalDataProcessing.Write EPC Built-In process\n");
            } else {
                result = true;
            }
        } else if (monitorEpcOpened) {
            String deviceName = device != null ? device.getName() : "built-in";
            Intent intent = new Intent("scan_data_event");
            intent.putExtra("device_address", address);
            intent.putExtra("device_name", deviceName);
            intent.putExtra("scan_data", data);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SdmHandler.log.print("internalDataProcessing.isMonitorEPCOpened\n");
        } else if (cloneNdefReceive) {
            Intent intent = new Intent("scan_data_event");
            intent.putExtra("scan_data", data);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SdmHandler.log.print("internalDataProcessing.Scanning is ignored when cloning id\n");
        } else if (ScannerHandler.isDualModeScanfob(device.getName()) && data.equals("FN")) {
            // FN presses alternate between the two soft-input toggles: the first press uses flag 2
            // and the second uses flag 1.
            if (++fnPressCount % 2 == 0) {
                deviceManager.toggleSoftInputWithFlag1();
            } else {
                deviceManager.toggleSoftInputWithFlag2();
            }
            SdmHandler.log.print("internalDataProcessing.FN\n");
        } else {
            String tag = heartbeatTag;
            if (tag != null && tag.length() > 0 && heartbeatTag.equals(data)) {
                // A heartbeat arms the monitor only when sniffLevel is above 0 and no monitor
                // timer is running.
                if (device.getScannerSettings().sniffLevel > 0 && deviceStateStore.getStreamMonitorTimer(device) == null) {
                    startStreamMonitor(address);
                }
                SdmHandler.log.print("internalDataProcessing.HeartbeatTag\n");
            } else {
                result = true;
            }
        }
        SdmHandler.log.printf("internalDataProcessing: %B\n", result);
        return result;
    }

    /**
     * Commands 2 and 3 save a changed setting and are sent as code 183. Command 5 only saves the
     * button action that processITagData reads and returns without sending. Returns 1 only when a
     * known device's command could not be sent because the service is unbound.
     */
    public int sendITagCmd(String address, int cmd, int param) {
        SdmHandler.log.printf("DeviceHandler. sendITagCmd[%s] cmd:%d param:%d\n", address, cmd, param);
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            ScannerSettings params = device.getScannerSettings();
            if (cmd == 2) {              //ALARM_SWITCH
                int cur_param = params.pairTimeout;
                if (cur_param != param) {
                    SdmHandler.log.printf("DeviceHandler. sendITagCmd[%s] Updated ALARM_SWITCH param:%d -> %d\n", address, cur_param, param);
                    params.pairTimeout = param;
                    deviceList.updateScannerSettings(address, params);
                }
            } else if (cmd == 5) {              //BUTTON_ACTION
                int cur_param = params.sniffLevel;
                if (cur_param != param) {
                    SdmHandler.log.printf("DeviceHandler. sendITagCmd[%s] Updated BUTTON_ACTION param:%d -> %d\n", address, cur_param, param);
                    params.sniffLevel = param;
                    deviceList.updateScannerSettings(address, params);
                }
                return 0;
            } else if (cmd == 3) { //WARNING_DISTANCE
                int cur_param = params.maxLength;
                if (cur_param != param) {
                    SdmHandler.log.printf("DeviceHandler. sendITagCmd[%s] Updated WARNING_DISTANCE param:%d -> %d\n", address, cur_param, param);
                    params.maxLength = param;
                    deviceList.updateScannerSettings(address, params);
                }
            }

            Message msg = Message.obtain(null, 183);
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putInt("cmd", cmd);
            b.putInt("param", param);
            msg.setData(b);
            if (serviceBound) {
                bluetoothService.sendMessage(msg);
                return 0;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Posting is turned off while the idle channel is enabled, and on again when it is disabled.
     */
    public void onSettingsOpened(String address, boolean enable_idle_channel) {
        ScannerHandler scanner = bluetoothService.getScanner(address);
        if (scanner != null) {
            SdmHandler.log.printf("DeviceHandler.settingsOpened: %s = %B\n", address, enable_idle_channel);
            scanner.setPostData(!enable_idle_channel);
        }
    }

    private void clearMessageStack() {
        SdmHandler.log.print("DeviceHandler.clearMSGStackIfDeviceConnected\n");
        BoundedList<String> stack = messageStack;
        if (stack != null && stack.size() > 0) {
            messageStack.clear();
        }
    }

    private void connectDelayed(String address, String name) {
        // Reconnects a device that the stream monitor disconnected; parseBluetoothState schedules
        // this 2300 ms after state 0.
        SdmHandler.log.print("DeviceHandler. Connect afrer 2300 ms");
        deviceManager.connect(address, name);
    }

    /**
     * The stopped state (5) is stored and reported only when a task actually existed.
     */
    void stopStreamMonitorTimer(String address) {
        SioDevice device = deviceList.findDevice(address);
        if (device != null) {
            Object[] params = {address, device.getName()};
            TimerTask taskStreamMonitor = deviceStateStore.getStreamMonitorTask(device);
            Timer timerStreamMonitor = deviceStateStore.getStreamMonitorTimer(device);
            SdmHandler.log.printf("stopStreamMonitorTimer [%s] %s\n", params);
            if (taskStreamMonitor != null) {
                SdmHandler.log.print("taskStreamMonitor.cancel()\n");
                taskStreamMonitor.cancel();
                deviceStateStore.setStreamMonitorTask(device, null);
                deviceStateStore.setStreamMonitorState(device, 5);
                CallbackSender.getInstance().onStreamMonitorState(address, 5);
            }
            if (timerStreamMonitor != null) {
                SdmHandler.log.print("timerStreamMonitor.cancel()\n");
                timerStreamMonitor.cancel();
                deviceStateStore.setStreamMonitorTimer(device, null);
            }
        }
    }

    /**
     * Unlike the single-device stop, this neither changes the monitor state nor notifies
     * listeners.
     */
    void stopStreamMonitorTimers() {
        SdmHandler.log.print("stopStreamMonitorTimers\n");
        if (deviceList != null) {
            ArrayList<SioDevice> dList = deviceList.getDevices();
            if (dList != null) {
                for (SioDevice device : dList) {
                    TimerTask taskStreamMonitor = deviceStateStore.getStreamMonitorTask(device);
                    Timer timerStreamMonitor = deviceStateStore.getStreamMonitorTimer(device);
                    if (taskStreamMonitor != null) {
                        SdmHandler.log.print("taskStreamMonitor.cancel()\n");
                        taskStreamMonitor.cancel();
                        deviceStateStore.setStreamMonitorTask(device, null);
                    }
                    if (timerStreamMonitor != null) {
                        SdmHandler.log.print("timerStreamMonitor.cancel()\n");
                        timerStreamMonitor.cancel();
                        deviceStateStore.setStreamMonitorTimer(device, null);
                    }
                }
            }
        }
    }

    /**
     * The interval is sniffLevel times 5000 ms; for example, 3 gives 15 s. The task stops its own
     * timer on the first run, so it fires once unless a heartbeat restarts it. When it fires, a
     * connected device is disconnected and marked with state 3, so the later state 0 schedules a
     * reconnect. Reported states are 1 (started), 2, 5 (stopped).
     */
    void startStreamMonitor(String address) {
        SioDevice device = this.deviceList.findDevice(address);
        if (device != null) {
            int interval = device.getScannerSettings().sniffLevel * 5000;
            if (interval > 0) {
                TimerTask taskStreamMonitor = new TimerTask() {
                    private void finishDisconnect(SioDevice monitored) {
                        bleSession.startReset(monitored);
                    }

                    private void finishDisconnectDelayed(SioDevice monitored) {
                        new Handler().postDelayed(() -> finishDisconnect(monitored), 200L);
                    }

                    @Override
                    public void run() {
                        SdmHandler.log.printf("StartStreamMonitor.run() (%s)\n", address);
                        SioDevice monitored = deviceList.findDevice(address);
                        if (monitored != null) {
                            stopStreamMonitorTimer(address);
                            boolean bNeedDisconnect = heartbeatTag.length() > 0 && monitored.getScannerSettings().sniffLevel > 0;
                            SdmHandler.log.printf("bNeedDisconnect:%B\n", bNeedDisconnect);
                            if (bNeedDisconnect) {
                                deviceStateStore.setStreamMonitorState(monitored, 2);
                                if (monitored.getConnectionState() == 3) {
                                    SdmHandler.log.printf("StartStreamMonitor.run() (%s) Connected\n", address);
                                    CallbackSender.getInstance().onStreamMonitorState(address, 2);
                                    deviceStateStore.setStreamMonitorState(monitored, 3);
                                    // Devices that isEub4 accepts are asked by their scanner to
                                    // disconnect and then reset through bleSession 200 ms later.
                                    // Other devices are disconnected through the manager.
                                    if (ScannerHandler.isEub4(monitored.getName())) {
                                        ScannerHandler scanner = bluetoothService.getScanner(address);
                                        if (scanner != null) {
                                            SdmHandler.log.print("DeviceHandler.startDisconnect EUB4");
                                            scanner.startDisconnect();
                                        }
                                        new Handler(Looper.getMainLooper()).post(() -> finishDisconnectDelayed(monitored));
                                        return;
                                    }
                                    deviceManager.disconnect(address);
                                }
                            }
                        }
                    }
                };
                deviceStateStore.setStreamMonitorTask(device, taskStreamMonitor);
                Timer timer = new Timer();
                long period = interval;
                timer.scheduleAtFixedRate(taskStreamMonitor, period, period);
                deviceStateStore.setStreamMonitorTimer(device, timer);
                CallbackSender.getInstance().onStreamMonitorState(address, 1);
            }
        }
    }

    /**
     * Called by the device manager screen after the common options changed, and by the device
     * settings' "assign fingerprint" action. The tree holds no behaviour for either (no command of
     * the service or the drivers matches): they are only logged.
     */
    public void setScanningEnabled(boolean enabled) {
        SdmHandler.log.printf("DeviceHandler.setScanningEnabled: %B\n", enabled);
    }

    public void setAssignMode(String address, boolean on) {
        SdmHandler.log.printf("DeviceHandler.setAssignMode[%s]: %B\n", address, on);
    }
}
