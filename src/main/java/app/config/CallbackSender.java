/*
 * Sends device, reader and app events from one shared instance to three kinds of receiver: a local
 * broadcast Intent, the listener set by init plus the extra listeners in callbacks, and the
 * DeviceMessageSink set by setDeviceHandler. Most send methods build an Intent with an action and
 * extras and pass it to sendIntent. sendIntent queues the broadcast on the main looper, then hands
 * the same Intent to onIntent for the listeners. Data and state events skip the Intent and post
 * deliver methods to the main looper, where mainCallback is called first and the list after it.
 * LLRP and built-in reader events become android.os.Message objects passed straight to the device
 * handler. init must run first, since broadcasts need its context and listener delivery needs its
 * mainCallback.
 */
package app.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garrobex.serialdevicemanager.DeviceManagerActivity;

import java.util.ArrayList;
import java.util.List;

import scanner.ScannerSettings;

import manager.LlrpManager;

import messaging.DeviceMessageSink;

public class CallbackSender implements IntentListener, DexCallback, OurCallback {
    /**
     * The one shared instance, created lazily by getInstance and never replaced or cleared in this
     * class.
     */
    private static CallbackSender _instance;
    /**
     * Extra listeners that get every event mainCallback gets, in list order and always after it.
     * They are iterated on the main thread inside the deliver methods, and clearCallbacks empties
     * the list.
     */
    List<IntentListener> callbacks = new ArrayList<IntentListener>();
    /**
     * Main listener set by init. Every path that posts listener work checks it for null first, so
     * while it is null no listener is notified, including those in callbacks.
     */
    IntentListener mainCallback = null;
    /**
     * Holds the same object as mainCallback when that object implements DexCallback. It is set
     * only by init and otherwise keeps its previous value.
     */
    DexCallback dexCallback = null;
    /**
     * Holds the same object as mainCallback when that object implements OurCallback. It is set
     * only by init and otherwise keeps its previous value.
     */
    OurCallback ourCallback = null;
    /**
     * Receives the LLRP and built-in reader messages. Each send that targets it is skipped
     * silently while it is null.
     */
    DeviceMessageSink deviceHandler;
    /**
     * Set by init. sendIntent only broadcasts while it is non-null, and onNotify reads the default
     * shared preferences through it.
     */
    Context context = null;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private CallbackSender() {
        AppCore.logger.log("SDM.CallbacksSender.create\n");
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CallbackSender getInstance() {
        if (_instance == null) {
            _instance = new CallbackSender();
        }

        return _instance;
    }

    public void sendBluetoothState(int state) {
        // The state goes in EXTRA_STATE. Like the other Intent senders, this goes through
        // sendIntent, so it reaches both local broadcast receivers and the listeners.
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_BLUETOOTH_STATE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", state);
        sendIntent(intent);
    }

    /**
     * Uses the same EXTRA_ADDRESS and EXTRA_STATE keys as the connection-state and stream-monitor
     * senders, so receivers tell these events apart only by action.
     */
    public void sendBoundStateChanged(String addr, final int state) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_BOUND_STATE_CHANGED";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", state);
        this.sendIntent(intent);
    }

    public void sendBuiltinSettings(int builtInReaderType) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_BUILTIN_SETTINGS";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", builtInReaderType);
        this.sendIntent(intent);
    }

    /**
     * Goes to the device handler as a Message, not as an Intent; sendDataToDeviceHandler sets out
     * the message layout.
     */
    public void sendDataToDevice(int builtInReaderType, String dataToSend) {
        sendDataToDeviceHandler(builtInReaderType, dataToSend);
    }

    /**
     * Called by onEvent for every state change, as well as by any direct caller.
     */
    public void sendConnectionState(String addr, int state) {
        final String intentAction = "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", state);
        sendIntent(intent);
    }

    public void sendStreamMonitorState(String addr, int state) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_STREAM_MONITOR_STATE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", state);
        sendIntent(intent);
    }

    public void sendSelectedDevice(final String address, String name, final int reason) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SELECTED_DEVICE";
        Intent intent = new Intent(intentAction);

        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_NAME", name);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_REASON", reason);
        sendIntent(intent);
    }

    /**
     * The address, the numeric id and the text travel as three separate extras, so receivers can
     * branch on EXTRA_ID without parsing the text.
     */
    public void sendError(final String addr, final int messageId, final String errStr) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_ERROR";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ID", messageId);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", errStr);
        sendIntent(intent);
    }

    public void sendBuiltinReaderInitialised() {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_BUILTIN_READER_INITIALISED";
        Intent intent = new Intent(intentAction);
        sendIntent(intent);
    }


    public void sendInitFinished() {
        AppCore.logger.log("CallbacksSender.onInitIsFinished\n");
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_INIT_IS_FINISHED";
        Intent intent = new Intent(intentAction);
        sendIntent(intent);
    }


    //--------------------------Llrp-------------------------------------------------
    public void sendLlrpData(String address, final String dataAsString, int reader_id
            , int rssi, final String epc) {
        // Message code for LLRP data. As passed to Message.obtain below, arg1 is always 0 and the
        // reader id travels as arg2.
        final int what = 412;
        AppCore.logger.logf("CallbacksSender.sendLlrpDataToDeviceHandler [addr:%s] strData:%s \n", address, dataAsString);

        Bundle b = new Bundle();
        b.putString("address", address);

        // With null text the bundle carries only the address, with no string, epc, data or rssi
        // keys. The data bytes are the text encoded with the platform default charset, not bytes
        // taken from the reader.
        if (dataAsString != null) {
            b.putString("string", dataAsString);
            b.putString("epc", epc);
            b.putByteArray("data", dataAsString.getBytes());
            b.putInt("rssi", rssi);
        }

        // Message.obtain takes a Message from the pool. It is handed straight to handleMessage on
        // the calling thread rather than being queued.
        android.os.Message msg = android.os.Message.obtain(null, what, 0, reader_id);
        msg.setData(b);
        if (deviceHandler != null) {
            deviceHandler.handleMessage(msg);
        }
    }

    /**
     * Maps a reader state to a message code and to the value passed as arg1; arg2 is always
     * messageID, which is 0. State 3 gives code 11113 with only the address in the bundle. State 5
     * gives 11113 plus the text. State 6 gives 156 with arg1 6, and state 7 gives 113 with arg1 5.
     * Any other state, such as 4, gives 113 with arg1 4.
     */
    public void sendLlrpReaderState(String address, int readerState, String readerText) {
        int stateForSdk = readerState;
        int what;
        int messageID = 0;

        // State 3 is the only case whose bundle has no message text.
        if (readerState == 3) {
            Bundle b = new Bundle();
            b.putString("address", address);
            what = 11113;
            android.os.Message msg = android.os.Message.obtain(null, what, readerState, messageID);
            msg.setData(b);

            if (deviceHandler != null) {
                deviceHandler.handleMessage(msg);
            }
        } else if (readerState == 5) {
            // The log line also calls isSearchingReader on the LlrpManager instance before the
            // message is built, so that call runs on every state-5 event.
            AppCore.logger.logf("CallbacksSender.onLlrpReaderState [addr:%s] State:%d  isSearching: %B\n", address, readerState, LlrpManager.peekInstance().isSearchingReader());

            Bundle b = new Bundle();
            b.putString("address", address);
            b.putString("message", readerText);
            what = 11113;
            android.os.Message msg = android.os.Message.obtain(null, what, readerState, messageID);
            msg.setData(b);

            if (deviceHandler != null) {
                deviceHandler.handleMessage(msg);
            }
        } else if (readerState == 6) {
            // Assigning 6 keeps the incoming value, so arg1 is 6 either way.
            stateForSdk = 6;
            what = 156;

            Bundle b = new Bundle();
            b.putString("address", address);
            b.putString("message", readerText);
            AppCore.logger.logf("CallbacksSender.onLlrpReaderState [addr:%s] State:%d what:%d\n", address, stateForSdk, what);

            android.os.Message msg = android.os.Message.obtain(null, what, stateForSdk, messageID);
            msg.setData(b);
            if (deviceHandler != null) {
                deviceHandler.handleMessage(msg);
            }
        } else if (readerState == 7) {
            // state 7 is handed on as state 5
            stateForSdk = 5;
            what = 113;

            Bundle b = new Bundle();
            b.putString("address", address);
            b.putString("message", readerText);
            // The log shows the incoming state 7, while arg1 carries the mapped stateForSdk.
            AppCore.logger.logf("CallbacksSender.onLlrpReaderState [addr:%s] State:%d what:%d\n", address, readerState, what);

            android.os.Message msg = android.os.Message.obtain(null, what, stateForSdk, messageID);
            msg.setData(b);
            if (deviceHandler != null) {
                deviceHandler.handleMessage(msg);
            }
        } else {
            // Any state not matched above keeps its own value as arg1 under code 113, the same
            // code used for state 7.
            what = 113;

            Bundle b = new Bundle();
            b.putString("address", address);
            b.putString("message", readerText);
            AppCore.logger.logf("CallbacksSender.onLlrpReaderState [addr:%s] State:%d what:%d\n", address, stateForSdk, what);

            android.os.Message msg = android.os.Message.obtain(null, what, stateForSdk, messageID);
            msg.setData(b);
            if (deviceHandler != null) {
                deviceHandler.handleMessage(msg);
            }
        }
    }

    public void sendReadTagResponse(String addr, int reason, String msg) {
        final String intentAction = "com.garrobex.serialdevicemanager.action.READTAG_RESPONSE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_REASON", reason);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", msg);
        sendIntent(intent);
    }

    /**
     * The broadcast is queued on the main looper, so it goes out later even when this is called
     * from the main thread. onIntent then queues listener delivery behind it, so for one call the
     * broadcast task runs before the listener task. With no context the broadcast is dropped with
     * a log line, but listeners still get the Intent.
     */
    private void sendIntent(Intent intent) {
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                broadcastIntent(intent);
            });
        } else {
            AppCore.logger.log("CallbacksSender. context is null\n");
        }

        // Sits outside the context check, so listeners are reached before a context is set, as
        // long as mainCallback is.
        this.onIntent(intent);
    }

    /**
     * Posts deliverData, which sends text as type 1 or the raw bytes as type 2. Nothing is queued
     * while mainCallback is null, so the event is dropped rather than kept for later.
     */
    public void postReceivedData(final String address, final byte[] rawData, final int length, final int source, final String data) {
        if (mainCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                deliverData(address, data, length, source, rawData);
            });
        }
    }

    /**
     * The Intent carries only the address, with no data.
     */
    public void sendOnReceiveData(String address) {
        String intentAction;
        Intent intent;

        intentAction = "com.garrobex.serialdevicemanager.action.MSG_ON_RECEIVE_DATA";
        intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        this.sendIntent(intent);
    }


    /**
     * Passes its values to the listeners in the same order, without the text/raw split done by
     * deliverData.
     */
    public void postReceiveData(final String address, final int type, final int length, final int source, final int scanTrigger, final Object data) {
        if (mainCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                deliverReceivedData(address, type, length, source, scanTrigger, data);
            });
        }
    }

    /**
     * Works like postReceivedData, except that when the text is empty the raw bytes go out as type
     * 3 instead of 2.
     */
    public void postTagData(final String address, final byte[] rawData, final int length, final int source, final String data) {
        if (mainCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                deliverTagData(address, data, length, source, rawData);
            });
        }
    }

    /**
     * Runs on the main thread, and the third listener argument is always 0. For example, data
     * "ABC" gives onNotify(addr, 1, 0, length, source, "ABC"). Null or "" data gives
     * onNotify(addr, 2, 0, length, source, rawData), with rawData passed as given even if null.
     */
    private void deliverData(String addr, String data, final int length, final int source, final byte[] rawData) {
        if (data != null && data.length() > 0) {
            mainCallback.onNotify(addr, 1, 0, length, source, data);

            for (IntentListener callback : callbacks) {
                callback.onNotify(addr, 1, 0, length, source, data);
            }
        } else {
            mainCallback.onNotify(addr, 2, 0, length, source, rawData);

            for (IntentListener callback : callbacks) {
                callback.onNotify(addr, 2, 0, length, source, rawData);
            }
        }
    }

    /**
     * Runs on the main thread from the task onEvent posts. The reconnect check comes after every
     * listener has had onEvent. It is looked up in AppHolder on each call and skipped when absent.
     */
    private void notifyStateChanged(final String addr, final int state) {
        mainCallback.onEvent(addr, state);

        for (IntentListener callback : callbacks) {
            callback.onEvent(addr, state);
        }

        final AutoReconnectLastDevices alrd = AppHolder.getInstance().autoReconnect;
        if (alrd != null) {
            alrd.checkReconnectState();
        }
    }

    /**
     * Same selection as deliverData, with 3 instead of 2 for the raw case. Empty text such as ""
     * counts as no text.
     */
    private void deliverTagData(String addr, String data, final int length, final int source, final byte[] rawData) {
        if (data != null && data.length() > 0) {
            mainCallback.onNotify(addr, 1, 0, length, source, data);

            for (IntentListener callback : callbacks) {
                callback.onNotify(addr, 1, 0, length, source, data);
            }
        } else {
            mainCallback.onNotify(addr, 3, 0, length, source, rawData);

            for (IntentListener callback : callbacks) {
                callback.onNotify(addr, 3, 0, length, source, rawData);
            }
        }
    }

    /**
     * Runs on the main thread from the task onIntent posts, reaching mainCallback before the list.
     */
    private void deliverIntent(Intent intent) {
        mainCallback.onIntent(intent);

        for (IntentListener callback : this.callbacks) {
            callback.onIntent(intent);
        }
    }

    private void deliverReceivedData(String address, int type, int length, int source, int scanTrigger, Object data) {
        mainCallback.onNotify(address, type, length, source, scanTrigger, data);
        for (IntentListener callback : callbacks) {
            callback.onNotify(address, type, length, source, scanTrigger, data);
        }
    }

    /**
     * Uses the androidx LocalBroadcastManager, so the Intent reaches only receivers registered
     * with that manager in this process, not system-wide receivers.
     */
    private void broadcastIntent(Intent intent) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendDataFiltered(String addr, String dataStr) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_DATA_FILTERED";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_DATA", dataStr);
        sendIntent(intent);
    }

    /**
     * Done and failed share the MESSAGE_SCANNER_SETUP_DONE action and differ only in EXTRA_RESULT:
     * 0 here and 1 in sendScannerSetupFailed. Setup start has its own action.
     */
    public void sendScannerSetupDone(String address, String pvt_name) {
        AppCore.logger.logf("CallbacksSender.onScannerSetupDone [%s] %s \n", address, pvt_name);
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETUP_DONE";
        final int Result = 0;
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_NAME", pvt_name);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_RESULT", Result);

        sendIntent(intent);
    }

    public void sendScannerSetupFailed(String address, String pvt_name) {
        AppCore.logger.logf("CallbacksSender.onScannerSetupFailed [%s] %s \n", address, pvt_name);
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETUP_DONE";
        final int Result = 1;
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_NAME", pvt_name);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_RESULT", Result);

        sendIntent(intent);
    }

    public void sendScannerSetupStart(String address, String pvt_name) {
        AppCore.logger.logf("CallbacksSender.onScannerSetupStart [%s] %s \n", address, pvt_name);
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETUP_START";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_NAME", pvt_name);
        sendIntent(intent);
    }

    /**
     * On and off share MESSAGE_TEXT_INFO and differ only in EXTRA_VALUE, 1 here and 0 in
     * sendTextInfoOff.
     */
    public void sendTextInfoOn(String addr, String msg) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_TEXT_INFO";
        final int value = 1;
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", value);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", msg);
        sendIntent(intent);
    }

    public void sendTextInfoOff(String addr, String msg) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_TEXT_INFO";
        final int value = 0;
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", value);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", msg);
        sendIntent(intent);
    }

    public void sendLog() {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SEND_LOG";
        Intent intent = new Intent(intentAction);
        sendIntent(intent);
    }

    public void sendShowActivity(int id, int no) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SHOW_ACTIVITY";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ID", id);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", no);
        sendIntent(intent);
    }

    /**
     * When DeviceManagerActivity has an instance and is active, the message is shown there
     * directly on the calling thread and no Intent is sent, so listeners and broadcast receivers
     * see nothing. Otherwise MESSAGE_SHOW_DIALOG carries the text and the flag.
     */
    public void showDialog(String msg, int bDangerous) {
        if ((DeviceManagerActivity.instance != null) && (DeviceManagerActivity.isActive())) {
            AppCore.logger.log("CallbacksSender.onShowDialog.LOCAL\n");
            DeviceManagerActivity.instance.showMessageDialog(msg, bDangerous);
        } else {
            AppCore.logger.log("CallbacksSender.onShowDialog.GLOBAL \n");
            final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SHOW_DIALOG";
            Intent intent = new Intent(intentAction);
            intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", msg);
            intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", bDangerous);
            sendIntent(intent);
        }
    }

    /**
     * The listener onEvent runs later on the main thread through notifyStateChanged, while
     * sendConnectionState runs now. Every state change therefore also produces a connection-state
     * Intent, which is broadcast even while mainCallback is null if a context is set. The onEvent
     * task is queued first, so listeners see onEvent before that Intent.
     */
    @Override
    public void onEvent(String addr, final int state) {
        if (mainCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyStateChanged(addr, state);
            });
        }

        sendConnectionState(addr, state);
    }

    /**
     * The device list refresh and the reconnect check run synchronously before the Intent is
     * queued. The reconnect check is skipped whenever deviceList is null, even if autoReconnect
     * exists.
     */
    public void sendDeviceListUpdated() {
        if (AppHolder.getInstance().deviceList != null) {
            AppHolder.getInstance().deviceList.refresh();
            if (AppHolder.getInstance().autoReconnect != null) {
                AppHolder.getInstance().autoReconnect.checkReconnectState();
            }
        }

        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_LIST_UPDATED";
        Intent intent = new Intent(intentAction);
        sendIntent(intent);
    }

    /**
     * Only reaches listeners. The local broadcast is done by sendIntent, not here.
     */
    @Override
    public void onIntent(Intent intent) {
        if (mainCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                deliverIntent(intent);
            });
        }
    }

    public void sendCommonSettingsUpdated() {
        final String intentLabel = "com.garrobex.serialdevicemanager.MESSAGE_COMMON_SETTINGS_UPDATED";
        final Intent intent = new Intent(intentLabel);
        this.sendIntent(intent);
    }

    /**
     * The preference is read on every call and defaults to false. When collecting is on and the
     * navigator's handleScanData returns true, the event is consumed and no listener sees it.
     * Otherwise it goes on through postReceiveData.
     */
    @Override
    public void onNotify(final String address, final int dataType, final int errCode, final int result,
                         int source, Object data) {
        // Needs init to have set context, which is used here without a null check.
        boolean bCollectScan = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("collect_scan_data_sdm", false);
        AppCore.logger.logf("CallbacksSender.onReceiveData. bCollectScan = %B\n", bCollectScan);
        if (bCollectScan) {
            final AppHolder appS = AppHolder.getInstance();
            final Navigator nav = appS.getNavigator();
            if (nav.handleScanData(address, dataType, errCode, result, source, data)) {
                return;
            }
        }

        postReceiveData(address, dataType, errCode, result, source, data);
    }

    public void sendScannerSettingsUpdated(String address, ScannerSettings settings) {
        final String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETTINGS_UPDATED";
        final Intent intent = new Intent(intentAction);

        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        sendIntent(intent);
    }

    /**
     * The four write-result senders use the same two extras, address and EXTRA_STATE status, and
     * differ only in action.
     */
    public void sendWriteAfiResponse(String address, int status) {
        final String intentAction = "com.garrobex.serialdevicemanager.WRITEAFI_RESPONSE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", status);
        sendIntent(intent);
    }

    public void sendWriteEpcResponse(String address, int status) {
        final String intentAction = "com.garrobex.serialdevicemanager.WRITEEPC_RESPONSE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", status);
        sendIntent(intent);
    }

    public void sendWriteTagResponse(String address, int status) {
        final String intentAction = "com.garrobex.serialdevicemanager.action.WRITETAG_RESPONSE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", status);
        sendIntent(intent);
    }

    public void sendWriteTagWithReadCheckResponse(String address, int status) {
        final String intentAction = "com.garrobex.serialdevicemanager.action.WRITETAG_WITH_READ_CHECK_RESPONSE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", address);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", status);
        sendIntent(intent);
    }

    /**
     * The request is logged after it has been sent. Wrapping the formatted string in an Object
     * array makes it the single varargs value for the %s.
     */
    public void sendPurchaseRequest(final String purchaseRequest) {
        final String intentAction = "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_PURCHASE_REQUEST";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", purchaseRequest);
        sendIntent(intent);
        Object[] args = {String.format("purchaseRequest:\n%s", purchaseRequest)};
        AppCore.logger.logf("%s\n", args);
    }


    /**
     * Builds message code 312 with the reader type as arg1 and -1 as arg2, and always uses the
     * address "BuiltIn". With null text the bundle holds only that address. For example, type 2
     * with "X1" gives what 312, arg1 2, arg2 -1, and a bundle with address, string "X1" and the
     * bytes of "X1".
     */
    public void sendDataToDeviceHandler(int builtInReaderType, String dataToSend) {
        final int what = 312;
        final String address = "BuiltIn";
        AppCore.logger.logf("CallbacksSender.sendDataToDeviceHandler [BuiltInReaderType:%d] strData:%s \n", builtInReaderType, dataToSend);

        Bundle b = new Bundle();
        b.putString("address", address);

        if (dataToSend != null) {
            b.putString("string", dataToSend);
            b.putByteArray("data", dataToSend.getBytes());
        }
        android.os.Message msg = android.os.Message.obtain(null, what, builtInReaderType, -1);
        msg.setData(b);
        if (deviceHandler != null) {
            deviceHandler.handleMessage(msg);
        }
    }

    /**
     * The MESSAGE_PROGRESS senders differ in EXTRA_TYPE. It is 2 here with an empty title and
     * message, 0 in sendProgressTitled, and 1 in sendProgressMessage with an empty title.
     */
    public void sendProgress(String addr, int state) {
        String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_PROGRESS";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ID", state);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", 2);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TITLE", "");
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", "");
        this.sendIntent(intent);
    }

    /**
     * Uses a different action, action.MSG_PROGRESS, and passes the caller's type, title and
     * message through unchanged.
     */
    public void sendProgressUpdate(String addr, int state, int type, String title, String message) {
        String intentAction = "com.garrobex.serialdevicemanager.action.MSG_PROGRESS";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ID", state);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", type);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TITLE", title);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", message);

        this.sendIntent(intent);
    }

    /**
     * Sends an Intent with the given action and no extras, through the same broadcast and listener
     * paths.
     */
    public void sendRawAction(String intentAction) {
        Intent intent = new Intent(intentAction);
        sendIntent(intent);
    }

    public void sendDeviceFirmware(String addr, String fwVersion) {
        String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_FW";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", fwVersion);
        this.sendIntent(intent);
    }

    public void sendTruconnectMode(String addr, int state) {
        String intentAction = "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_TRUCONNECT_MODE";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", state);
        this.sendIntent(intent);
    }

    public void sendDeviceSerialNumber(String addr, String snStr) {
        String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_SN";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", snStr);
        this.sendIntent(intent);
    }

    public void sendBleNameUpdate(String addr, String pvtName) {
        String intentAction = "com.garrobex.serialdevicemanager.action.MSG_UPDATE_BLE_NAME";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_NAME", pvtName);
        sendIntent(intent);
    }

    /**
     * Replaces any previous handler. Passing null stops all LLRP and built-in reader messages,
     * since each send skips a null handler.
     */
    public void setDeviceHandler(DeviceMessageSink iDeviceMessageSinkInterface) {
        AppCore.logger.log("CallbacksSender.SetDeviceHandlerInterface\n");
        deviceHandler = iDeviceMessageSinkInterface;
    }


    public void sendBuiltinLevelUpdate(String addr, int barcodeLevel) {
        String intentAction = "com.garrobex.serialdevicemanager.action.MSG_UPDATE_BUILTIN_LEVEL";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", barcodeLevel);
        sendIntent(intent);
    }

    public void sendProgressTitled(String addr, int state, String title, String message) {
        String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_PROGRESS";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ID", state);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", 0);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TITLE", title);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", message);
        this.sendIntent(intent);
    }

    public void sendDeviceListUpdate(String addr) {
        String intentAction = "com.garrobex.serialdevicemanager.action.MSG_UPDATE_DEVICE_LIST";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        this.sendIntent(intent);
    }

    public void sendProgressMessage(String addr, int state, String message) {
        String intentAction = "com.garrobex.serialdevicemanager.MESSAGE_PROGRESS";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ID", state);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", 1);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_TITLE", "");
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", message);
        this.sendIntent(intent);
    }

    /**
     * Unlike showDialog, this always goes out as an Intent and never straight to the activity.
     */
    public void sendShowWarning(String msg, int bDangerous) {
        final String intentAction = "com.garrobex.serialdevicemanager.action.MSG_SHOW_WARNING";
        Intent intent = new Intent(intentAction);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE", msg);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", bDangerous);
        sendIntent(intent);
    }

    /**
     * Only the extra listeners are removed; mainCallback, context and the device handler keep
     * their values.
     */
    public void clearCallbacks() {
        AppCore.logger.log("CallbacksSender.clearCallbacks\n");
        callbacks.clear();
    }

    /**
     * Replaces the main listener and context on every call, while listeners already in callbacks
     * stay. If callback does not implement OurCallback or DexCallback, the cast throws
     * ClassCastException, which is caught and logged, and that field keeps its previous value. A
     * null callback casts to null without error.
     */
    public void init(final IntentListener callback, Context _context) {
        AppCore.logger.log("CallbacksSender.init\n");

        mainCallback = callback;
        this.context = _context;
        try {
            ourCallback = (OurCallback) callback;
        } catch (Exception exception) {
            AppCore.logger.log("CallbacksSender.init. iOurCallback not supported\n");
        }
        try {
            dexCallback = (DexCallback) callback;
        } catch (Exception exception) {
            AppCore.logger.log("CallbacksSender.init. iSdmDexCallback not supported\n");
        }
    }

    // The device handler's names for the events above (DeviceHandler.deviceUi).

    public void onData(String address, int dataType, int errCode, int result, int source, Object data) {
        // Goes through onNotify, so the collect-scan preference check applies.
        onNotify(address, dataType, errCode, result, source, data);
    }

    public void onRawData(String address, byte[] rawData, int length, int source, String data) {
        // Tag path: empty text makes the raw bytes go out as type 3.
        postTagData(address, rawData, length, source, data);
    }

    /** Text goes out as type 1, no text as the raw bytes of type 2. */
    public void onBinaryData(String address, byte[] rawData, int length, int source, String data) {
        // Posts the same task as postReceivedData.
        if (mainCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> deliverData(address, data, length, source, rawData));
        }
    }

    public void onScanProcessed(String address) {
        sendOnReceiveData(address);
    }

    public void onDataFiltered(String address, String data) {
        sendDataFiltered(address, data);
    }

    public void onConnectionState(String address, int state) {
        // Goes through onEvent, so listeners get both the state event and the connection-state
        // Intent.
        onEvent(address, state);
    }

    public void onStreamMonitorState(String address, int state) {
        sendStreamMonitorState(address, state);
    }

    public void onDeviceInfoChanged(String address) {
        sendDeviceListUpdate(address);
    }

    /**
     * startProgress sends type 0, updateProgress type 1 and stopProgress type 2, all on
     * MESSAGE_PROGRESS. onProgressEvent goes to the other progress action with the caller's type.
     */
    public void startProgress(String address, int state, String title, String message) {
        sendProgressTitled(address, state, title, message);
    }

    public void updateProgress(String address, int state, String message) {
        sendProgressMessage(address, state, message);
    }

    public void onProgressEvent(String address, int state, int type, String title, String message) {
        sendProgressUpdate(address, state, type, title, message);
    }

    public void stopProgress(String address, int state) {
        sendProgress(address, state);
    }

    /**
     * Setup start, done and failed map to the start action and to the shared done action with
     * result 0 or 1.
     */
    public void onSetupStarted(String address, String name) {
        sendScannerSetupStart(address, name);
    }

    public void onSetupDone(String address, String name) {
        sendScannerSetupDone(address, name);
    }

    public void onSetupFailed(String address, String name) {
        sendScannerSetupFailed(address, name);
    }

    public void onError(String address, int messageId, String text) {
        sendError(address, messageId, text);
    }

    public void onSerialNumber(String address, String serialNumber) {
        sendDeviceSerialNumber(address, serialNumber);
    }

    public void onFirmware(String address, String firmware) {
        sendDeviceFirmware(address, firmware);
    }

    /**
     * The name given here travels as EXTRA_NAME in the BLE name update Intent.
     */
    public void onDeviceHash(String address, String name) {
        sendBleNameUpdate(address, name);
    }

    /**
     * onBatteryLevel goes to MESSAGE_BATTERY_LEVEL and onBuiltInBatteryLevel to the built-in level
     * action; both carry the level in EXTRA_VALUE.
     */
    public void onBatteryLevel(String address, int level) {
        sendBatteryLevel(address, level);
    }

    public void onBuiltInBatteryLevel(String address, int level) {
        sendBuiltinLevelUpdate(address, level);
    }

    public void onTruConnectMode(String address, int mode) {
        sendTruconnectMode(address, mode);
    }

    /**
     * The reason and the read text go out as EXTRA_REASON and EXTRA_MESSAGE of the read-tag
     * response.
     */
    public void onReadUserData(String address, int reason, String data) {
        sendReadTagResponse(address, reason, data);
    }

    public void onWriteEpcResult(String address, int status) {
        sendWriteEpcResponse(address, status);
    }

    public void onWriteAfiResult(String address, int status) {
        sendWriteAfiResponse(address, status);
    }

    public void onWriteUserDataResult(String address, int status) {
        sendWriteTagResponse(address, status);
    }

    public void onWriteUserDataCheckedResult(String address, int status) {
        sendWriteTagWithReadCheckResponse(address, status);
    }

    public void purchase(String sku) {
        sendPurchaseRequest(sku);
    }

    /**
     * showDeviceMessage sends text info with value 1, and showShortDeviceMessage sends it with
     * value 0.
     */
    public void showDeviceMessage(String address, String text) {
        sendTextInfoOn(address, text);
    }

    public void showShortDeviceMessage(String address, String text) {
        sendTextInfoOff(address, text);
    }

    /**
     * durationMs becomes showDialog's second argument, so it reaches either the activity's dialog
     * call or EXTRA_VALUE of the dialog Intent.
     */
    public void showTimedMessage(String text, int durationMs) {
        showDialog(text, durationMs);
    }

    public void showLongMessage(String text, int durationMs) {
        showDialog(text, durationMs);
    }

    /**
     * The level goes in EXTRA_VALUE, not EXTRA_STATE, and the Intent uses the same two paths as
     * every other sender.
     */
    public void sendBatteryLevel(String addr, int value) {
        final String intentLabel = "com.garrobex.serialdevicemanager.MESSAGE_BATTERY_LEVEL";
        final Intent intent = new Intent(intentLabel);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS", addr);
        intent.putExtra("com.garrobex.serialdevicemanager.EXTRA_VALUE", value);
        this.sendIntent(intent);
    }
}
