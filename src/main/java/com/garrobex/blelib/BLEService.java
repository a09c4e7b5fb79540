/*
 * Runs a bound Android service that owns Bluetooth LE connections and sends client requests for
 * them through one command queue. Requests arrive in handleMessage as Message codes and become
 * queued commands (connect, disconnect, notify, read, write), which triggerNextCommand starts.
 * GATT events come back through broadcast and onStateChanged. They advance the queue with
 * processNextCommand and go to the single ClientMessenger set by setClient, each tagged with
 * messageId. initialize creates the connection list, the address-to-name map and the queue, which
 * every path shares; after closeConnections nulls the list, the connect, disconnect and
 * auto-reconnect paths do nothing. A receiver for adapter state drops connections when Bluetooth
 * turns off and re-arms auto-reconnect when it turns on, while scanner hits drive tryReconnect.
 */
package com.garrobex.blelib;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import common.BleClient;
import gatt.CharacteristicUtil;
import com.garrobex.blelib.ClientMessenger;
import com.garrobex.blelib.ConnectionStatusFormatter;
import common.ConcurrentList;
import com.garrobex.blelib.DeviceInfo;
import gatt.GattService;
import com.garrobex.blelib.BleEventListener;
import logging.Logger;

/**
 * Implements both BleConnection.ConnectionCallback and BleEventListener, so connections and the
 * scanner report into this one instance.
 */
@SuppressLint("NewApi")
public class BLEService extends Service implements BleConnection.ConnectionCallback, BleEventListener {
    final static private String LOG_TAG = BLEService.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; setLogger swaps it, and CMD_LOGGING resets and
     * reopens it in place.
     */
    public static Logger logger = new Logger();

    public static int mode = 1;
    /**
     * Fetched in onCreate after initialize has run; showNotification and releaseResources check it
     * for null before cancelling.
     */
    NotificationManager notificationManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created only by initialize, and only when an adapter was found, so it stays null on devices
     * without Bluetooth and every use checks for that.
     */
    BleScanner scanner=null;
    /**
     * Set to null by closeConnections; from then on, lookups through it return nothing and the
     * connect, disconnect and reconnect paths return early.
     */
    ConnectionList mConnectionList = null;
    DeviceList mRequestList = null;
    /**
     * Only stopReconnectTimers touches these two fields: it cancels them and clears them.
     */
    Timer reconnectTimer = null;
    TimerTask reconnectTask=null;
    BLEQueueHandler commandQueue;
    /**
     * Maps device address to the name the system reported at connect time, which may be null.
     * tryReconnect and showNotification iterate its keys, and CMD_DISCONNECT removes the entry.
     */
    HashMap<String, String> deviceNames =null;

    /**
     * Holds at most one reply messenger after a register, because registration clears the list
     * first; outgoing messages use client, not this list.
     */
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    /**
     * Every message that sendToClient sends carries messageId under the key "id"; both are
     * replaced together by setClient.
     */
    ClientMessenger client=null;
    long messageId = 0L;

    /**
     * Indexed by msg.what in handleMessage's first log line, so entry n must keep matching the
     * CMD_ constant with value n, from 1 to 13.
     */
    static final String commandNames[] = {"0", "CMD_REGISTER_CLIENT", "CMD_UNREGISTER_CLIENT",
            "CMD_CONNECT", "CMD_DISCONNECT",
            "CMD_CHATACTERISTICS_LIST", "CMD_SET_NOTIFY",
            "CMD_READ_CHARACTERISTIC", "CMD_WRITE_DATA_STRING",
            "CMD_WRITE_DATA_BINARY", "CMD_LOGGING", "CMD_STOP_SERVICE",
            "CMD_AUTO_RECONNECT", "CMD_WRITE_TIMEOUT" }; // debug info: the names of CMD_ as strings


    /**
     * Local Binding
     */
    LocalBinder binder = new LocalBinder();
    /**
     * getService hands back the running instance, so an in-process caller that binds can call its
     * public methods directly.
     */
    public class LocalBinder extends Binder {
        BLEService getService() {
            return BLEService.this;
        }
    }

    /**
     * Every bind gets the same LocalBinder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(LOG_TAG, "onBind");
        logger.log("BLEService:onBind\n");
        return binder;
    }


    /**
     * START_NOT_STICKY means the system does not recreate the service by itself if it is killed
     * after a start request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onStartCommand. flags: "+flags);
        return START_NOT_STICKY;
    }


    /**
     * The boolean from initialize is ignored, so the service keeps running without a scanner when
     * no adapter exists. The notification manager is fetched only afterwards.
     */
    @Override
    public void onCreate() {
        Log.d(LOG_TAG, "onCreate");
        logger.log("BLEService:onCreate\n");

        initialize();

        notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        showNotification(NOTIFY_SERVICE_STARTED, "");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        Log.d(LOG_TAG, "onRebind");
        logger.log("BLEService:onRebind\n");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(LOG_TAG, "onUnbind");
        logger.log("BLEService:onUnbind\n");
        return super.onUnbind(intent);
    }

    /**
     * releaseResources also calls stopSelf, which has no further effect here because the service
     * is already being destroyed.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        logger.log("BLEService:onDestroy\n");
        releaseResources();
    }


    /**
     * On STATE_OFF it stops reconnect work and tells every connection that its link is lost. On
     * STATE_ON it clears the connect-in-progress flag of auto-reconnect connections, because
     * tryReconnect skips any connection that still has that flag set. Intermediate states such as
     * turning on or turning off match neither branch.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
            if (state == BluetoothAdapter.STATE_OFF) {

                logger.log("BLEService:BluetoothAdapter.STATE_OFF\n");
                // Timers and any running scan are stopped before the connections are told they
                // were lost, so no reconnect attempt starts while the adapter is off.
                stopReconnectTimers();

                if (mConnectionList != null) {
                    for (int i = 0; i < mConnectionList.getSize(); i++) {
                        BleConnection bleConnection =  mConnectionList.getAt(i);
                        bleConnection.onConnectionLost();
                    }
                }
            }
            else if (state == BluetoothAdapter.STATE_ON) {
                logger.log("BLEService:BluetoothAdapter.STATE_ON\n");

                if (mConnectionList != null) {
                    for (int i = 0; i < mConnectionList.getSize(); i++) {
                        BleConnection bleConnection =  mConnectionList.getAt(i);
                        if (bleConnection != null && bleConnection.isAutoReconnect()) {
                            bleConnection.clearConnectInProgress();
                        }
                    }
                }
                resetState();
            }
        }
    };

    private void resetState() {
    }


    /**
     * Builds the shared lists and queue, registers the adapter-state receiver and resolves the
     * adapter. It returns false when no adapter can be obtained. The lists are created first, so
     * the receiver and later calls find them even when the adapter lookup then fails; the receiver
     * stays registered in that case until deinitialize removes it.
     */
    public boolean initialize() {
        Log.d(LOG_TAG, "initialize");

        mConnectionList = new ConnectionList(new ConcurrentList<BleConnection>());
        mRequestList = new DeviceList(new ConcurrentList<>());
        commandQueue = new BLEQueueHandler(mConnectionList);
        deviceNames = new HashMap<String, String>();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED stops other apps from
        // delivering to this receiver, while system broadcasts such as the adapter state change
        // still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothStateReceiver, filter, RECEIVER_NOT_EXPORTED);
        }
        else
        {
            this.registerReceiver(bluetoothStateReceiver, filter);
        }

        BluetoothManager bluetoothManager = null;
        // Any exception while looking up the manager is swallowed, which leaves the manager null
        // and makes initialize return false below.
        try {
            bluetoothManager = (BluetoothManager) this.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        }
        catch (Exception e) {

        }

        if (bluetoothManager != null)
            bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            return false;
        }

        // The service passes itself as the listener, so the scanner's onDeviceFound reaches
        // tryReconnect.
        if (scanner == null)
            scanner = new BleScanner(bluetoothAdapter, mRequestList, this);

        return true;
    }


    /**
     * Central dispatch for connection events. Depending on the action it advances the queue,
     * clears a device's queue, sends a status report and forwards service lists. After that it
     * always hands the action to sendGattEventToClient, which sends a client message only for the
     * actions it maps.
     */
    @Override
    public void broadcast(String deviceAddress, String action, String strValue, int intValue, byte[] bytes) {

        logger.logFormat("BLEService.OnBLEData:[%s] Action:%s:  %s\n", deviceAddress, action, strValue);

        // Connected: the next queued command is started right away, so commands queued behind the
        // CONNECT command for this device begin.
        if (ACTION_GATT_CONNECTED.equals(action)) {
            logger.log("BLEService:ACTION_GATT_CONNECTED\n");
            processNextCommand();
            resetState();
            showNotification(NOTIFY_CONNECT_DEVICE, deviceAddress);
        }
        else if (ACTION_GATT_DISCONNECTED.equals(action) || ACTION_GATT_ERROR.equals(action) || ACTION_GATT_FAIL.equals(action) || ACTION_GATT_LOST.equals(action)) {
            // Any kind of link end drops the pending commands of this device only, so the
            // processNextCommand below can go on with other devices' queues.
            commandQueue.clearQueue(deviceAddress);

            resetState();

            // ACTION_GATT_LOST matches neither FAIL nor ERROR in the chain below, so it ends in
            // the else branch too. The client gets two status messages, first
            // NOTIFY_CONNECTION_LOST (5) and then NOTIFY_DISCONNECT_DEVICE (3).
            if (ACTION_GATT_LOST.equals(action)) {
                logger.log("BLEService:ACTION_GATT_LOST\n");
                showNotification(NOTIFY_CONNECTION_LOST, deviceAddress);
            }

            if (ACTION_GATT_FAIL.equals(action)) {
                logger.log("BLEService:ACTION_GATT_FAIL\n");
                showNotification(NOTIFY_CONNECTION_FAILED, deviceAddress);
            }
            else if (ACTION_GATT_ERROR.equals(action)) {
                logger.log("BLEService:ACTION_GATT_ERROR\n");
                showNotification(NOTIFY_LIB_ERROR, deviceAddress);
            }
            else {
                logger.log("BLEService:ACTION_GATT_DISCONNECTED\n");
                showNotification(NOTIFY_DISCONNECT_DEVICE, deviceAddress);
            }
            processNextCommand();
        }
        else if (ACTION_GATT_CONNECTING.equals(action)) {
            logger.log("BLEService:ACTION_GATT_CONNECTING\n");
        }
        else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            logger.log("BLEService:ACTION_GATT_SERVICES_DISCOVERED\n");
            BleConnection conn;

            ArrayList<GattService> serviceList = null;
            if (mConnectionList != null) {
                conn = mConnectionList.findByName(deviceAddress);
                if (conn != null) {
                    BluetoothGatt gatt = conn.getGatt();
                    serviceList = conn.loadServices(gatt);

                    // Runs only after loadServices has read the list from the same gatt.
                    BleConnection.refreshDeviceCache(gatt);

                    if (serviceList != null)
                        logger.logFormat("BLEService:getServices : %d\n", serviceList.size());
                    else
                        logger.log("BLEService:getServices : NULL\n");

                }
            }

            Message msg = Message.obtain(null, MSG_SERVICES_DISCOVERED);
            Bundle bundle = new Bundle();
            bundle.putString("address", deviceAddress);
            bundle.putSerializable("CharacteristicsList", serviceList);
            msg.setData(bundle);
            sendToClient(msg);
        }
        else if (ACTION_DATA_AVAILABLE_READ.equals(action)) {
            // The queue moves on only when the connection has no operations pending; otherwise the
            // event for the outstanding operation triggers processNextCommand later.
            logger.log("BLEService:DATA_AVAILABLE_READ\n");
            if (!isOperationWaiting(deviceAddress))
                processNextCommand();
        }
        else if (ACTION_DATA_AVAILABLE_CHANGED.equals(action)) {
            if (!isOperationWaiting(deviceAddress))
                processNextCommand();
        }
        else if (ACTION_GATT_CHARACTERISTIC_WRITE.equals(action)) {
            // bytes must not be null for a characteristic write event, because its length is
            // logged here.
            logger.logFormat("BLEService:WRITE CHARACTERISTIC END. status: %s, L=%d\n", intValue, bytes.length);
            if (!isOperationWaiting(deviceAddress))
                processNextCommand();
        }
        else if (ACTION_DATA_DESCRIPTION_WRITE.equals(action)) {
            logger.logFormat("BLEService:WRITE DESCRIPTION END. action: %s\n", action);
            if (!isOperationWaiting(deviceAddress))
                processNextCommand();
        }

        // Connected, disconnected, lost, fail and connecting have no mapping there, so for those
        // actions it only logs that no message was built.
        sendGattEventToClient(deviceAddress, action, strValue, intValue, bytes);
    }

    /**
     * Turns an event action into a client message code. It sends address, action, info (strValue),
     * status (intValue) and data (bytes) in one bundle; unmapped actions are logged and dropped.
     */
    private void sendGattEventToClient(String address, String action, String strValue, int intValue, byte[] bytes) {

        Message msg = null;
        if (ACTION_GATT_ERROR.equals(action)) {
            msg = Message.obtain(null, MSG_GATT_ERROR);
        }
        else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            msg = Message.obtain(null, MSG_GATT_SERVICES_DISCOVERED);
        }
        else if (ACTION_DATA_AVAILABLE_READ.equals(action)) {
            msg = Message.obtain(null, MSG_GATT_DATA_AVAILABLE_READ);
        }
        else if (ACTION_DATA_AVAILABLE_CHANGED.equals(action)) {
            msg = Message.obtain(null, MSG_GATT_DATA_AVAILABLE_CHANGED);
        }
        else if (ACTION_GATT_CHARACTERISTIC_WRITE.equals(action)) {
            msg = Message.obtain(null, MSG_GATT_CHARACTERISTIC_WRITE);
        }
        else if (ACTION_DATA_DESCRIPTION_WRITE.equals(action)) {
            msg = Message.obtain(null, MSG_GATT_DESCRIPTION_WRITE);
        }
        else if (ACTION_GATT_STATE.equals(action)) {
            msg = Message.obtain(null, MSG_GATT_STATE);
        }

        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putString("action", action);
            bundle.putString("info", strValue);
            bundle.putInt("status", intValue);
            bundle.putByteArray("data", bytes);
            msg.setData(bundle);
            sendToClient(msg);
        }
        else
        {
            logger.log("BLEService:SendMessageToLibHandlerFromConnection: msg == null\n");
        }
    }

    /**
     * Returns true only when a connection exists for the address and reports at least one pending
     * operation. An unknown or null address yields false, so callers go on and start the next
     * command.
     */
    private boolean isOperationWaiting(String deviceAddress) {
        BleConnection bleConnection = findConnection(deviceAddress);

        boolean result = bleConnection != null && bleConnection.getPendingOperations() > 0;
        if (result) {
            logger.logFormat("BLEService:isOperationWaiting: %B\n", result);
        }
        return result;
    }

    /**
     * Used right after a client request is queued. It keeps pulling from
     * commandQueue.triggerNextCommand while the returned command has a retry count above 0, and
     * stops on null or on a count of 0 or less. A count of 8 is reported only when
     * BLEQueueHandler.retryCount is 2; every other count is reported. For example, a command
     * returned with count 0 is reported and ends the loop.
     */
    void triggerNextCommand() {
        logger.log("BLEService:triggerNextCommandWpar - Start. \n");

        boolean looping = true;
        BleMessage cmd;

        while (looping == true) {
            cmd = commandQueue.triggerNextCommand();
            if (cmd != null) {
                logger.logFormat("BLEService:triggerNextCommandWpar. cmd.status=%d\n", cmd.getRetryCount());
                if (cmd.getRetryCount() > 0)
                    looping = true;
                else
                    looping = false;

                if  (cmd.getRetryCount() == 8) {
                    if (BLEQueueHandler.retryCount == 2) {
                        sendCommandResult(cmd);
                    }
                }
                else {
                    sendCommandResult(cmd);
                }
            }
            else {
                logger.log("BLEService:triggerNextCommandWpar. cmd=null\n");
                if (commandQueue.isCommandInProgress())
                    logger.log("BLEService:triggerNextCommandWpar.cmd=null InProgress\n");
                looping = false;
            }
        }

        logger.log("BLEService:triggerNextCommandWpar - End. \n");
    }

    /**
     * Used after connection events and timeouts. Each command returned by
     * commandQueue.processNextCommand is reported, and the loop goes on while its retry count is 1
     * or more. It ends on null or a count below 1, and cnt records how many pulls were made; for
     * example, one command with count 0 gives cnt 1.
     */
    void processNextCommand() {
        logger.log("BLEService:process NextCommandWpar - Start. \n");

        BleMessage cmd;
        int cnt = 0;
        while (true) {
            cnt++;
            cmd = commandQueue.processNextCommand();
            if (cmd != null) {
                logger.logFormat("BLEService:process NextCommandWpar.cmd.status=%d\n", cmd.getRetryCount());
                sendCommandResult(cmd);
                if (cmd.getRetryCount() < 1)
                    break;
            }
            else {
                if (commandQueue.isCommandInProgress())
                {
                    logger.log("BLEService:processNextCommandWpar.cmd=null. InProgress\n");
                }
                break;
            }
        }

        logger.logFormat("BLEService:process NextCommandWpar - End [cnt: %d]. \n", cnt);
    }

    /**
     * Sends a finished or failed command to the client as MSG_COMMAND_RESULT. The command's retry
     * count travels as "status", its text as "error_message", its name as "characteristic" and its
     * tag as "service". The data keys are set only when present.
     */
    void sendCommandResult(BleMessage cmd) {
        if (cmd != null) {
            Message msg = Message.obtain(null, MSG_COMMAND_RESULT);
            if (msg != null) {
                Bundle bundle = new Bundle();
                bundle.putString("address", cmd.getAddress());
                bundle.putInt("status", cmd.getRetryCount());
                bundle.putString("error_message", cmd.getText());
                bundle.putString("characteristic", cmd.getName());
                bundle.putString("service", cmd.getTag());
                String data_str = cmd.getExtra();
                if (data_str != null)
                    bundle.putString("data_str", data_str);
                ByteBuffer data_bytes = cmd.getBuffer();
                if (data_bytes != null)
                    bundle.putByteArray("data_bytes", ((ByteBuffer)data_bytes).array());
                bundle.putBoolean("data_bool", cmd.isFlag());
                // The enum ordinal of the owner is sent, so reordering that enum changes the
                // numbers clients receive.
                bundle.putInt("cmd_type", cmd.getOwner().ordinal());
                msg.setData(bundle);
                sendToClient(msg);
            }
        }
    }



    /**
     * A timed-out operation is treated like a finished one: the queue moves on so later commands
     * are not held up.
     */
    @Override
    public void onOperationTimeout(String deviceAddress) {
        logger.logFormat("BLEService:OnBleOperationTimeout: %s\n", deviceAddress);
        processNextCommand();
    }

    /**
     * The signal strength is ignored; every scan hit only starts a reconnect pass over the known
     * devices.
     */
    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        tryReconnect(device.getAddress());
    }

    /**
     * Connection status changes go to the client as MSG_GATT_STATE, with the device name in "info"
     * and the raw status in "status" and no data bytes.
     */
    @Override
    public void onStateChanged(String deviceAddress, String deviceName, int status) {
        Log.d(LOG_TAG, "OnBleConnectionStatus: addr: " + deviceAddress + "  status:[" + status + "] name: " + deviceName);
        logger.logFormat("BLEService:OnBleConnectionStatus: %s\n", ConnectionStatusFormatter.format(status));
        sendGattEventToClient(deviceAddress, ACTION_GATT_STATE, deviceName, status, null);
    }

    @Override
    public void onScanResult(ScanResult result) {

    }

    @Override
    public void onScanStopped() {

    }

    // hint: setAutoConnect("all")
    public void setAutoConnect(String deviceAddress, boolean auto_connect) {
        logger.logFormat("BLEService:setAutoConnect. Addr=%s, Reconnect=%B\n", deviceAddress, auto_connect);
        if (mConnectionList != null) {
            if (deviceAddress.equals("all")) {
                for (int i = 0; i < mConnectionList.getSize(); i++) {
                    BleConnection bleConnection = mConnectionList.getAt(i);
                    if (bleConnection != null)
                        bleConnection.setAutoReconnect(auto_connect);
                }
            }
            else {
                BleConnection bleConnection = mConnectionList.findByName(deviceAddress);
                if (bleConnection != null)
                    bleConnection.setAutoReconnect(auto_connect);
            }
        }
    }

    /**
     * Has no effect when no scanner exists because no adapter was found.
     */
    public void setScannerParams(boolean with_filter) {
        if (scanner != null) {
            logger.logFormat("BLEService:setScannerParams: %B\n", with_filter);
            scanner.setScanFilter(with_filter);
        }
    }
    /**
     * Reconnects at most one device per call. It picks the first deviceNames entry, in HashMap
     * order, that has auto-reconnect on, no connect in progress and a status other than 3 (the
     * value showNotification counts as connected). foundAddress is only logged, so the device
     * picked need not be the one that was lost.
     */
    private void tryReconnect(final String foundAddress) {
        BleConnection bleConnection;

        int size = deviceNames.size();
        logger.logFormat("BLEService:FindAndTryToConnect.[size devices = %d] addr:%s\n", size, foundAddress);

        if (mConnectionList != null) {
            for (String addr : deviceNames.keySet()) {
                bleConnection = mConnectionList.findByName(addr);
                if (bleConnection != null) {
                    if (bleConnection.isAutoReconnect()
                            && !bleConnection.isConnectInProgress()
                            && bleConnection.getConnectionStatus() != 3) {
                        logger.logFormat("BLEService:reconnect. addr:%s\n", bleConnection.getDeviceAddress());
                        bleConnection.reconnect();
                        return;
                    }
                }
            }
        }

        // Only an empty name map stops timers and scanning. When devices are known but none
        // qualifies, scanning goes on so that a later hit can retry.
        if (size < 1) {
            stopReconnectTimers();
        }
    }

    /**
     * Every step checks for null and clears its field, so repeated calls, as from deinitialize
     * after an adapter STATE_OFF, only log again.
     */
    public void stopReconnectTimers() {
        logger.log("BLEService:Reconnect stopTaskTimerMode\n");
        if (this.reconnectTask != null) {
            this.reconnectTask.cancel();
            this.reconnectTask = null;
        }

        if (this.reconnectTimer != null) {
            this.reconnectTimer.cancel();
            this.reconnectTimer = null;
        }

        if (scanner != null && scanner.isScanning()) {
            scanner.scanWithDefaultTimeout(false);
        }
    }

    final Handler handler = new Handler();


    /**
     * Releases connections from the last to the first, then clears and nulls the list. Afterwards
     * findConnection returns null and releaseResources skips its cleanup block on any later call.
     */
    void closeConnections() {
        if (mConnectionList != null) {
            logger.logFormat("BLEService:Close. n=%d\n", mConnectionList.getSize());
            for (int i = mConnectionList.getSize()-1; i >= 0; i--)
            {
                BleConnection mConn = mConnectionList.getAt(i);
                mConn.release();
            }
            mConnectionList.clear();
            mConnectionList = null;
        }
    }

    /**
     * Cancels any posted notification with NOTIFICATION_ID, builds a text and a title that are
     * only logged, and reports the outcome to the client as MSG_SERVICE_STATUS.
     * NOTIFY_STOP_SERVICE returns right after the cancel, with no client message.
     */
    @SuppressLint("DefaultLocale")
    public void showNotification(int notifyOption, String deviceAddress) {


        if (notificationManager != null) {
            try {
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception e) {
            }
        }

        if (notifyOption == NOTIFY_STOP_SERVICE) {
            logger.log(String.format("BLEService:showNotification stopSelf\n"));
            return;
        }

        Context ctx;
        String title = "", text;
        ctx = this.getApplicationContext();

        switch (notifyOption) {
            case NOTIFY_STOP_SERVICE:
                text = "sioBLE: stopSelf service";
                break;
            case NOTIFY_SERVICE_STARTED:
                text = "sioBLE started!";
                break;
            case NOTIFY_STOP_ALL:
                text = "sioBLE stopped!";
                break;
            case NOTIFY_CONNECT_DEVICE:
                text = "sioBLE: connected device";
                break;
            case NOTIFY_DISCONNECT_DEVICE:
                text = "sioBLE: disconnected device";
                break;
            case NOTIFY_CONNECTION_FAILED:
                text = "sioBLE: connection failed";
                break;
            case NOTIFY_CONNECTION_LOST:
                text = "sioBLE: connection lost";
                break;
            case NOTIFY_LIB_ERROR:
                text = "sioBLE: gatt_error";
                break;
            default:
                text = "";
                break;
        }

        ArrayList<DeviceInfo> active_devices = new ArrayList<>();
        int cntDevices;
        String devInfo = "";
        BleConnection bleConnection;
        // A device counts as active only when its connection reports status 3. Each active device
        // adds a "[address] name" entry, and a newline comes before every entry after the first;
        // two devices give "[A] n1\n[B] n2".
        for (String addr : deviceNames.keySet()) {
            if (mConnectionList != null) {
                bleConnection = mConnectionList.findByName(addr);

                if (bleConnection != null && bleConnection.getConnectionStatus() == 3) {
                    String name = bleConnection.getDeviceName();
                    active_devices.add(new DeviceInfo(addr, name));
                    if (active_devices.size() > 1) devInfo += "\n";
                    devInfo += String.format("[%s] %s", addr, name);
                }
            }
        }
        if (ctx != null) {
            try {
                String.format("%d %s", active_devices.size(), ctx.getString(getResourceIdByName("com.garrobex.blelib", "string", "devices_connected")));
            } catch (Exception e) {
            }
        }
        cntDevices = active_devices.size();

        // The title comes from string resources looked up by name. If the lookup yields 0,
        // getString throws and the catch leaves the title empty. With 3 active devices the title
        // is "sioBLE: 3 " followed by the connected_devices string.
        if (ctx != null) {
            try {
                if (cntDevices == 0)
                    title = "sioBLE: " + ctx.getString(getResourceIdByName("com.garrobex.blelib", "string", "no_connected_devices"));
                else if (cntDevices == 1)
                    title = "sioBLE: " + ctx.getString(getResourceIdByName("com.garrobex.blelib", "string", "one_connected_device"));
                else if (cntDevices > 1)
                    title = String.format("sioBLE: %d %s", cntDevices, ctx.getString(getResourceIdByName("com.garrobex.blelib", "string", "connected_devices")));
            } catch (Exception e) {
            }
        }
        else
        {
            // English fallbacks, used only when no application context is available.
            if (cntDevices == 0)
                title = "sioBLE: no connected device";
            else if (cntDevices == 1)
                title = "sioBLE: 1 connected device";
            else if (cntDevices > 1)
                title = String.format("sioBLE: %d connected devices", cntDevices);
        }

        logger.log(String.format("BLEService.showNotification:%s (%s)\n%s\n", text, title, devInfo));

        // Sending status to the client:
        Message msg = Message.obtain(null, MSG_SERVICE_STATUS);
        Bundle bundle = new Bundle();
        bundle.putString("address", deviceAddress);
        bundle.putInt("status", notifyOption);
        bundle.putInt("cound_device", cntDevices);
        bundle.putSerializable("devices", active_devices);
        msg.setData(bundle);
        sendToClient(msg);
    }


    /**
     * Finds a resource id by reflection on packageName + ".R". It picks the nested class whose
     * name after "$" equals className (R$string gives "string") and reads the named static int
     * field from it. It returns 0 when the class, nested class or field is missing; the reflection
     * errors are logged, while a missing R class returns 0 without logging.
     */
    public int getResourceIdByName(String packageName, String className, String name) {
        Class r = null;
        int id = 0;
        try {
            int i;
            for (i=0; i<Class.forName(packageName + ".R").getClasses().length; i++)
            {
                if (Class.forName(packageName + ".R").getClasses()[i].getName().split("\\$")[1].equals(className)) {
                    r = Class.forName(packageName + ".R").getClasses()[i];
                    break;
                }
            }
            if (r != null) {
                // For a static field, Field.getInt ignores its argument, so passing the Class
                // object works.
                id = Class.forName(packageName + ".R").getClasses()[i].getField(name).getInt(Class.forName(packageName + ".R").getClasses()[i]);
                logger.log(String.format("+++ getResourseIdByName :%d\n", id));
            }
        } catch (ClassNotFoundException e) {
            id = 0;
        }
        catch (IllegalArgumentException e)
        {
            logger.logFormat("getResourseIdByName.IllegalArgumentException: %s\n", e.getMessage());
        }
        catch (SecurityException e)
        {
            logger.logFormat("getResourseIdByName.SecurityException: %s\n", e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            logger.logFormat("getResourseIdByName.IllegalAccessException: %s\n", e.getMessage());
        }
        catch (NoSuchFieldException e)
        {
            logger.logFormat("getResourseIdByName.NoSuchFieldException: %s\n", e.getMessage());
        }
        return id;
    }

    /**
     * Returns null when the address is null, when the list has been closed, or when no connection
     * matches.
     */
    BleConnection findConnection(String deviceAddress) {
        BleConnection bleConnection=null;

        if (deviceAddress != null && mConnectionList != null) {
            bleConnection = mConnectionList.findByName(deviceAddress);
        }
        return bleConnection;
    }


    /**
     * Stops reconnect work before unregistering. Unregistering a receiver that is not registered
     * throws IllegalArgumentException, which the catch turns into a log line.
     */
    public void deinitialize() {
        Log.d(LOG_TAG, "deinitialize");
        logger.log("BLEService:try to unregister BTReceiver\n");

        stopReconnectTimers();
        try {
            if (bluetoothStateReceiver != null)
                this.unregisterReceiver(this.bluetoothStateReceiver);
        }
        catch (Exception e) {
            logger.logFormat("BLEService:could not release receiver: %s\n", e.toString());
        }

        logger.log("BLEService:deinitialize end\n");
    }

    /**
     * Replaces the logger shared by every instance; l must not be null, because it is used right
     * after the assignment.
     */
    public void setLogger(Logger l) {
        Log.d(LOG_TAG, "setLogger");
        logger = l;
        logger.logFormat("BLEService.Logging: %B (%s)\n", (l != null), logger.getFileName());
    }

    /**
     * The cleanup block runs only while the connection list exists: it cancels the notification,
     * closes connections, unregisters the receiver, then reports NOTIFY_STOP_ALL. Because the list
     * is already null at that point, the report always carries 0 devices. Later calls only reach
     * stopSelf.
     */
    public void releaseResources() {
        if (mConnectionList != null) {
            Log.d(LOG_TAG, "releaseResource()");
            logger.log("BLEService:releaseResource()\n");

            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
            closeConnections();
            deinitialize();
            showNotification(NOTIFY_STOP_ALL, "");
        }
        stopSelf();
    }


    /**
     * messageId is stamped onto every later outgoing message, so a new client should call this
     * before expecting replies.
     */
    public void setClient(ClientMessenger client, long messageId) {
        this.client = client;
        this.messageId = messageId;
    }
    /**
     * Does nothing once the list is closed. bluetoothAdapter must be set, because the list exists
     * even when initialize found no adapter.
     */
    public void connectDevice(String address, boolean auto_reconnect) {
        if (mConnectionList != null) {
            // is alredy connected?
            BleConnection device = mConnectionList.findByName(address);
            // An existing connection for the address is released and leaves the list before the
            // new one is created.
            if (device != null) {
                // release and remove from list:
                device.release();
                mConnectionList.removeByName(address);
            }

            final BluetoothDevice mDevice = bluetoothAdapter.getRemoteDevice(address);
            if (mDevice == null) {
                logger.log("BLEService:Device not found.  Unable to connect.\n");
                return;
            }
            // The name is recorded before the connection is added, so tryReconnect and
            // showNotification can find this address even if addOrReplace returns false.
            deviceNames.put(address, mDevice.getName());
            BleConnection bleConnection = new BleConnection(mDevice, this, this, auto_reconnect);
            if (mConnectionList.addOrReplace(bleConnection)) {
                // clear pending commands of this device:
                commandQueue.clearQueue(address);
                // add Connect-Command to Queue:
                commandQueue.setCommandInProgress(false);

                commandQueue.addCommand(address, BleClient.CONNECT, auto_reconnect);

                // Client-driven paths start the queue with triggerNextCommand; event callbacks use
                // processNextCommand.
                triggerNextCommand();
            } else {
                logger.log("BLEService:mConnList.add = false\n");
            }
        }
    }


    /**
     * The "id" stamp is written before the null check; getData creates an empty bundle when none
     * is set. Without a client the message is recycled and lost, so events arriving before
     * setClient are dropped.
     */
    private void sendToClient(Message msg)
    {
        msg.getData().putLong("id", messageId);

        if (client != null) {
            client.send(msg);
        }
        else
        {
            logger.log("BLEService:SendMessToClient.msg.recycle()\n");
            msg.recycle();
        }
    }

    /**
     * Takes the command code from msg.what; the address defaults to the string "null" and is only
     * used for logging. Codes without a case, such as CMD_CHATACTERISTICS_LIST (5), are logged and
     * ignored.
     */
    public void handleMessage(Message msg) {

        Bundle bundle = msg.getData();
        String address = "null";
        if (bundle != null)
            address = bundle.getString("DeviceAddress", "null");

            logger.logFormat("BLEService:handleMessage [addr=%s] [cmd=%d]: %s\n", address, msg.what, commandNames[msg.what]);

            switch (msg.what) {

                case MSG_REGISTER_CLIENT:
                    Log.d(LOG_TAG, "IncomingProc.CMD_REGISTER_CLIENT: " + mClients.size());

                    // Registration keeps a single reply messenger by clearing the list before
                    // adding. The confirmation still goes through the client set by setClient, not
                    // through replyTo.
                    if (mClients.size() > 0) {
                        logger.logFormat("BLEService:CMD_REGISTER_CLIENT. size=%d\n", mClients.size());
                        mClients.remove(msg.replyTo);
                        mClients.clear();
                    }
                    mClients.add(msg.replyTo);

                    logger.logFormat("BLEService:handleMessage CMD_REGISTER_CLIENT: %d\n", mClients.size());

                    msg = Message.obtain(null, MSG_REGISTER_CLIENT);
                    sendToClient(msg);
                    break;

                case MSG_UNREGISTER_CLIENT:
                    Log.d(LOG_TAG, "CMD_UNREGISTER_CLIENT");
                    mClients.remove(msg.replyTo);

                    logger.logFormat("BLEService:handleMessage CMD_UNREGISTER_CLIENT: %d\n", mClients.size());

                    msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
                    sendToClient(msg);
                    break;

                case CMD_CONNECT:
                    if (bundle != null) {
                        String deviceAddress = bundle.getString("DeviceAddress");
                        boolean auto_reconnect = bundle.getBoolean("autoReconnect");
                        Log.d(LOG_TAG, "IncomingProc.CMD_CONNECT. Address:" + deviceAddress + "  autoReconnect:" + auto_reconnect);
                        connectDevice(deviceAddress, auto_reconnect);
                    }
                    break;

                // DISCONNECT is queued only while the connection reports status 2 or 3. The name
                // entry is removed in every case, which takes the address out of reconnect passes
                // and status counts even when nothing was queued.
                case CMD_DISCONNECT:
                    if (bundle != null) {
                        String deviceAddress = bundle.getString("DeviceAddress");
                        Log.d(LOG_TAG, "IncomingProc.CMD_DISCONNECT. Address: " + deviceAddress);
                        boolean disableTxNotification = bundle.getBoolean("disableTxNotification");
                        if (mConnectionList != null) {
                            BleConnection mConn = mConnectionList.findByName(deviceAddress);
                            if (mConn != null) {
                                int status = mConn.getConnectionStatus();
                                if  (status == 2 || status == 3) {
                                    commandQueue.addCommand(deviceAddress, BleClient.DISCONNECT, disableTxNotification);
                                    triggerNextCommand();
                                } else {
                                    logger.log("BLEService:CMD_DISCONNECT not connected");
                                }
                            } else {
                                logger.log("BLEService:CMD_DISCONNECT mConn=null\n");
                            }
                        } else {
                            logger.log("BLEService:CMD_DISCONNECT mConnList=null\n");
                        }
                        deviceNames.remove(deviceAddress);
                    } else {
                        logger.log("BLEService:CMD_DISCONNECT bundle=null\n");
                    }
                    break;

                case CMD_SET_NOTIFY:
                    if (bundle != null) {
                        String deviceAddress = bundle.getString("DeviceAddress");
                        String service = bundle.getString("Service");
                        String characteristic = bundle.getString("Characteristic");
                        boolean bEnable = bundle.getBoolean("bEnable");
                        logger.logFormat("BLEService:handleMessage CMD_SET_NOTIFY: [%B] %s\n", bEnable, CharacteristicUtil.describe(characteristic, characteristic));

                        // Queued first; if the device still has an operation pending, the next
                        // completion event starts it through processNextCommand.
                        commandQueue.addCommand(deviceAddress, BleClient.NOTIFY, service, characteristic, bEnable);
                        if (!isOperationWaiting(deviceAddress)) {
                            triggerNextCommand();
                        }
                        else {
                            logger.logFormat("BLEService:CMD_SET_NOTIFY - waiting ***** (%s)\n", deviceAddress);
                        }
                    }
                    break;

                case CMD_READ_CHARACTERISTIC:
                    if (bundle != null) {
                        String deviceAddress = bundle.getString("DeviceAddress");
                        String characteristic = bundle.getString("Characteristic");
                        String service = bundle.getString("Service");

                        // An empty string is passed as the extra value for a read.
                        commandQueue.addCommand(deviceAddress, BleClient.READ, service, characteristic, "");
                        if (!isOperationWaiting(deviceAddress))
                            triggerNextCommand();
                        else {
                            logger.logFormat("BLEService:CMD_READ_CHARACTERISTIC - waiting ***** (%s)\n", deviceAddress);
                        }
                    }
                    break;

                case CMD_WRITE_DATA_STRING:
                    if (bundle != null) {
                        String deviceAddress = bundle.getString("DeviceAddress");
                        String characteristic = bundle.getString("Characteristic");
                        String service = bundle.getString("Service");
                        String data = bundle.getString("data");

                        commandQueue.addCommand(deviceAddress, BleClient.WRITE_STRING, service, characteristic, data);
                        if (!isOperationWaiting(deviceAddress))
                            triggerNextCommand();
                        else
                            logger.logFormat("BLEService:CMD_WRITE_DATA_STRING - waiting ***** (%s)\n", deviceAddress);
                    }
                    break;

                case CMD_WRITE_DATA_BINARY:
                    if (bundle != null) {
                        String deviceAddress = bundle.getString("DeviceAddress");
                        String service = bundle.getString("Service");
                        String characteristic = bundle.getString("Characteristic");
                        byte[] data = bundle.getByteArray("data");

                        // The "data" byte array must be present, because ByteBuffer.wrap is given
                        // it directly.
                        commandQueue.addCommand(deviceAddress, BleClient.WRITE_BYTES, service, characteristic, ByteBuffer.wrap(data));
                        if (!isOperationWaiting(deviceAddress))
                            triggerNextCommand();
                        else
                            logger.logFormat("BLEService:CMD_WRITE_DATA_BINARY - waiting ***** (%s)\n", deviceAddress);
                    }
                    break;

                case CMD_LOGGING:
                if (bundle != null) {
                    boolean logging = bundle.getBoolean("enable");
                    String filename = bundle.getString("filename");
                    logger.logFormat("BLEService:Logging: %B (%s)\n", logging, filename);
                    // Enabling resets the logger and opens the given file; disabling resets it
                    // only when a file is open.
                    if (logging) {
                        logger.reset();
                        boolean res = logger.open(filename, true);
                        logger.logFormat("LIBHandler:gLogger.isOpened() result=%B\n", res);
                    }
                    else {
                        if (logger.isOpened())
                            logger.reset();
                    }
                    logger.logFormat("BLEService:Logging1: %B (%s)\n", logging, filename);
                }
                break;

                // The reply is sent before releaseResources, while the client is still set. The
                // later showNotification call only cancels the notification because of its early
                // return.
                case MSG_STOP_INTERNAL_SERVICE:
                {
                    logger.log("BLEService:MSG_STOP_SERVICE.stopSelf\n");
                    msg = Message.obtain(null, MSG_STOP_INTERNAL_SERVICE);
                    sendToClient(msg);
                    releaseResources();
                    showNotification(NOTIFY_STOP_SERVICE, "");
                    stopSelf();
                }
                break;

            // "DeviceAddress" must be present, since setAutoConnect calls equals on it; "all"
            // targets every connection.
            case CMD_AUTO_RECONNECT:
                if (bundle != null) {
                    String deviceAddress = bundle.getString("DeviceAddress");
                    boolean auto_connect = bundle.getBoolean("autoReconnect");
                    setAutoConnect(deviceAddress, auto_connect);
                }
                break;

                // Passes a per-device write timeout from the bundle to the queue; it is skipped
                // when the queue does not exist.
                case CMD_WRITE_TIMEOUT:
                if (bundle != null) {
                    if (commandQueue != null) {
                        String deviceAddress = bundle.getString("DeviceAddress");
                        long writeTimeout = bundle.getLong("WriteTimeout");
                        commandQueue.setWriteTimeout(deviceAddress, writeTimeout);
                    }
                }
                break;
            }
    }

    /**
     * The only notification id that showNotification and releaseResources cancel.
     */
    public static final int NOTIFICATION_ID = 1234;

    /**
     * Sent to the client as "status" in MSG_SERVICE_STATUS and chosen by showNotification's
     * switch.
     */
    public static final int NOTIFY_SERVICE_STARTED = 0;
    public static final int NOTIFY_STOP_ALL = 1;
    public static final int NOTIFY_CONNECT_DEVICE = 2;
    public static final int NOTIFY_DISCONNECT_DEVICE = 3;
    public static final int NOTIFY_CONNECTION_FAILED = 4;
    public static final int NOTIFY_CONNECTION_LOST = 5;
    public static final int NOTIFY_LIB_ERROR = 6;
    public static final int NOTIFY_STOP_SERVICE = -1;

    /**
     * Incoming command codes; each value is also its index in commandNames.
     */
    public static final int CMD_REGISTER_CLIENT = 1;
    public static final int CMD_UNREGISTER_CLIENT = 2;
    public static final int CMD_CONNECT = 3;
    public static final int CMD_DISCONNECT = 4;
    public static final int CMD_CHATACTERISTICS_LIST = 5;
    public static final int CMD_SET_NOTIFY = 6;
    public static final int CMD_READ_CHARACTERISTIC = 7;
    public static final int CMD_WRITE_DATA_STRING = 8;
    public static final int CMD_WRITE_DATA_BINARY = 9;
    public static final int CMD_LOGGING = 10;
    public static final int CMD_STOP_SERVICE = 11;
    public static final int CMD_AUTO_RECONNECT = 12;
    public static final int CMD_WRITE_TIMEOUT = 13;

    /**
     * These share the values 1, 2 and 11 with CMD_REGISTER_CLIENT, CMD_UNREGISTER_CLIENT and
     * CMD_STOP_SERVICE, so handleMessage's cases also match those commands and use the same codes
     * for their replies.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_STOP_INTERNAL_SERVICE = 11;

    public static final int MSG_GATT_DATA_AVAILABLE_READ = 107;
    public static final int MSG_GATT_DATA_AVAILABLE_CHANGED= 108;
    public static final int MSG_GATT_CHARACTERISTIC_WRITE= 109;
    public static final int MSG_GATT_DESCRIPTION_WRITE= 110;
    public static final int MSG_GATT_STATE= 114;

    /**
     * Both codes go out on every service discovery: 111 with the service list, then 106 with the
     * generic event bundle.
     */
    public static final int MSG_SERVICES_DISCOVERED = 111;
    public static final int MSG_GATT_SERVICES_DISCOVERED = 106;
    public static final int MSG_GATT_ERROR = 103;

    /**
     * Result of each queued command, built by sendCommandResult.
     */
    public static final int MSG_COMMAND_RESULT = 113;
    public static final int MSG_SERVICE_STATUS = 115;


    /**
     * Actions are compared with equals, so each string must match the value passed to broadcast
     * character for character, prefix included.
     */
    private final static String ACTION_GATT_CONNECTED = "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTED";
    private final static String ACTION_GATT_DISCONNECTED = "com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private final static String ACTION_GATT_LOST = "com.garrobex.bluetooth.le.ACTION_GATT_LOST";
    private final static String ACTION_GATT_CONNECTING = "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTING";
    private final static String ACTION_GATT_SERVICES_DISCOVERED = "com.garrobex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    private final static String ACTION_DATA_AVAILABLE_READ = "com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_READ";
    private final static String ACTION_DATA_AVAILABLE_CHANGED = "com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_CHANGED";
    private final static String ACTION_GATT_CHARACTERISTIC_WRITE = "com.garrobex.bluetooth.le.ACTION_GATT_CHARACTERISTIC_WRITE";
    private final static String ACTION_DATA_DESCRIPTION_WRITE = "com.garrobex.le.ACTION_DATA_DESCRIPTION_WRITE";
    private final static String ACTION_GATT_FAIL = "com.garrobex.bluetooth.le.ACTION_GATT_FAIL";
    private final static String ACTION_GATT_ERROR = "com.garrobex.bluetooth.le.ACTION_GATT_ERROR";
    private final static String ACTION_GATT_STATE = "com.garrobex.ACTION_GATT_STATE";

    @Override
    public void onError(int serviceNotification, String address) {
    }

}
