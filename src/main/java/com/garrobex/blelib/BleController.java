/*
 * Connects app code to a bound BLEService and keeps a local list of connected devices. Public
 * calls check for a 17-character address and, where needed, a known device, then pack a Bundle
 * into a Message that goes straight to the service while bound. The service answers through
 * messageCallback. It drops answers that carry another client id, moves the rest to the main
 * thread, updates connectedDevices and passes events to the registered ClientCallback through
 * numeric codes in notifyClients. Scanner events from BleScanner reach the ScannerCallback the
 * same way. A multi-step name read is driven by each device's index: getTruBleName starts it,
 * processData and parseResult move it forward, and a delayed task ends it if it stalls; init must
 * come first.
 */
package com.garrobex.blelib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import com.garrobex.blelib.AutoConnectDevice;
import common.BleClient;
import com.garrobex.blelib.BleEventListener;
import gatt.BleGattClient;
import gatt.CharacteristicUtil;
import com.garrobex.blelib.ClientCallback;
import com.garrobex.blelib.ClientMessenger;
import common.ConcurrentList;
import gatt.ModeHandler;
import com.garrobex.blelib.ScanControl;
import com.garrobex.blelib.ScannerCallback;
import com.garrobex.blelib.CommandFormat;
import com.garrobex.blelib.ScanParser;
import logging.Logger;

/**
 * Turns off lint's API-level warnings for the whole class, so none of the platform calls below are
 * flagged for newer APIs.
 */
@SuppressLint("NewApi")
public class BleController implements BleGattClient,
        ScanControl,
        ModeHandler,
        BleEventListener
{
    /**
     * Used only by the constructor's Log.d call; it holds the service class's simple name.
     */
    private final static String TAG = BLEService.class.getSimpleName();

    /**
     * Fetched once in init and reused by later init calls; init returns 3 if the manager has no
     * adapter.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created lazily in init; every scan method returns false while this is null.
     */
    BleScanner bleController;

    /**
     * Set in onServiceConnected from the local binder, and used directly (not through a Messenger)
     * by sendToService, setScanFilter and unbindAndStopService.
     */
    BLEService bleService;
        /**
         * Gates sendToService: any command built while this is false is dropped without an error
         * reaching the caller.
         */
        boolean mIsBound;

    /**
     * Set by init; binding, starting and stopping the service all need it, so those paths require
     * init to have run.
     */
    Context context;

    /**
     * Static, so the constructor and setLogger replace the logger for every instance at once.
     */
    public static Logger logger ;

    /**
     * Holds only devices the service reported with status 3. findDevice and isDeviceConnected
     * match exact addresses against it, and most write/read calls return 4 when an address is
     * missing here.
     */
    ArrayList<BleDeviceInfo> connectedDevices;
    /**
     * Passed to BleScanner and handed back with every found device or scan result.
     */
    DeviceList listener;

    /**
     * The setter clears before adding, so through setClientCallbacks at most one callback is
     * registered at a time.
     */
    ArrayList<ClientCallback> clientCallbacks;
    ArrayList<ScannerCallback> scannerCallbacks;

    Calendar clientIdCalendar;
    /**
     * Starts at 1 and is replaced with the connection time in milliseconds on each service
     * connection; a service message whose "id" differs is ignored.
     */
    long clientId = 1L;

    /**
     * Address checked by nameTimeoutTask; only one name read is timed at a time, and a later
     * getTruBleName call overwrites it.
     */
    String waitingAddress = "";

    /**
     * Main-looper handler, so every service message is handled on the main thread regardless of
     * which thread calls send.
     */
    private final Handler mainHandler;

    public final int CONNECT_STATE_DISCONNECTED = 1;
    public final int CONNECT_STATE_CONNECTING = 2;
    public final int CONNECT_STATE_CONNECTED = 3;
    public final int CONNECT_STATE_LOST = 4;


    /**
     * Indexed by the status passed with callback code 8: 0 failed, 1 start, 2 mode write sent, 3
     * command sent, 4 label received, 5 stream request sent, 6 finished, 7 bad result.
     */
    public final static String[] stateNames = {
            "BLENAME_FAILED", "BLENAME_START", "BLENAME_READ_NAME", "BLENAME_SEND_CMD",
            "BLENAME_RECEIVED", "BLENAME_SEND_STREAM", "BLENAME_FINISHED", "BLENAME_BAD_RESULT",
    };

    public static int startState = 1;// default

    /**
     * Static accessor that the anonymous messenger uses to reach mainHandler.
     */
    static Handler getMainHandler(BleController bleController){
        return bleController.mainHandler;
    }

    /**
     * Updated only by setAutoConnect here.
     */
    public ConcurrentList<AutoConnectDevice> autoConnectDevices;

    // Runs the name-reading timeout
    private final Handler delayHandler;

    /**
     * The service calls send for every event. Bundle fields are read on the calling thread, then
     * the message is re-posted to the main thread for handleMessage.
     */
    ClientMessenger messageCallback = new ClientMessenger() {
        @Override
        public void send(final Message msg) {
            {
                logger.logFormat("LIBHandler:BleCmdProcData. Msg=%d\n", msg.what);
                Bundle data = msg.getData();
                final String address = data.getString("address");
                final int status = data.getInt("status");
                final String errorMessage = data.getString("info");
                final byte[] arrData = data.getByteArray("data");
                // A missing "id" defaults to 0. clientId is never 0 (it starts at 1 and later
                // holds a timestamp), so messages without an id are always dropped.
                long clientId = data.getLong("id", 0);
                if (clientId != BleController.this.clientId) {
                    logger.logFormat("LIBHandler:Wrong ID: our id=%d, recieved id=%d\n", BleController.this.clientId, clientId);
                    return;
                }
                // The lambda captures the original Message; handleMessage recycles it at the end,
                // after every branch, because each break only leaves the switch.
                getMainHandler(BleController.this).post(() -> {
                    handleMessage(msg, status, address, errorMessage, arrData, data);
                });
            }
        }

        // Maps service message types to client callback codes. Some types also change
        // connectedDevices, or feed processData, which may consume the data for a running name
        // read.
        private void handleMessage(Message msg, int status, String address,
                String errorMessage, byte[] arrData, Bundle data) {
            switch (msg.what) {
                // The "info" string is passed to processData as the characteristic UUID, for both
                // read results and change notifications.
                case BLEService.MSG_GATT_DATA_AVAILABLE_READ:
                    logger.log("LIBHandler:MSG_ACTION_DATA_AVAILABLE_READ\n");
                    processData(address, errorMessage, arrData);
                    break;
                case BLEService.MSG_GATT_DATA_AVAILABLE_CHANGED:
                    processData(address, errorMessage, arrData);
                    break;
                case BLEService.MSG_SERVICES_DISCOVERED:
                    logger.log("LIBHandler:MSG_ON_READ_CHARACTERISTICS\n"); {
                        // An empty or missing characteristics list is treated as a failure:
                        // clients get onStateChanged with 9 and a disconnect is requested.
                        if (data != null) {
                            ArrayList lstChars = (ArrayList) data
                                    .getSerializable("CharacteristicsList");
                            if (lstChars == null || lstChars.size() == 0) {
                                logger.log("LIBHandler:Couldn't read characteristics\n");
                                sendClientCallback(BleController.this, 0, address, 9,
                                        "Couldn't read characteristics");
                                disconnect(address, false);
                                break;
                            }

                            // The list is stored on the device record when it is known. Code 5
                            // still delivers it to onCharacteristics even when the address is not
                            // in connectedDevices.
                            BleDeviceInfo bleDev = findDevice(address);
                            if (bleDev != null) {
                                bleDev.setServices(lstChars);
                            }
                            sendClientCallback(BleController.this, 5, address, lstChars, null);
                        }
                    }
                    break;

                // handleServiceDisconnected already clears mIsBound, notifies each device as
                // disconnected and reports code 3; the extra assignment keeps the flag false.
                case BLEService.MSG_STOP_INTERNAL_SERVICE: {
                    logger.log("LIBHandler:MSG_STOP_SERVICE\n");
                    handleServiceDisconnected();
                    mIsBound = false;
                    break;
                }

                case BLEService.MSG_COMMAND_RESULT: {
                    final String addr = data.getString("address");
                    // cmd_type is an ordinal into BleClient.values(); a value outside that range
                    // throws ArrayIndexOutOfBoundsException.
                    final BleClient cmd = BleClient.values()[data.getInt("cmd_type")];
                    final int st = data.getInt("status");
                    final String text = data.getString("error_message");
                    final String service = data.getString("service");
                    final String characteristic = data.getString("characteristic");
                    final String dataS = data.getString("data_str");
                    final boolean dataBool = data.getBoolean("data_bool");
                    final byte[] dataB = data.getByteArray("data_bytes");
                    ByteBuffer dataBuf = dataB != null ? ByteBuffer.wrap(dataB) : null;
                    BleMessage message = new BleMessage(addr, cmd, service, characteristic, dataS);
                    message.setText(text);
                    // The command status is stored through setRetryCount, and the same "status"
                    // value is also passed as the callback's integer argument.
                    message.setRetryCount(st);
                    message.setBuffer(dataBuf);

                    logger.logFormat("LIBHandler:MSG_RESULT_OF_COMMAND:\n[%s] type:%d status:%d\n", addr, cmd.ordinal(), st);
                    sendClientCallback(BleController.this, 10, address, status, message);
                    break;
                }

                // Reply to the MSG_REGISTER_CLIENT that onServiceConnected sends; it becomes
                // onRegistered through code 1.
                case BLEService.MSG_REGISTER_CLIENT:
                    logger.log("LIBHandler:MSG_REGISTER_CLIENT\n");
                    sendClientCallback(BleController.this, 1, null, null, null);
                    break;

                case BLEService.MSG_UNREGISTER_CLIENT:
                    logger.log("LIBHandler:MSG_UNREGISTER_CLIENT\n");
                    break;

                case BLEService.MSG_GATT_STATE:
                    logger.logFormat("LIBHandler:MSG_ACTION_STATE Status:%d\n", status);
                    // State changes update connectedDevices whether or not a client callback
                    // is registered.
                    {
                        // The device is looked up before any removal, so status 4 can tell whether
                        // the lost device was known.
                        boolean sendMsg = true;
                        BleDeviceInfo bleDeviceInfo = findDevice(address);
                        switch (status) {
                            // Status 3 adds a new record named by the "info" string.
                            case 3:
                                BleDeviceInfo device = new BleDeviceInfo(address, errorMessage);
                                connectedDevices.add(device);
                                device.setRssi(status);
                                break;

                            // Statuses 0 and 1 both remove the device by address; any other status
                            // leaves the list unchanged but is still reported.
                            case 0:
                            case 1:
                                removeDeviceByAddress(address);
                                break;

                            // For a connection loss on an address not in the list, the list is
                            // cleaned and the client callback is suppressed.
                            case 4:
                                if (bleDeviceInfo == null) {
                                    logger.log("--- LIBHandler:STATE_CONNECTION_LOST when device not connected\n");
                                    sendMsg = false;
                                }
                                BleController.removeDevice(BleController.this, address);
                                break;
                        }
                        // Code 4 becomes onDeviceStateChanged(address, info string, status).
                        if (sendMsg)
                            sendClientCallback(BleController.this, 4, address, errorMessage, status);
                    }
                    break;

                case BLEService.MSG_GATT_ERROR: {
                    logger.logFormat("LIBHandler:MSG_ACTION_GATT_ERROR: %d\n", status);
                    // On a GATT error the device is dropped locally first, then clients get
                    // onStateChanged with 8 and the error text.
                    BleController.removeDevice(BleController.this, address);
                    sendClientCallback(BleController.this, 0, address, 8, errorMessage);
                    break;
                }
                case BLEService.MSG_GATT_CHARACTERISTIC_WRITE:
                    logger.log("LIBHandler:MSG_ACTION_GATT_CHARACTERISTIC_WRITE\n");
                    // While the name read is at steps 1 to 3, write acknowledgements are internal
                    // and not forwarded.
                    if(!isReadingName(address)) {
                        sendClientCallback(BleController.this, 7, address, errorMessage, null);
                    }
                    //else do not send callback (if we write truroute's cmd)
                    break;

                case BLEService.MSG_GATT_DESCRIPTION_WRITE:
                    logger.log("LIBHandler:MSG_ACTION_DATA_DESCRIPTION_WRITE\n");
                    break;

                // Type 112 is handled as a connection error and reported as onStateChanged with 9.
                case 112:
                    logger.log("LIBHandler:MSG_CONNECTION_ERROR\n");
                    sendClientCallback(BleController.this, 0, address, 9, errorMessage);
                    break;

                case BLEService.MSG_GATT_SERVICES_DISCOVERED:
                    logger.log("LIBHandler:STATE_SERVICES_DISCOVERED\n");
                    break;

                case BLEService.MSG_SERVICE_STATUS:
                    if (data != null) {
                        // The device count is only logged; the "devices" list and the status go to
                        // onDevicesConnected through code 9.
                        int devCount = data.getInt("cound_device", 0);
                        logger.logFormat("LIBHandler:MSG_NOTIFICATION_OF_CONNECT. status=%d cound_device=%d\n",
                                status, devCount);
                        ArrayList arrDevices = (ArrayList) data.getSerializable("devices");
                        sendClientCallback(BleController.this, 9, address, status, arrDevices);
                    }
                    break;

            }
            msg.recycle();
        }
    };

    /**
     * Each connected device gets a disconnect request and a state-0 notice carrying its name; the
     * list is emptied after the loop so the iteration is not disturbed.
     */
    private void disconnectAll(){
        for (final BleDeviceInfo bleDev : connectedDevices) {
            disconnect(bleDev.getAddress(), false);
            notifyClients(4, bleDev.getAddress(),
                    bleDev.getName(), 0);
        }
        connectedDevices.clear();
    }

    /**
     * Unlike handleServiceDisconnected, this clears the bound flag and the list without notifying
     * any client.
     */
    private void freeResources() {
        logger.log("LIBHandler:FreeBleResourse\n");
        mIsBound = false;
        connectedDevices.clear();
    }

    /**
     * Reports progress of one name-read step and advances it. A nonzero retValue means the write
     * that starts the next step failed, which aborts the sequence. Otherwise the step's status
     * goes out through code 8. For example, curCmd 0 reports 2 and sets the index to 1.
     */
    private void parseResult(final String address, BleDeviceInfo bleDev, int curCmd, final int retValue, final String[] paramS) {// curCmd - index of executed cmd

        logger.logFormat("LIBHandler:ParseResBle[%s] CurCmd=%d retValue=%d\n", address,curCmd, retValue);
        if (retValue != 0) {// finishing
            handleNameFailed(bleDev);
        } else {
            if (curCmd == 0) {
                notifyClients(8, address, 2, null);
            } else if (curCmd == 1) {
                notifyClients(8, address, 3, null);
            } else if (curCmd == 2 || curCmd == 3) {
                // Steps 2 and 3 report status 7 with the response text when the parsed result
                // differs from the first known response; paramS must be non-null here.
                if (!paramS[1].equals(ScanParser.responses[0])) {
                    notifyClients(8, address, 7, paramS[1]);
                }
            } else if (curCmd == 4) {
                notifyClients(8, address, 5, null);
            } else if (curCmd == 5) {
                notifyClients(8, address, 6, null);
                // Step 5 is the last step, so the name timeout is cancelled once the finished
                // status is sent.
                delayHandler.removeCallbacks(nameTimeoutTask);
            }
            // Wraps after step 5: 4 becomes 5, and 5 becomes 0, which ends the sequence.
            bleDev.setIndex((curCmd + 1) % 6);// next command
        }
        logger.logFormat("LIBHandler:end__ParseResBle[%s] CurCmd=%d retValue=%d\n", address, curCmd, retValue);
    }

    /**
     * Matches by substring and removes only the first hit; the loop breaks right after the remove,
     * before the iterator is used again.
     */
    private void removeDeviceByAddress(final String address){
        final Iterator<BleDeviceInfo> it = connectedDevices.iterator();
        while (it.hasNext()) {
            BleDeviceInfo dev = it.next();
            if(dev.getAddress().contains(address)) {
                connectedDevices.remove(dev);
                break;
            }
        }
    }

    /**
     * Scanner codes: 1 device found with its RSSI, 2 scan stopped, 3 error (only the message
     * string in obj2 is forwarded), 4 raw scan result.
     */
    private void notifyScanner(int message, Object obj1, Object obj2){
        for (ScannerCallback callback: scannerCallbacks){
            switch(message){
                case 1:
                    callback.onDeviceFound((BluetoothDevice) obj1, (Integer) obj2, listener);
                    break;
                case 2:
                    callback.onScanStopped();
                    break;
                case 3:
                    callback.onScanError((String)obj2);
                    break;
                case 4:
                    callback.onScanResult((ScanResult) obj1, listener);
                    break;
            }
        }
    }

    /**
     * Client codes 0 to 10 each map to one ClientCallback method. The obj arguments are cast to
     * that method's types, so a caller passing the wrong type gets a ClassCastException.
     */
    private void notifyClients(int message, String address, Object obj1, Object obj2){
        if(BLEService.mode == 2) {
            logger.logFormat("LIBHandler:SendCallbackScannerCmdToClient. Clients:%d [%s] CMD:%d\n", clientCallbacks.size(), address, message);
        }
        for(ClientCallback callback: clientCallbacks){
            switch(message){
                case 0:
                    callback.onStateChanged(address, (Integer) obj1, (String) obj2);
                    break;
                case 1:
                    callback.onRegistered();
                    break;
                case 2:
                    callback.onBound();
                    break;
                case 3:
                    callback.onServiceDisconnected();
                    break;
                case 4:
                    callback.onDeviceStateChanged(address, (String) obj1, (Integer) obj2);
                    break;
                case 5:
                    callback.onCharacteristics(address, (ArrayList) obj1);
                    break;
                case 6:
                    callback.onData(address, (String) obj1, (byte[]) obj2);
                    break;
                case 7:
                    callback.onWriteRequested(address, (String) obj1);
                    break;
                case 8:
                    callback.onNameStatus(address, (Integer) obj1, (String) obj2);
                    break;
                case 9:
                    callback.onDevicesConnected(address, (Integer) obj1, (ArrayList) obj2);
                    break;
                case 10:
                    callback.onCommandResult(address, (Integer) obj1, (BleMessage) obj2);
                    break;
            }
        }
    }


    /**
     * Calls the service's handler synchronously on the current thread; nothing is queued while
     * unbound.
     */
    private void sendToService(final Message msg) {
        if (mIsBound) {
            bleService.handleMessage(msg);
        }
    }

    /**
     * Status codes outside 0 to 7 give "INVALID_STATE" instead of an index error.
     */
    public static String getStateName(int state) {
        if (state >= 0 && state < stateNames.length) {
            return stateNames[state];
        }
        return "INVALID_STATE";
    }

    private boolean isDeviceConnected(final String address){
        boolean bRet = false;
        Iterator<BleDeviceInfo> it = connectedDevices.iterator();
        while (it.hasNext()) {
            BleDeviceInfo device = it.next();
            if (device.getAddress().equals(address)) {
                bRet = true;
                break;
            }
        }
        logger.logFormat("isDeviceConnected[%s]: %B\n", address, bRet);
        return bRet;
    }

    /**
     * Compares class names in the ActivityManager list of running services; since API 26 that list
     * is limited to the caller's own services.
     */
    private boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than isDeviceConnected: the device must also report its target service, and a null
     * or non-17-character address gives false.
     */
    private boolean isDeviceReady(final String address) {
        boolean bRet = false;
        if (address != null && address.length() == 17) {
            Iterator<BleDeviceInfo> it = connectedDevices.iterator();
            while (it.hasNext()) {
                BleDeviceInfo device = it.next();
                if (device.getAddress().equals(address) && device.hasTargetService()) {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Runs 250 ms after resetService stopped a running service, so the new bind starts after the
     * old instance was asked to stop; its result is only logged.
     */
    private void bindServiceDelayed() {// bind&start svc
        boolean bRet = bindAndStartService();
        logger.logFormat("LIBHandler:bindgattService().postDelayed 250mc. bRet=%b\n", bRet);
    }

    /**
     * Fires 6.5 seconds after a name read starts unless it is cancelled; if the device is still
     * connected, the sequence is failed and reset.
     */
    Runnable nameTimeoutTask = () -> {// after READ_LABEL - response timeout
        logger.logFormat("LIBHandler:rWaitingBleName[%s]!!!!\n", waitingAddress);
        final BleDeviceInfo current = findDevice(waitingAddress);
        if(current!=null){
            handleNameFailed(current);
        }
    };

    /**
     * MSG_UNREGISTER_CLIENT is sent before mIsBound is cleared, because sendToService drops
     * messages once the flag is false. Resources are released before unbinding, and stopService is
     * attempted even when not bound.
     */
    private void unbindAndStopService(){
        logger.logFormat("LIBHandler:Unbind&StopGattService. mIsBound:%B\n", mIsBound);
        Intent svcIntent = new Intent(context, BLEService.class);
        if (mIsBound) {
            Message msg = Message.obtain(null, BLEService.MSG_UNREGISTER_CLIENT);
            sendToService(msg);
            mIsBound = false;
            handleServiceDisconnected();
            try {
                if(bleService != null) {
                    bleService.releaseResources();
                    context.unbindService(serviceConnection);
                }
            }catch (Exception e) {
                logger.logFormat("unbindService exception: %s\n", e.getMessage());
            }
        }
        try {
            context.stopService(svcIntent);
        } catch (Exception e) {
            logger.logFormat("unbindGattService.stopService exception: %s\n", e.getMessage());
        }
    }

    @Override
    public boolean startDefaultScan() {
        // Returns false when init has not created the scanner yet.
        return bleController == null ? false: bleController.scanWithDefaultTimeout(true);
    }

    /**
     * Returns 1 for a bad address or empty characteristic, 4 for an unknown device, and 0 once the
     * request is handed to sendToService. setNotification passes an empty service UUID.
     */
    @Override
    public int setServiceNotification(String address, String serviceuuid, String uuidStr, boolean bEnable) {
        int bRet = 1;

        if (address != null && address.length() == 17
                && uuidStr != null
                && uuidStr.length() >= 1) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            Message msg = Message.obtain(null, BLEService.CMD_SET_NOTIFY);
            Bundle bundle = new Bundle();
            bundle.putString("DeviceAddress", address);
            bundle.putString("Service", serviceuuid);
            bundle.putString("Characteristic", uuidStr);
            bundle.putBoolean("bEnable", bEnable);
            msg.setData(bundle);
            sendToService(msg);
            bRet = 0;
        }
        return bRet;
    }

    @Override
    public void setScanFilter(boolean useFilter) {
        logger.logFormat("LIBHandler:seScanFilter: %B\n", useFilter);
        if(bleController != null) {
            bleController.setScanFilter(useFilter);
        }
        if(bleService != null){
            bleService.setScannerParams(useFilter);
        }
    }

    /**
     * Only a null address or a negative timeout is rejected (returns 1). Zero is accepted, and the
     * device need not be connected.
     */
    @Override
    public int setWriteTimeout(String address, long timeout) {
        logger.logFormat("LIBHandler:setWriteTimeout [%s] %d\n", address, timeout);
        int bRet = 1;

        if(address == null || timeout < 0){
            return bRet;
        }

        Message msg = Message.obtain(null, BLEService.CMD_WRITE_TIMEOUT);
        Bundle bundle = new Bundle();
        bundle.putString("DeviceAddress", address);
        bundle.putLong("WriteTimeout", timeout);
        msg.setData(bundle);
        sendToService(msg);
        bRet = 0;
        return bRet;
    }

    /**
     * Static forwarders that let the anonymous inner objects reach private instance methods.
     */
    static void sendClientCallback(BleController bleController, int message, String address, Object obj1, Object obj2) {
        bleController.notifyClients(message, address, obj1, obj2);
    }

    static void dispatchToService(BleController bleController, Message msg) {
        bleController.sendToService(msg);
    }

    static void removeDevice(BleController bleController, String address) {
        bleController.removeDeviceByAddress(address);
    }

    /**
     * Resets the device's step index to 0, then reports failed (0) and finished (6) and cancels
     * the pending timeout. A null device does nothing.
     */
    void handleNameFailed(BleDeviceInfo bleDev) {
        if(bleDev != null) {
            final String address = bleDev.getAddress();
            logger.logFormat("LIBHandler:BleNameFailed [%s] \n", address);
            bleDev.setIndex(0);

            notifyClients(8, address, 0, null);
            delayHandler.removeCallbacks(nameTimeoutTask);
            notifyClients(8, address, 6, null);
        }
    }

    /**
     * Data from unknown devices is dropped. Data from devices without the target service, or with
     * no name read running (index 0), is passed to onData. Otherwise mode notifications and string
     * responses move the name read forward.
     */
    void processData(final String address, String uuidStr, byte[] arrData) {
        BleDeviceInfo bleDevice = findDevice(address);
        if (bleDevice == null) {
            int dataLen = arrData != null ? arrData.length : 0;
            logger.logFormat("LIBHandler:ProcData. bleDev == null (addr: %s, Len = %d,  Charact: %s)\n", address, dataLen, uuidStr);
            return;
        }

        final int curCmd = bleDevice.getIndex();
        if (!bleDevice.hasTargetService() || curCmd <= 0){
            notifyClients(6, address, uuidStr, arrData);
            return;
        }
        // The mode byte is stored only after the checks above, so it is recorded only while a name
        // read is in progress.
        if ("20b9794f-da1a-4d14-8014-a0fb9cefb2f7".equals(uuidStr)) {
            if(arrData != null && arrData.length > 0) {
                bleDevice.setCount(arrData[0]);
            }
        }
        final int curMode = bleDevice.getCount();
        logger.logFormat("LIBHandler:ProcData[%s] TruStatus=%d TruMode=%d\n", address, curCmd, curMode);
        // After the early return the index is at least 1, so only an index above 5 reaches the
        // else branch and is passed through as plain data.
        if (curCmd >= 1 && curCmd <= 5) {
            if ("20b9794f-da1a-4d14-8014-a0fb9cefb2f7".equals(uuidStr)) {
                if (arrData != null && arrData.length > 0) {
                    switch (arrData[0]) {

                        // Mode 1 at step 5 completes the sequence. Mode 1 at step 1 means the
                        // device did not enter mode 3, so the read fails.
                        case 1:
                            logger.log("LIBHandler:ProcData.Received STREAM_MODE\n");
                            if (curCmd == 5) {
                                parseResult(address, bleDevice, curCmd, 0, null);
                                bleDevice.parser.pending = "";
                                return;
                            }
                            if (curCmd == 1) {
                                logger.log("LIBHandler:ProcData.Received STREAM_MODE. But we tried to set REMOTE_COMMAND_MODE!!!!\n");
                                handleNameFailed(bleDevice);
                                return;
                            }
                            break;

                        // Mode 3 at step 1 confirms the mode switch; the response-header write
                        // result decides whether the sequence continues to step 2.
                        case 3:
                            logger.log("LIBHandler:ProcData.Received REMOTE_COMMAND_MODE\n");
                            if (curCmd == 1) {
                                parseResult(address, bleDevice, curCmd, setResponseHeader(address, true), null);
                                return;
                            }
                            break;

                    }

                }

            } else if ("cacc07ff-ffff-4c48-8fae-a9ef71b75e26".equals(uuidStr)) {
                // Bytes are decoded with the platform default charset.
                String str = new String(arrData);
                logger.logFormat("LIBHandler:ProcData. Received string: %s\n", str);

                // Responses are parsed only when the stored mode is 3. Fragments are collected in
                // parser.pending until parse returns a result, and the buffer is cleared after
                // each complete result.
                if (curMode == 3) {
                    bleDevice.parser.pending = bleDevice.parser.pending + str;
                    String[] res = bleDevice.parser.parse(curCmd, bleDevice.parser.pending);
                    if (res != null) {
                        bleDevice.parser.pending = "";

                        if (curCmd == 2) {
                            // Once the step-2 response parses, the name timeout is cancelled and
                            // echo is configured; the write's return code decides success.
                            delayHandler.removeCallbacks(nameTimeoutTask);
                            parseResult(address, bleDevice, curCmd, setEcho(address, true), res);
                            return;
                        } else if (curCmd == 3) {
                            parseResult(address, bleDevice, curCmd, writeString(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", "get us v\r\n"), res);
                            return;
                        } else if (curCmd == 4) {
                            // At step 4 the label is kept and reported as status 4 only when the
                            // response matches the first known response; otherwise it is reported
                            // as 7. Either way mode 1 is requested next.
                            if (res[1].equals(ScanParser.responses[0])) {
                                bleDevice.setLabel(res[0]);
                                notifyClients(8, address, 4, res[0]);
                            } else {
                                notifyClients(8, address, 7, res[1]);
                            }
                            parseResult(address, bleDevice, curCmd, setMode(address, 1), res);
                            return;
                        }
                    }
                } else if (curMode == 0) {
                    // A stored mode of 0 during steps 1 to 5 means the mode switch never took
                    // effect, so the read is failed.
                    logger.log("LIBHandler:ProcData.MODE still = 0\n");
                    handleNameFailed(bleDevice);
                }
            }
        } else {
            logger.logFormat("LIBHandler:ProcData[%s] --------\n", address);
            notifyClients(6, address, uuidStr, arrData);
        }
    }

    /**
     * Shared by the binder's disconnect callback, unbindAndStopService and
     * MSG_STOP_INTERNAL_SERVICE. It clears the flag, reports every device as disconnected, then
     * sends code 3.
     */
    void handleServiceDisconnected(){
        logger.log("LIBHandler:onServiceDisconnected !!!!\n");
        mIsBound = false;
        disconnectAll();
        notifyClients(3, null, null, null);
    }

    /**
     * If resetService stopped an unbound running service, the bind runs 250 ms later on a Handler
     * tied to the calling thread's looper, and true is returned before the bind result is known.
     * Otherwise it binds at once.
     */
    public boolean bindGattService() {
        logger.logFormat("LIBHandler:bindgattService(). mIsBound=%b\n", mIsBound);
        boolean bRet;
        if (resetService()) {
            new Handler().postDelayed(this::bindServiceDelayed, 250);// wait a seconds while unbind
            bRet = true;
        } else {
            bRet = bindAndStartService();
        }

        logger.logFormat("LIBHandler:bindgattService(). bRet=%b\n", bRet);
        return bRet;
    }

    /**
     * Returns true only when the service was running but not bound and was stopped here. When
     * bound, it unbinds and stops the service itself and returns false, so the caller rebinds
     * immediately.
     */
    boolean resetService() {
        boolean bBLEServiceRunning = isServiceRunning(context, BLEService.class);
        boolean bRet = false;
        logger.logFormat("++++++++++++++++++ LIBHandler:checkIsMyServiceRunning.bBLEServiceRunning = %B +++++++++++++++++++\n", bBLEServiceRunning);

        if (bBLEServiceRunning || mIsBound) {
            if (mIsBound) {
                unbindAndStopService();
            } else if (bBLEServiceRunning) {
                Intent svcIntent = new Intent(context, BLEService.class);
                boolean bStopped = context.stopService(svcIntent);// destroy svc
                logger.logFormat("LIBHandler:FreeBleResourse.stopService bRet=%b\n", bStopped);
                bRet = true;
            }
            freeResources();
        }
        return bRet;
    }

    /**
     * Starts the service as well as binding it, so the service is not tied only to this binding.
     * Only the bind result is returned; a start failure is just logged.
     */
    boolean bindAndStartService() {
        boolean bRet = false;
        Intent svcIntent = new Intent(context, BLEService.class);
        try {
            bRet = context.bindService(svcIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            logger.logFormat("LIBHandler:bindgattService. SecurityException: %s\n", e.getMessage());
        }
        try {
            context.startService(svcIntent);
        } catch (Exception e) {
            logger.logFormat("LIBHandler:startService. Exception: %s\n", e.getMessage());
        }
        return bRet;
    }

    /**
     * On connection it sets the bound flag first so the following dispatch is not dropped, issues
     * a new client id, gives the service the messenger, reports onBound and then registers; the
     * service's reply becomes onRegistered.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            logger.log("LIBHandler:onServiceConnected !!!!\n");

            mIsBound = true;

            // The cast works only for a binder from the same process, which holds for a local
            // BLEService.
            BLEService.LocalBinder svcBinder = (BLEService.LocalBinder)rawBinder;
            bleService = svcBinder.getService();

            if (bleService != null) {
                clientIdCalendar = Calendar.getInstance();
                clientId = clientIdCalendar.getTimeInMillis();
                logger.logFormat("LIBHandler:Set client ID: %d\n", clientId);
                bleService.setClient(messageCallback, clientId);
                bleService.setLogger(logger);

                logger.log("LIBHandler. onBleServiceConnected\n");
            } else {
                logger.log("LIBHandler. BleServiceBinder == null !!!\n");
            }
            sendClientCallback(BleController.this, 2, null, null, null);
            Message msg = Message.obtain(null, BLEService.MSG_REGISTER_CLIENT);
            dispatchToService(BleController.this, msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mIsBound = false;
            logger.log("LIBHandler:onServiceDisconnected\n");
            handleServiceDisconnected();
        }
    };

    /**
     * Package-private. It replaces the static logger, and delayHandler uses the constructing
     * thread's looper, so the name timeout runs on that thread.
     */
    BleController(DeviceList listener){
        logger = new Logger();
        mainHandler = new Handler(Looper.getMainLooper());
        logger.log("LIBHandler:constructor\n");
        Log.d(TAG, "LIBHandler:constructor");
        this.listener = listener;
        connectedDevices = new ArrayList<>();
        clientCallbacks = new ArrayList<>();
        scannerCallbacks = new ArrayList<>();
        autoConnectDevices = new ConcurrentList<>();
        delayHandler = new Handler();
    }

    /**
     * Returns the first record whose address matches exactly, or null when none does.
     */
    BleDeviceInfo findDevice(final String address){
        Iterator<BleDeviceInfo> it = connectedDevices.iterator();
        BleDeviceInfo current = null;
        while (it.hasNext()) {
            BleDeviceInfo dev = it.next();
            if(dev.getAddress().equals(address)){
                current = dev;
                break;
            }
        }
        return current;
    }

    @Override
    public void deinit() {
        logger.log("LIBHandler:deinit\n");
        unbindAndStopService();
        clientCallbacks.clear();
        scannerCallbacks.clear();
    }

    @Override
    public void onError(int code, String message) {
        notifyScanner(3, code, message);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        notifyScanner(1, device, Integer.valueOf(rssi));
    }

    @Override
    public void onScanResult(ScanResult result) {
        notifyScanner(4, result, null);
    }

    /**
     * True only while a device with the target service is at steps 1 to 3; processData uses the
     * same index.
     */
    boolean isReadingName(final String address){
        boolean bRet = false;
        BleDeviceInfo bleDevice = findDevice(address);
        if(bleDevice == null){
            return bRet;
        }
        if (bleDevice.hasTargetService()){
            int curCmd = bleDevice.getIndex();
            if(curCmd >= 1 && curCmd <= 3){
                bRet = true;
            }
        }
        logger.logFormat("LIBHandler:isReadingBLEname [%s]: %B\n", address, bRet);
        return bRet;
    }

    @Override
    public boolean isScanning() {
        return bleController != null ? bleController.isScanning() : false;
    }

    @Override
    public void onScanStopped(){
        notifyScanner(2, null, null);
    }

    /**
     * Replaces the static logger used by every instance, and logs the library build string into
     * the new logger.
     */
    @Override
    public void setLogger(Logger logger_) {
        logger = logger_;
        logger_.logFormat("\nblelib-infos:\nblelib ver: %s\n\n", "4.75");
        logger.logFormat("LIBHandler:Logging: %B (%s)\n", Boolean.TRUE, logger_.getFileName());
    }

    /**
     * Returns 1 for a bad address and 0 otherwise, including when the request is dropped because
     * the service is not bound. The boolean becomes the service's disableTxNotification flag.
     */
    @Override
    public int disconnect(String address, boolean type) {// type - disableNotification
        logger.logFormat("LIBHandler:disconnect from [%s]\n", address);
        if (address != null && address.length() == 17) {
            Message msg = Message.obtain(null, BLEService.CMD_DISCONNECT);
            Bundle bundle = new Bundle();
            bundle.putString("DeviceAddress", address);
            bundle.putBoolean("disableTxNotification", type);
            msg.setData(bundle);
            sendToService(msg);
        } else {
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 for a bad address, 4 for an unknown device and 11 without the target service;
     * otherwise it returns the first write's result. For example, with stored mode 0 it clears the
     * label, writes mode 3, reports status 2 and moves to index 1.
     */
    @Override
    public int getTruBleName(String address) {
        logger.logFormat("LIBHandler:getTruBleName[%s]\n", address);
        int message = 1;

        if (address != null && address.length() == 17) {
            BleDeviceInfo bleDevice = findDevice(address);
            if (bleDevice == null) {
                return 4;
            }

            if (!bleDevice.hasTargetService() ){
                return 11;
            }

            bleDevice.parser.pending = "";
            notifyClients(8, address, 1, null);
            bleDevice.setIndex(0);
            int curMode = bleDevice.getCount();//TruMode
            logger.logFormat("LIBHandler:Current TruMode: %d\n", curMode);
            if (curMode != 3) {
                bleDevice.setLabel("");
                message = setMode(address, 3);
                parseResult(address, bleDevice, 0, message, null);
            } else if (curMode == 3) {
                message = setResponseHeader(address, true);
                parseResult(address, bleDevice, 1, message, null);
            }
            // The 6500 ms timeout is armed only when the first write went out; any earlier timer
            // is cancelled first so only one is pending.
            if (message == 0) {
                logger.logFormat("LIBHandler:postDelayed(rWaitingBleName, 6500) [%s]\n", address);
                waitingAddress = address;
                delayHandler.removeCallbacks(nameTimeoutTask);
                delayHandler.postDelayed(nameTimeoutTask, 6500);
            }
        }
        return message;
    }

    /**
     * Validates like the write methods: 1 for a bad address or empty UUID, 4 for an unknown
     * device, 0 once handed on. The value comes back later as MSG_GATT_DATA_AVAILABLE_READ.
     */
    public int readData(String address, String serviceuuid, String uuidStr) {
        logger.logFormat("LIBHandler:readData [%s] from %s\n", address, CharacteristicUtil.describe(uuidStr, uuidStr));
        int bRet = 1;

        if (address != null && address.length() == 17
                && uuidStr != null
                && uuidStr.length() >= 1)//There must be at least one character
        {

            if (!isDeviceConnected(address)) {
                return 4;
            }

            Message msg = Message.obtain(null, BLEService.CMD_READ_CHARACTERISTIC);
            Bundle bundle = new Bundle();
            bundle.putString("DeviceAddress", address);
            bundle.putString("Service", serviceuuid);
            bundle.putString("Characteristic", uuidStr);
            msg.setData(bundle);
            sendToService(msg);
            bRet = 0;
        }

        return bRet;
    }

    @Override
    public boolean stopDefaultScan() {
        return bleController == null ? false: bleController.scanWithDefaultTimeout(false);
    }

    /**
     * Returns 1 for a bad address and 4 for an unknown device; otherwise it returns writeString's
     * result for the echo command.
     */
    public int setEcho(String address, boolean value) {
        int bRet = 1;
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            logger.logFormat("LIBHandler:setEcho[%s] = %B\n", address, value);
            bRet = writeString(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", CommandFormat.echoCommand(value));
        }

        return bRet;
    }

    /**
     * Replaces any previous client callback rather than adding another.
     */
    @Override
    public void setClientCallbacks(ClientCallback callback) {
        logger.logFormat("LIBHandler:SetCallbacks1. Clients:%d \n", clientCallbacks.size());
        clientCallbacks.clear();
        clientCallbacks.add(callback);
        logger.logFormat("LIBHandler:SetCallbacks2. Clients:%d \n", clientCallbacks.size());
    }

    /**
     * Needs the device to be ready as well as connected, returning 11 when the target service is
     * absent.
     */
    public int setResponseHeader(String address, boolean value) {
        int bRet = 1;

        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }
            if (!isDeviceReady(address)) {
                return 11;
            }
            logger.logFormat("LIBHandler:setResponseHeader[%s] = %B\n", address, value);
            bRet = writeString(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", CommandFormat.responseHeaderCommand(value));
        }
        return bRet;
    }

    @Override
    public boolean startScan(long delayMills) {
        return bleController == null ? false: bleController.scanFor(true, delayMills);
    }

    /**
     * Sends a single byte, so modes above 127 wrap (256 becomes 0). The write's own return code is
     * ignored, so a connected device always yields 0.
     */
    public int setMode(String address, int mode) {
        int bRet = 1;

        if (address != null && address.length() == 17) {//get set UUID_TRUMODE
            if (!isDeviceConnected(address)) {
                return 4;
            }

            writeBytes(address, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7", ByteBuffer.wrap(new byte[]{(byte) mode}));
            bRet = 0;
        }
        return bRet;
    }

    /**
     * The reply reaches processData, which records it as the mode only during a name read;
     * otherwise it goes to onData.
     */
    @Override
    public int readMode(String address) {
        int bRet = 1;

        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }
            readCharacteristic(address, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7");
            return 0;
        }

        return bRet;
    }

    /**
     * An existing entry has its flag updated; otherwise a new entry is created. In both cases the
     * entry is passed to add.
     */
    @Override
    public void setAutoConnect(String address, boolean bAutoConnect) {
        AutoConnectDevice device = autoConnectDevices.findByAddress(address);
        if(device != null){
            device.autoConnect = bAutoConnect;
        } else {
            device = new AutoConnectDevice(address, bAutoConnect);
        }
        autoConnectDevices.add(device);
    }

    @Override
    public int writeString(String address, String characteristic, String str) {
        return writeServiceString(address, "", characteristic, str);
    }

    @Override
    public int writeBytes(String address, String characteristic, ByteBuffer byteBuffer) {
        return writeServiceBytes(address, "", characteristic, byteBuffer);
    }

    @Override
    public int setNotification(String address, String uuidStr, boolean bEnable) {
        return setServiceNotification(address, "", uuidStr, bEnable);
    }

    /**
     * The address is not checked here; the request is dropped when unbound.
     */
    @Override
    public void setAutoReconnect(String address, boolean b) {
        logger.logFormat("LIBHandler:setAutoConnect [%s] reconnect=%B\n", address, b);
        Message msg = Message.obtain(null, BLEService.CMD_AUTO_RECONNECT);
        Bundle bundle = new Bundle();
        bundle.putString("DeviceAddress", address);
        bundle.putBoolean("autoReconnect", b);
        msg.setData(bundle);
        sendToService(msg);
    }

    /**
     * Removes the given callback; the count is logged only when the service mode is 2.
     */
    @Override
    public void removeClientCallbacks(ClientCallback callback) {
        clientCallbacks.remove(callback);
        if(BLEService.mode == 2) {
            logger.logFormat("LIBHandler:SendCallbackScannerCmdToClient. Clients:%d\n", clientCallbacks.size());
        }
    }

    @Override
    public int readCharacteristic(String address, String characteristic) {
        return readData(address, "", characteristic);
    }

    @Override
    public int writeServiceBytes(String address, String serviceuuid, String characteristic, ByteBuffer byteBuffer) {
        int bRet = 1;
        logger.logFormat("LIBHandler:writeDataB [%s]\n", address);

        if (address != null && address.length() == 17
                && characteristic != null
                && characteristic.length() >= 1)//There must be at least one character
        {

            if (!isDeviceConnected(address)) {
                return 4;
            }
            Message msg = Message.obtain(null, BLEService.CMD_WRITE_DATA_BINARY);
            Bundle bundle = new Bundle();
            bundle.putString("DeviceAddress", address);
            bundle.putString("Service", serviceuuid);
            bundle.putString("Characteristic", characteristic);

            bundle.putByteArray("data", byteBuffer.array());
            msg.setData(bundle);
            sendToService(msg);
            bRet = 0;
        }

        return bRet;
    }

    @Override
    public int connect(String address, boolean reconnect) {
        logger.logFormat("LIBHandler:connect to [%s] reconnect=%B\n", address, reconnect);
        int bRet = 1;
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {//new device, is is not connected yet
                logger.log("LIBHandler:BLEService.CMD_CONNECT\n");
                Message msg = Message.obtain(null, BLEService.CMD_CONNECT);
                Bundle bundle = new Bundle();
                bundle.putString("DeviceAddress", address);
                bundle.putBoolean("autoReconnect", reconnect);
                msg.setData(bundle);
                sendToService(msg);
                bRet = 0;
            } else {
                bRet = 6;
            }
        }

        return bRet;
    }

    @Override
    public int init(Context context_) {
        context = context_;

        logger.log("LIBHandler:init\n");
        if (bluetoothAdapter == null) {
            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
                if(bluetoothAdapter == null){
                    return 3;
                }
            } else {
                return 2;
            }
        }

        if(bleController == null){
            bleController = new BleScanner(bluetoothAdapter, listener, this);
        }

        final boolean bInit = bindGattService();
        if(!bInit){
            return 5;
        }
        logger.logFormat("LIBHandler.clear():LIBCallbacksList:%d  LIBCallbacksScannerList:%d\n", clientCallbacks.size(), scannerCallbacks.size());
        return 0;
    }

    @Override
    public void setScannerCallbacks(ScannerCallback callback) {
        logger.logFormat("LIBHandler:SetCallbacksScanner1. Clients:%d \n", scannerCallbacks.size());
        scannerCallbacks.clear();
        scannerCallbacks.add(callback);
        logger.logFormat("LIBHandler:SetCallbacksScanner2. Clients:%d \n", scannerCallbacks.size());
    }

    @Override
    public int writeServiceString(final String address, String serviceuuid, String characteristic, final String message) {
        int bRet = 1;

        logger.logFormat("LIBHandler:writeDataS [%s] %s\n", address, message);

        if (address != null && address.length() == 17
                && characteristic != null
                && characteristic.length() >= 1)//There must be at least one character
        {

            if (!isDeviceConnected(address)) {
                return 4;
            }
            Message msg = Message.obtain(null, BLEService.CMD_WRITE_DATA_STRING);
            Bundle bundle = new Bundle();
            bundle.putString("DeviceAddress", address);
            bundle.putString("Service", serviceuuid);
            bundle.putString("Characteristic", characteristic);
            bundle.putString("data", message);
            msg.setData(bundle);
            sendToService(msg);
            bRet = 0;
        }

        return bRet;
    }

    @Override
    public void removeScannerCallbacks(ScannerCallback callback) {
        scannerCallbacks.remove(callback);
    }

}
