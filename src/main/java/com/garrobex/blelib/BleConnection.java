/*
 * Manages one Bluetooth LE GATT link to a single Android device: it connects, discovers services,
 * reads, writes and subscribes to characteristics, and reports each outcome through
 * ConnectionCallback as a status code plus a broadcast action string. Connect, disconnect and
 * service discovery share one delayed runnable on timerHandler, and waitState decides what its
 * expiry means. Reads, writes and descriptor writes set bits in pendingOperations and arm a
 * repeating java.util.Timer. The matching GattEventHandler callback clears its bit, and the timer
 * is cancelled once no bit remains; otherwise onOperationTimeout is raised. findCharacteristic
 * resolves nothing until loadServices has filled uuidPairs, which the code leaves to the caller
 * after the services-discovered broadcast.
 */
package com.garrobex.blelib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import gatt.CharacteristicUtil;
import gatt.GattService;

@SuppressLint({"NewApi"})
class BleConnection {
    private static final String TAG = BLEService.class.getSimpleName();
    // Static, so one lock serializes pendingOperations and write-timer changes across every
    // BleConnection instance, not only this one; getOperationLock hands it to the anonymous timer
    // task.
    private static final Lock operationLock = new ReentrantLock();
    static int instanceCount = 0;
    private String currentAddress;
    // Holds the last newState accepted in onConnectionStateChange, and is set to 0 by
    // onConnectionLost and when a stray gatt is torn down. It starts at -1 so the first real state
    // is never filtered as a repeat.
    private int connectionState;
    // Takes currentAddress when a disconnect begins, so timeout and disconnect reports can still
    // name the device after currentAddress has been cleared; reset to "" once a disconnect or
    // failure has been reported.
    private String previousAddress;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private GattEventHandler gattCallback;
    // Fixed at construction from the device, unlike currentAddress, which connect, disconnect and
    // closeGatt change; the repeat-state filter and toString use this copy.
    private String deviceAddress;
    private boolean autoReconnect;
    boolean pairingRequired;
    // bit mask of outstanding GATT operations: 1 = write, 2 = descriptor write, 4 = read
    private int pendingOperations;
    // True only between a connectDevice call that produced a gatt and the next connection-state
    // callback, wait expiry, error close or disconnect; isConnectInProgress exposes it.
    private boolean connectInProgress;
    // Both timer fields are volatile because they are read and replaced from GATT callback threads
    // and from the handler that the timer task posts to.
    volatile Timer writeTimer;
    volatile TimerTask writeTimeoutTask;
    Timer testDataTimer;
    TimerTask testDataTask;
    // Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
    // that creates this object; write-timeout checks run there instead of on the Timer thread.
    final Handler writeHandler;
    private String deviceName;
    ConnectionCallback callback;
    private Handler timerHandler;
    // One runnable serves all three waits; onWaitTimeout decides what the expiry means from
    // waitState, so every start timer method sets waitState just before posting it.
    Runnable timeoutRunnable;
    // 1 = connecting, 2 = disconnecting, 3 = discovering services
    int waitState;
    // Connect wait in milliseconds, used by startConnectTimer; the disconnect wait is 700 ms and
    // the service discovery wait is 3500 ms instead.
    private long waitTimeout;
    // Flat list of service and characteristic UUID pairs, filled only by loadServices and searched
    // by findCharacteristic.
    ArrayList<GattService> uuidPairs;
    Context context;
    // Counts discoverServices calls made since the last onServicesDiscovered, which resets it to
    // 0; it is only logged.
    int discoveryAttempts;
    // Set when the 3500 ms discovery wait expires. The next disconnect report, whether from the
    // GATT callback or from the disconnect wait, is then sent as ACTION_GATT_FAIL with status 1
    // instead of a plain disconnect, and the flag is cleared.
    boolean discoveryTimedOut;
    final Handler idleHandler;
    // Status code passed to onStateChanged: 2 while connecting, 3 after connect, 5 while
    // disconnecting, and 0 when disconnected. On failure it becomes 4 if it was 3 and 1 otherwise.
    int connectionStatus;

    // Stores the device and callback, caches the display name and address, and prepares the GATT
    // callback object; nothing connects until connect is called. Three Handlers are built with the
    // no-argument constructor, so this must run on a thread that has a Looper.
    public BleConnection(BluetoothDevice device, Context context, ConnectionCallback cb, boolean reconnect) {
        this.currentAddress = "";
        this.connectionState = -1;
        this.previousAddress = "";
        this.gatt = null;
        this.pairingRequired = false;
        this.pendingOperations = 0;
        this.writeTimer = null;
        this.writeHandler = new Handler();
        this.waitState = 0;
        this.waitTimeout = 7000L;
        this.discoveryAttempts = 0;
        this.connectInProgress = false;
        this.uuidPairs = null;
        this.callback = null;
        this.discoveryTimedOut = false;
        this.testDataTimer = null;
        this.idleHandler = new Handler();
        this.connectionStatus = 0;
        this.context = context;
        this.device = device;
        this.callback = cb;
        // describeDevice falls back to the address when the device reports no name, so deviceName
        // is never null.
        this.deviceName = describeDevice(device);
        String address = device.getAddress();
        this.currentAddress = address;
        this.deviceAddress = address;
        BLEService.logger.logf("*** created BLEConnection [%s] %s\n", address, this.deviceName);
        this.uuidPairs = new ArrayList<>();
        this.gattCallback = new GattEventHandler();
        this.autoReconnect = reconnect;
        this.timerHandler = new Handler();
        // The lambda defers to onWaitTimeout, so the same Runnable instance can be handed to
        // removeCallbacks at every cancel site.
        this.timeoutRunnable = () -> {
            onWaitTimeout();
        };
    }

    // Receiver for everything this connection reports. Each method is called directly on the
    // thread that raised the event, except onOperationTimeout, which is always posted to the main
    // looper.
    public interface ConnectionCallback {
        void broadcast(String address, String action, String extra, int status, byte[] data);

        void onOperationTimeout(String address);

        void onStateChanged(String address, String name, int state);
    }

    // Runs only if a gatt exists: it reports status 0, moves currentAddress into previousAddress,
    // disconnects, then closes and drops the gatt together with gattCallback.
    private void closeGatt() {
        if (this.gatt != null) {
            this.connectionStatus = 0;
            this.callback.onStateChanged(this.currentAddress, this.deviceName, 0);
            this.previousAddress = this.currentAddress;
            this.currentAddress = "";
            this.gatt.disconnect();
            // The 5 ms sleep separates disconnect from close and blocks the calling thread for
            // that time.
            SystemClock.sleep(5L);
            BluetoothGatt bluetoothGatt = this.gatt;
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
            }
            this.gatt = null;
            this.gattCallback = null;
            this.connectInProgress = false;
        }
    }

    // Receives the Android GATT callbacks for this connection and turns each into BleConnection
    // state changes and callback broadcasts. Every operation callback clears its bit in
    // pendingOperations under operationLock before reporting.
    public class GattEventHandler extends BluetoothGattCallback {
        public GattEventHandler() {
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != null) {
                String addr = gatt.getDevice().getAddress();
                String devName = gatt.getDevice().getName();
                BLEService.logger.logf("BLECallback:onConnectionStateChange.[%s] %s BOUND_STATE:%d status=%d newState=%d currState=%d, bAutoReconnect=%B\n", addr, devName, Integer.valueOf(gatt.getDevice().getBondState()), Integer.valueOf(status), Integer.valueOf(newState), Integer.valueOf(BleConnection.this.connectionState), Boolean.valueOf(BleConnection.this.autoReconnect));
                BleConnection.this.pairingRequired = false;
                // Any connection change abandons outstanding reads and writes: all pending bits
                // are cleared and the write timer is cancelled before the new state is handled.
                BleConnection.this.resetOperations();
                BleConnection.setConnectInProgress(BleConnection.this, false);
                // Status 0 is GATT success. Any other status skips to the error report at the end,
                // with newState still recorded.
                if (status == 0) {
                    // Drops a repeated callback: the same newState as last time for this device,
                    // matched by address or by name, is logged and ignored, so one connect or
                    // disconnect is not reported twice.
                    if (BleConnection.this.connectionState == newState && (addr.equals(BleConnection.peekDeviceAddress(BleConnection.this)) || devName.equals(BleConnection.peekDeviceName(BleConnection.this)))) {
                        BLEService.logger.log("BLECallback:onConnectionStateChange.The same state!!!!\n");
                        return;
                    }
                    BleConnection.setConnectionState(BleConnection.this, newState);
                    // newState 2 is connected: the connect wait is cancelled, connection priority
                    // 1 (high) is requested, and service discovery is started under a fresh 3500
                    // ms wait.
                    if (newState == 2) {
                        BleConnection.this.discoveryTimedOut = false;
                        BleConnection.peekTimerHandler(BleConnection.this).removeCallbacks(BleConnection.this.timeoutRunnable);
                        BLEService.logger.log("mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)\n");
                        if (BleConnection.peekGatt(BleConnection.this) != null) {
                            BleConnection.peekGatt(BleConnection.this).requestConnectionPriority(1);
                        }
                        // currentAddress is empty once disconnect or closeGatt has run. A connect
                        // that completes after that goes to the error branch below instead of
                        // being reported as connected.
                        if (BleConnection.peekCurrentAddress(BleConnection.this).length() > 0) {
                            BLEService.logger.log("BLECallback:onConnectionStateChange.Connected to GATT server.\n");
                            boolean result = false;
                            BleConnection.setDeviceName(BleConnection.this, BleConnection.describeDevice(gatt.getDevice()));
                            BleConnection bleConnection = BleConnection.this;
                            bleConnection.connectionStatus = 3;
                            bleConnection.callback.broadcast(BleConnection.peekCurrentAddress(BleConnection.this), "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTED", BleConnection.peekDeviceName(BleConnection.this), 0, null);
                            BleConnection.this.callback.onStateChanged(BleConnection.peekCurrentAddress(BleConnection.this), BleConnection.peekDeviceName(BleConnection.this), BleConnection.this.connectionStatus);
                            // The discovery wait is armed before discoverServices, so a call that
                            // never yields onServicesDiscovered still ends in onWaitTimeout with
                            // waitState 3.
                            BleConnection.restartDiscoveryTimer(BleConnection.this);
                            BleConnection.this.discoveryAttempts++;
                            if (BleConnection.peekGatt(BleConnection.this) != null) {
                                result = BleConnection.peekGatt(BleConnection.this).discoverServices();
                            }
                            BLEService.logger.logf("BLECallback:onConnectionStateChange.Attempting to read services[attempt: %d]:%B\n", Integer.valueOf(BleConnection.this.discoveryAttempts), Boolean.valueOf(result));
                            return;
                        }
                        BLEService.logger.log("BLECallback:onConnectionStateChange.Connected but mBluetoothDeviceAddress == Empty.\n");
                        // A callback for a gatt other than the current one is disconnected and
                        // closed here. If it is the current gatt, it stays open and only error 100
                        // is reported.
                        if (gatt != BleConnection.peekGatt(BleConnection.this)) {
                            gatt.disconnect();
                            gatt.close();
                            BleConnection.setConnectionState(BleConnection.this, 0);
                        }
                        reportError(addr, 100);
                        return;
                    } else if (newState == 0) {
                        BLEService.logger.log("BLeService.Disconnected from GATT server.\n");
                        BleConnection.peekTimerHandler(BleConnection.this).removeCallbacks(BleConnection.this.timeoutRunnable);
                        if (addr.length() == 0) {
                            addr = BleConnection.peekCurrentAddress(BleConnection.this);
                        } else if (addr.length() == 0) {
                            addr = BleConnection.peekPreviousAddress(BleConnection.this);
                        }
                        BleConnection.this.connectionStatus = 0;
                        String action = "com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED";
                        // Turns a disconnect caused by the discovery timeout into a failure
                        // report: status 1 and ACTION_GATT_FAIL instead of status 0 and
                        // ACTION_GATT_DISCONNECTED.
                        if (BleConnection.this.discoveryTimedOut) {
                            BleConnection.this.discoveryTimedOut = false;
                            BleConnection bleConnection2 = BleConnection.this;
                            bleConnection2.connectionStatus = 1;
                            BLEService.logger.log("BLeService.Disconnected changed to FAIL(TimeoutDiscoveringServices).\n");
                            action = "com.garrobex.bluetooth.le.ACTION_GATT_FAIL";
                        }
                        BleConnection.this.callback.onStateChanged(addr, BleConnection.peekDeviceName(BleConnection.this), BleConnection.this.connectionStatus);
                        BleConnection.this.callback.broadcast(addr, action, BleConnection.peekDeviceName(BleConnection.this), 0, null);
                        BleConnection.setPreviousAddress(BleConnection.this, "");
                        if (BleConnection.peekGatt(BleConnection.this) != null) {
                            // Invokes the non-public refresh method on the current gatt by
                            // reflection before the callback's gatt is closed.
                            BleConnection.refreshDeviceCache(BleConnection.peekGatt(BleConnection.this));
                        }
                        // The callback's own gatt argument is closed. This also covers links ended
                        // by disconnect(), since that method only disconnects and then drops its
                        // reference.
                        gatt.close();
                        if (BleConnection.peekGatt(BleConnection.this) != null) {
                            BleConnection.setGatt(BleConnection.this, null);
                        }
                        BleConnection.setConnectInProgress(BleConnection.this, false);
                        return;
                    } else {
                        return;
                    }
                }
                // For a non-zero status the new state is still recorded, so a later identical
                // callback is filtered, and the status is passed to reportError unchanged.
                BleConnection.setConnectionState(BleConnection.this, newState);
                BLEService.logger.logf("BLeService.Bad connection Status [%d].\n", Integer.valueOf(status));
                reportError(addr, status);
                return;
            }
            BLEService.logger.log("BLECallback:BLeService.onConnectionStateChange. Null!!!!\n");
            gatt.close();
            reportError("", -157);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String addr = "";
            if (gatt != null && gatt.getDevice() != null) {
                addr = gatt.getDevice().getAddress();
            }
            if (characteristic != null) {
                String uuidStr = characteristic.getUuid().toString();
                byte[] rawValue = characteristic.getValue();
                int rawLen = rawValue != null ? rawValue.length : -1;
                BLEService.logger.logf("BLECallback:onCharacteristicChanged_1. Addr=%s Len=%d characteristic=%s\nOperationComplete:%d\n", gatt.getDevice().getAddress(), Integer.valueOf(rawLen), CharacteristicUtil.describeUuid(uuidStr, uuidStr), Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
                BleConnection.operationLock.lock();
                try {
                    // Clears the read bit (4) even though this is a notification. For example,
                    // pending 5 (write and read) becomes 5 & -5 = 1, so the timer keeps running
                    // until the write callback clears bit 1.
                    BleConnection.setPendingOperations(BleConnection.this, BleConnection.peekPendingOperations(BleConnection.this) & -5);
                    if (BleConnection.peekPendingOperations(BleConnection.this) == 0) {
                        BleConnection.this.cancelWriteTimeout();
                    }
                } finally {
                    BleConnection.operationLock.unlock();
                }
                BLEService.logger.logf("BLECallback:onCharacteristicChanged_2. OperationComplete:%d\n", Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
                // updatePairingFlag reacts to only one characteristic UUID; for all others it does
                // nothing.
                BleConnection.this.updatePairingFlag(characteristic);
                // Sent without a status check; a null raw value reaches broadcast unchanged.
                BleConnection.this.callback.broadcast(addr, "com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_CHANGED", uuidStr, 0, rawValue);
                return;
            }
            BLEService.logger.log("BLECallback:onCharacteristicChanged. Null!!!!\n");
            reportError(addr, -157);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            BLEService.logger.logf("BLECallback:onMtuChanged status=%d mtu=%d\n", Integer.valueOf(status), Integer.valueOf(mtu));
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            BLEService.logger.logf("BLECallback:onPhyUpdate status=%d txPhy=%d rxPhy=%d\n", Integer.valueOf(status), Integer.valueOf(txPhy), Integer.valueOf(rxPhy));
        }

        /**
         * Turns a GATT status or internal code into a readable message and moves connectionStatus
         * to 4 if the link had been up (3), or to 1 otherwise. It then notifies the callback and
         * closes the gatt unless autoReconnect is set.
         */
        public void reportError(String addr, int error) {
            BLEService.logger.log("SendError\n");
            String tempMsg2 = String.format("Bluetooth LE error[%d]", Integer.valueOf(error));
            // Each negative case is the positive GATT code read as a signed byte, so both forms
            // get the same text: for example 128 - 256 = -128 and 133 - 256 = -123. -157 is this
            // class's own code for a null gatt or characteristic, and unlisted codes keep only the
            // number.
            switch (error) {
                case -157:
                    tempMsg2 = tempMsg2 + ": GATT is null or BLE characteristic is null";
                    break;
                case -128:
                case 128:
                    tempMsg2 = tempMsg2 + ": GATT no resources";
                    break;
                case -127:
                case 129:
                    tempMsg2 = tempMsg2 + ": GATT internal error";
                    break;
                case -123:
                case 133:
                    tempMsg2 = tempMsg2 + ": GATT_ERROR";
                    break;
                case -115:
                case 141:
                    tempMsg2 = tempMsg2 + ": GATT already open";
                    break;
                case 8:
                    tempMsg2 = tempMsg2 + ": Could not establish a connection in specified period.";
                    break;
                case 15:
                    tempMsg2 = tempMsg2 + ": GATT INSUFFICIENT ENCRYPTION(you need to pair with the remote BLE device)";
                    break;
                case 19:
                    tempMsg2 = tempMsg2 + ": Remote device has forced a disconnect.";
                    break;
                default:
                    break;
            }
            BLEService.logger.log(tempMsg2 + "\n");
            // The pending connect, disconnect or discovery wait is cancelled, so onWaitTimeout
            // does not report the same failure a second time.
            BleConnection.peekTimerHandler(BleConnection.this).removeCallbacks(BleConnection.this.timeoutRunnable);
            if (BleConnection.this.connectionStatus == 3) {
                BleConnection.this.connectionStatus = 4;
            } else {
                BleConnection.this.connectionStatus = 1;
            }
            if (addr.length() == 0) {
                addr = BleConnection.peekCurrentAddress(BleConnection.this);
            }
            BleConnection.this.callback.onStateChanged(addr, BleConnection.peekDeviceName(BleConnection.this), BleConnection.this.connectionStatus);
            BleConnection.this.callback.broadcast(addr, "com.garrobex.bluetooth.le.ACTION_GATT_ERROR", tempMsg2, error, null);
            // With autoReconnect on, the gatt is left open and connectInProgress is untouched.
            // Otherwise the gatt is closed and dropped here without a disconnect call.
            if (BleConnection.peekGatt(BleConnection.this) != null && !BleConnection.isAutoReconnectOf(BleConnection.this)) {
                BLEService.logger.log("BLECallback: refreshDeviceCache & close Gatt\n");
                BleConnection.peekGatt(BleConnection.this).close();
                BleConnection.setGatt(BleConnection.this, null);
                BleConnection.setConnectInProgress(BleConnection.this, false);
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String addr = "";
            if (gatt != null && gatt.getDevice() != null) {
                addr = gatt.getDevice().getAddress();
            }
            if (characteristic != null) {
                String uuidStr = characteristic.getUuid().toString();
                byte[] rawValue = characteristic.getValue();
                int rawLen = rawValue != null ? rawValue.length : -1;
                BLEService.logger.logf("BLECallback:onCharacteristicRead_1. Addr=%s status=%d Len=%d characteristic=%s\nOperationComplete:%d\n", gatt.getDevice().getAddress(), Integer.valueOf(status), Integer.valueOf(rawLen), CharacteristicUtil.describeUuid(uuidStr, uuidStr), Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
                BleConnection.operationLock.lock();
                try {
                    // Clears bit 4 before the broadcast; if a write or descriptor write is still
                    // pending, the shared timer stays armed.
                    BleConnection.setPendingOperations(BleConnection.this, BleConnection.peekPendingOperations(BleConnection.this) & -5);
                    if (BleConnection.peekPendingOperations(BleConnection.this) == 0) {
                        BleConnection.this.cancelWriteTimeout();
                    }
                } finally {
                    BleConnection.operationLock.unlock();
                }
                BLEService.logger.logf("BLECallback:onCharacteristicRead_2. OperationComplete:%d\n", Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
                BleConnection.this.updatePairingFlag(characteristic);
                // Only status 0 produces ACTION_DATA_AVAILABLE_READ; any other status goes through
                // reportError, which may close the gatt.
                if (status == 0) {
                    BleConnection.this.callback.broadcast(addr, "com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_READ", characteristic.getUuid().toString(), status, rawValue);
                    return;
                } else {
                    reportError(addr, status);
                    return;
                }
            }
            BLEService.logger.log("BLECallback:onCharacteristicChanged. Null!!!!\n");
            reportError(addr, -157);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String addr = "";
            if (gatt != null && gatt.getDevice() != null) {
                addr = gatt.getDevice().getAddress();
            }
            String charUuid = characteristic.getUuid().toString();
            BLEService.logger.logf("BLECallback:onCharacteristicWrite_1. Addr=%s status=%d OperationComplete:%d\n", gatt.getDevice().getAddress(), Integer.valueOf(status), Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
            BleConnection.operationLock.lock();
            try {
                // & -2 clears bit 1 only. For example, pending 3 becomes 2, and the timer keeps
                // waiting for the descriptor write.
                BleConnection.setPendingOperations(BleConnection.this, BleConnection.peekPendingOperations(BleConnection.this) & (-2));
                if (BleConnection.peekPendingOperations(BleConnection.this) == 0) {
                    BleConnection.this.cancelWriteTimeout();
                }
            } finally {
                BleConnection.operationLock.unlock();
            }
            BLEService.logger.logf("BLECallback:onCharacteristicWrite_2. OperationComplete:%d\n", Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
            BleConnection.this.updatePairingFlag(characteristic);
            // BleController.startState 2 only adds a log line here; no state changes.
            if (BleController.startState == 2) {
                BLEService.logger.log("*** BLECallback:bWaitingOperationComplete = false\n");
            }
            if (status == 0) {
                byte[] rawValue = characteristic.getValue();
                // On success, the characteristic's current value is echoed back in the broadcast
                // alongside its UUID.
                BleConnection.this.callback.broadcast(addr, "com.garrobex.bluetooth.le.ACTION_GATT_CHARACTERISTIC_WRITE", charUuid, status, rawValue);
            } else {
                reportError(addr, status);
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor reads are not tracked in pendingOperations. The result goes out with
            // currentAddress, which is empty once a disconnect has started, rather than with the
            // gatt's address.
            String charUuid2 = descriptor.getUuid().toString();
            BLEService.logger.logf("BLECallback:onDescriptorRead status=%d descriptor=%s\n", Integer.valueOf(status), CharacteristicUtil.describeUuid(charUuid2, charUuid2));
            BleConnection.this.callback.broadcast(BleConnection.peekCurrentAddress(BleConnection.this), "com.garrobex.ACTION_DATA_DESCRIPTION_READ", charUuid2, status, null);
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String addr = "";
            if (gatt != null && gatt.getDevice() != null) {
                addr = gatt.getDevice().getAddress();
            }
            String charUuid3 = descriptor.getUuid().toString();
            BLEService.logger.logf("BLECallback:onDescriptorWrite_1 status=%d descriptor=%s\nOperationComplete:%d\n", Integer.valueOf(status), CharacteristicUtil.describeUuid(charUuid3, charUuid3), Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
            BleConnection.operationLock.lock();
            try {
                // & -3 clears bit 2, the descriptor-write bit set by applyNotification.
                BleConnection.setPendingOperations(BleConnection.this, BleConnection.peekPendingOperations(BleConnection.this) & (-3));
                if (BleConnection.peekPendingOperations(BleConnection.this) == 0) {
                    BleConnection.this.cancelWriteTimeout();
                }
            } finally {
                BleConnection.operationLock.unlock();
            }
            BLEService.logger.logf("BLECallback:onDescriptorWrite_2 OperationComplete:%d\n", Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
            // Status 15 is the only status treated as an error here and goes to reportError with
            // the encryption message. Any other status, success or not, is broadcast as a
            // descriptor write result carrying that status.
            if (status != 15) {
                BleConnection.this.callback.broadcast(addr, "com.garrobex.le.ACTION_DATA_DESCRIPTION_WRITE", charUuid3, status, null);
            } else {
                reportError(addr, 15);
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            BLEService.logger.logf("BLECallback:onReadRemoteRssi status=%d rssi=%d\n", Integer.valueOf(status), Integer.valueOf(rssi));
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String addr = "";
            if (gatt != null && gatt.getDevice() != null) {
                addr = gatt.getDevice().getAddress();
            }
            BLEService.logger.logf("BLECallback:onServicesDiscovered[attempts:%d]. Addr=%s status=%d\n", Integer.valueOf(BleConnection.this.discoveryAttempts), addr, Integer.valueOf(status));
            // Resetting here makes the counter in onConnectionStateChange count only discovery
            // calls still awaiting a result.
            BleConnection.this.discoveryAttempts = 0;
            // On success the 3500 ms discovery wait is cancelled and only the broadcast is sent;
            // the service list is read later by loadServices. On failure, reportError also cancels
            // the wait.
            if (status == 0) {
                BleConnection.peekTimerHandler(BleConnection.this).removeCallbacks(BleConnection.this.timeoutRunnable);
                BleConnection.this.callback.broadcast(addr, "com.garrobex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", BleConnection.peekDeviceName(BleConnection.this), status, null);
                return;
            }
            reportError(addr, status);
        }
    }

    // These static peek and set helpers give GattEventHandler and the anonymous timer task direct
    // access to private fields without locking. Each setPendingOperations call in this class is
    // made while operationLock is held.
    static int peekPendingOperations(BleConnection bc) {
        return bc.pendingOperations;
    }

    static void setPendingOperations(BleConnection bc, int operations) {
        bc.pendingOperations = operations;
    }

    static String peekDeviceName(BleConnection bc) {
        return bc.deviceName;
    }

    static BluetoothGatt peekGatt(BleConnection bc) {
        return bc.gatt;
    }

    static void setGatt(BleConnection bc, BluetoothGatt gatt) {
        bc.gatt = gatt;
    }

    static Handler peekTimerHandler(BleConnection bc) {
        return bc.timerHandler;
    }

    static int peekConnectionState(BleConnection bc) {
        return bc.connectionState;
    }

    static void setConnectionState(BleConnection bc, int state) {
        bc.connectionState = state;
    }

    static String peekDeviceAddress(BleConnection bc) {
        return bc.deviceAddress;
    }

    static String peekPreviousAddress(BleConnection bc) {
        return bc.previousAddress;
    }

    static void setPreviousAddress(BleConnection bc, String prevAddress) {
        bc.previousAddress = prevAddress;
    }

    static String peekCurrentAddress(BleConnection bc) {
        return bc.currentAddress;
    }

    static void restartDiscoveryTimer(BleConnection bc) {
        bc.startDiscoveryTimer();
    }

    static void setDeviceName(BleConnection bc, String name) {
        bc.deviceName = name;
    }

    static boolean isAutoReconnectOf(BleConnection bc) {
        return bc.autoReconnect;
    }

    static void setConnectInProgress(BleConnection bc, boolean inProgress) {
        bc.connectInProgress = inProgress;
    }

    static Lock getOperationLock() {
        return operationLock;
    }

    // Returns the device name, else its address, else ""; a null device also yields "".
    static String describeDevice(BluetoothDevice d) {
        String result = "";
        if (d != null && (result = d.getName()) == null && (result = d.getAddress()) == null) {
            result = "";
        }
        return result;
    }

    // Opens the GATT link over the LE transport and stores the handle in gatt, returning false
    // only when no handle comes back. A running discovery scan is cancelled first, followed by a
    // 100 ms pause.
    private boolean connectDevice(BluetoothDevice device, boolean autoConnect) {
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService("bluetooth");
        Method usedMethod = null;
        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        if (adapter != null && adapter.isDiscovering()) {
            BLEService.logger.log("*** BLEConnection.cancelDiscovery!!! ***\n");
            adapter.cancelDiscovery();
            SystemClock.sleep(100L);
        }
        BLEService.logger.log("LOLLIPOP\n");
        BLEService.logger.logf("f_connect. [%s] [autoConnect: %B]\n", Build.MODEL, Boolean.valueOf(autoConnect));
        // falls back to TRANSPORT_LE (2) when the field cannot be read
        int transport = 2;
        Method connectGattMethod = null;
        // Looks up connectGatt(Context, boolean, BluetoothGattCallback, int) and the TRANSPORT_LE
        // constant by reflection. If the method is found but the field is not, connectGattMethod
        // is already set, and the call goes ahead with the default 2.
        try {
            connectGattMethod = device.getClass().getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
            transport = device.getClass().getDeclaredField("TRANSPORT_LE").getInt(null);
            BLEService.logger.logf("*** transport = %d\n", Integer.valueOf(transport));
        } catch (NoSuchMethodException e) {
            BLEService.logger.logf("LOLLIPOP NoSuchMethodException: %s\n", e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            BLEService.logger.logf("LOLLIPOP NoSuchFieldException: %s\n", e.getMessage());
            e.printStackTrace();
        }
        // Invocation errors are only logged; usedMethod then stays null, and the direct
        // connectGatt call below is used.
        if (connectGattMethod != null) {
            try {
                BLEService.logger.logf("connectGattMethod.invoke. transport = %d\n", Integer.valueOf(transport));
                // autoConnect goes straight to the stack: true lets Android wait for the device to
                // come into range instead of connecting directly.
                this.gatt = (BluetoothGatt) connectGattMethod.invoke(device, this.context, Boolean.valueOf(autoConnect), this.gattCallback, Integer.valueOf(transport));
                usedMethod = connectGattMethod;
            } catch (IllegalAccessException e) {
                BLEService.logger.logf("LOLLIPOP IllegalAccessException: %s\n", e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                BLEService.logger.logf("LOLLIPOP IllegalArgumentException: %s\n", e.getMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                BLEService.logger.logf("LOLLIPOP InvocationTargetException: %s\n", e.getMessage());
                e.printStackTrace();
            }
        }
        if (usedMethod == null) {
            BLEService.logger.logf("NORMAL CONNECT. TRANSPORT_LE. transport = %d\n", Integer.valueOf(transport));
            // Direct call with transport 2, used when reflection found no method or invoking it
            // failed.
            this.gatt = device.connectGatt(this.context, autoConnect, this.gattCallback, 2);
        }
        if (this.gatt == null) {
            BLEService.logger.log("connectGatt returned NULL\n");
            return false;
        }
        return true;
    }

    // Runs on timerHandler when a connect, disconnect or discovery wait expires, and waitState
    // picks the case. The connect and disconnect cases report, then tear down any remaining gatt
    // and pending operations. The discovery case reports error -158 and hands over to disconnect,
    // which starts its own 700 ms wait.
    private void onWaitTimeout() {
        this.connectInProgress = false;
        String addr = this.currentAddress;
        // After disconnect has cleared currentAddress, reports fall back to the address saved in
        // previousAddress.
        if (addr.equals("")) {
            addr = this.previousAddress;
        }
        int i = this.waitState;
        // waitState 1 is the 7000 ms connect wait: status goes to 4 if it was 3 and to 1
        // otherwise, followed by ACTION_GATT_FAIL. In the 4 case disconnect is also called.
        if (i == 1) {
            BLEService.logger.log("BLEConnection.rConnDisconn.ACTION_CONNECTING_FAIL.\n");
            if (this.connectionStatus == 3) {
                this.connectionStatus = 4;
            } else {
                this.connectionStatus = 1;
            }
            this.callback.onStateChanged(addr, this.deviceName, this.connectionStatus);
            this.callback.broadcast(addr, "com.garrobex.bluetooth.le.ACTION_GATT_FAIL", this.deviceName, 0, null);
            this.previousAddress = "";
            if (this.connectionStatus == 4) {
                BLEService.logger.log("BLEConnection.rConnDisconn.ACTION_CONNECTING_FAIL. Device no response after connect. Do disconnect\n");
                disconnect();
            }
        } else if (i == 2) {
            BLEService.logger.log("BLEConnection.rConnDisconn.ACTION_GATT_DISCONNECTED.\n");
            this.connectionStatus = 0;
            String action = "com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED";
            if (this.discoveryTimedOut) {
                this.discoveryTimedOut = false;
                this.connectionStatus = 1;
                BLEService.logger.log("BLeService.rConnDisconn.Disconnected changed to FAIL(TimeoutDiscoveringServices).\n");
                action = "com.garrobex.bluetooth.le.ACTION_GATT_FAIL";
            }
            this.callback.onStateChanged(addr, this.deviceName, this.connectionStatus);
            this.callback.broadcast(addr, action, this.deviceName, 0, null);
            this.previousAddress = "";
        } else if (i == 3) {
            BLEService.logger.logf("BLEConnection.rConnDisconn.WaitingReadingServices[attempt:%d].\n", Integer.valueOf(this.discoveryAttempts));
            this.callback.broadcast(this.currentAddress, "com.garrobex.bluetooth.le.ACTION_GATT_ERROR", "TIMEOUT_DISCOVERING_BLE_SERVICE", -158, null);
            this.discoveryTimedOut = true;
            disconnect();
            return;
        }
        // Clears the wait, then disconnects and closes any gatt still held, so the next connect
        // starts without a handle.
        this.waitState = 0;
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            BluetoothGatt bluetoothGatt2 = this.gatt;
            if (bluetoothGatt2 != null) {
                bluetoothGatt2.close();
            }
            this.gatt = null;
        }
        resetOperations();
    }

    // Calls BluetoothGatt's non-public refresh method through reflection and returns its result.
    // Any failure, including a null gatt, is logged and returns false.
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        BLEService.logger.log("BLEConnection.refreshDeviceCache\n");
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                return ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
            }
        } catch (Exception localException) {
            BLEService.logger.log("BLEConnection.refreshDeviceCache: An exception occured while refreshing device\n");
        }
        return false;
    }

    // Each start method sets waitState before posting timeoutRunnable, because onWaitTimeout reads
    // waitState only when the runnable fires.
    private void startConnectTimer() {
        this.waitState = 1;
        BLEService.logger.logf("BLeService.Start waiting timer: %d\n", Long.valueOf(this.waitTimeout));
        this.timerHandler.postDelayed(this.timeoutRunnable, this.waitTimeout);
    }

    // Used only by disconnect, with 700 ms.
    private void startTimer(long waitTime) {
        this.waitState = 2;
        BLEService.logger.logf("BLeService.Start waiting timer: %d\n", Long.valueOf(waitTime));
        this.timerHandler.postDelayed(this.timeoutRunnable, waitTime);
    }

    // The 3500 ms discovery wait, started from the connected callback just before discoverServices
    // is called.
    private void startDiscoveryTimer() {
        this.waitState = 3;
        BLEService.logger.logf("BLeService.Start waiting timer[WaitingReadingServices]: %d\n", 3500);
        this.timerHandler.postDelayed(this.timeoutRunnable, 3500L);
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    // Maps a characteristic UUID to its service through uuidPairs, then asks the current gatt for
    // the characteristic. Returns null when loadServices has not listed the UUID, when there is no
    // gatt, when the service is missing, or when a UUID string fails to parse.
    public BluetoothGattCharacteristic findCharacteristic(String charUUID) {
        String sUUID = null;
        // the last matching service wins
        for (GattService curr : this.uuidPairs) {
            if (curr.getCharacteristicUuid().equals(charUUID)) {
                sUUID = curr.getServiceUuid();
            }
        }
        // The loop compares with equals against strings from UUID.toString, so charUUID must be in
        // that lowercase form to match.
        if (this.gatt == null || sUUID == null || charUUID == null) {
            return null;
        }
        try {
            BluetoothGattService gattService = this.gatt.getService(UUID.fromString(sUUID));
            if (gattService == null) {
                return null;
            }
            return gattService.getCharacteristic(UUID.fromString(charUUID));
        } catch (Exception e) {
            BLEService.logger.logf("getCharacteristic exceeption: %s\n", e.toString());
            BLEService.logger.logf("stack: %s\n", Log.getStackTraceString(e));
            return null;
        }
    }

    // Rebuilds uuidPairs from the gatt's discovered services, one entry per characteristic, and
    // returns the field itself rather than a copy. For example, two services with three and two
    // characteristics give five entries and log "services: 2, characteristics: 5".
    public ArrayList<GattService> loadServices(BluetoothGatt gatt) {
        this.uuidPairs.clear();
        List<BluetoothGattService> listService = gatt.getServices();
        // -1 in the log marks that getServices returned null.
        int serviceCount = -1;
        int charCount = -1;
        if (listService != null) {
            serviceCount = listService.size();
            charCount = 0;
        }
        for (BluetoothGattService service : listService) {
            String uuidService = service.getUuid().toString();
            List<BluetoothGattCharacteristic> listCharacteristic = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : listCharacteristic) {
                String uuidCharacteristics = characteristic.getUuid().toString();
                this.uuidPairs.add(new GattService(uuidService, uuidCharacteristics));
                charCount++;
            }
        }
        BLEService.logger.logf("BLECallbackgetServices: services: %d, characteristics: %d\n", Integer.valueOf(serviceCount), Integer.valueOf(charCount));
        return this.uuidPairs;
    }

    // Looks up by explicit service and characteristic UUID without consulting uuidPairs. A missing
    // service makes getService return null, and the resulting exception is caught, so the method
    // returns null.
    public BluetoothGattCharacteristic getCharacteristic2(String sUUID, String charUUID) {
        if (this.gatt == null || sUUID == null || charUUID == null) {
            return null;
        }
        try {
            return this.gatt.getService(UUID.fromString(sUUID)).getCharacteristic(UUID.fromString(charUUID));
        } catch (Exception e) {
            BLEService.logger.logf("getCharacteristic exceeption: %s\n", e.toString());
            BLEService.logger.logf("stack: %s\n", Log.getStackTraceString(e));
            return null;
        }
    }

    // Bit 2 is PROPERTY_READ.
    public static boolean isReadableCharacteristic(BluetoothGattCharacteristic ch) {
        int charaProp = ch.getProperties();
        return (charaProp & 2) != 0;
    }

    // 12 is PROPERTY_WRITE_NO_RESPONSE (4) plus PROPERTY_WRITE (8), so either write type
    // qualifies.
    public static boolean isWriteableCharacteristic(BluetoothGattCharacteristic ch) {
        int charaProp = ch.getProperties();
        return (charaProp & 12) != 0;
    }

    // 32 is PROPERTY_INDICATE; isNotifiable below checks 16, PROPERTY_NOTIFY.
    public boolean isIndicatable(BluetoothGattCharacteristic ch) {
        return (ch.getProperties() & 32) != 0;
    }

    public boolean isNotifiable(BluetoothGattCharacteristic ch) {
        return (ch.getProperties() & 16) != 0;
    }

    public int getConnectionStatus() {
        return this.connectionStatus;
    }

    public BluetoothGatt getGatt() {
        return this.gatt;
    }

    String getDeviceName() {
        return this.deviceName;
    }

    public int getPendingOperations() {
        return this.pendingOperations;
    }

    boolean isConnectInProgress() {
        return this.connectInProgress;
    }

    // Reports status 4 with ACTION_GATT_LOST, then, if a gatt exists, disconnects, closes and
    // drops it. Unlike disconnect, it keeps currentAddress, so reconnect can still use it.
    public void onConnectionLost() {
        this.timerHandler.removeCallbacks(this.timeoutRunnable);
        this.connectionStatus = 4;
        this.callback.onStateChanged(this.currentAddress, this.deviceName, 4);
        this.callback.broadcast(this.currentAddress, "com.garrobex.bluetooth.le.ACTION_GATT_LOST", this.deviceName, 0, null);
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            this.previousAddress = "";
            bluetoothGatt.disconnect();
            SystemClock.sleep(5L);
            BluetoothGatt bluetoothGatt2 = this.gatt;
            if (bluetoothGatt2 != null) {
                bluetoothGatt2.close();
                this.gatt = null;
            }
            this.connectionState = 0;
            this.connectInProgress = false;
        }
    }

    // Returns whether the stack accepted the read, not the value, which arrives later in
    // onCharacteristicRead. The 1000 ms timer on bit 4 is armed whatever readCharacteristic
    // returned.
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean status;
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            BLEService.logger.log("BLeService.BluetoothAdapter not initialized\n");
            return false;
        }
        if (isReadableCharacteristic(characteristic)) {
            try {
                status = bluetoothGatt.readCharacteristic(characteristic);
                BLEService.logger.logf("BLeService.readCharacteristic: %B\n", Boolean.valueOf(status));
                startOperationTimer(4, 1000);
                return status;
            } catch (Exception e) {
                BLEService.logger.logf("Exception readCharacteristic: %s\n", e.getMessage());
                return false;
            }
        }
        BLEService.logger.log("isCharacteristicReadable = false\n");
        return false;
    }

    // Reconnects to currentAddress with the stored autoReconnect mode. After disconnect has
    // cleared currentAddress, it returns false without trying.
    boolean reconnect() {
        BLEService.logger.log("BLEConnection.reconnect\n");
        String str = this.currentAddress;
        if (str == null || str.length() <= 0) {
            return false;
        }
        return connect(this.currentAddress, this.autoReconnect);
    }

    void setAutoReconnect(boolean b) {
        this.autoReconnect = b;
    }

    // Requires an existing gatt, then enables or disables notifications or indications through
    // applyNotification.
    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        BLEService.logger.logf("[addr=%s] BLeService.BluetoothAdapter setCharacteristicNotification\n", this.currentAddress);
        if (this.gatt == null) {
            BLEService.logger.log("BLeService.BluetoothAdapter not initialized\n");
            return false;
        }
        return applyNotification(characteristic, enabled);
    }

    // Turns on local delivery for the characteristic, then writes the Client Characteristic
    // Configuration descriptor (0x2902) so the device starts or stops sending. Notification wins
    // when both are supported. Returns whether the write was accepted; the outcome arrives in
    // onDescriptorWrite, guarded by a 2000 ms timer on bit 2.
    private boolean applyNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (this.gatt == null) {
            BLEService.logger.logf("BLeService.f_notif.mBluetoothGatt[%s] = null\n", this.currentAddress);
            return false;
        }
        boolean notifiable = isNotifiable(characteristic);
        boolean indicatable = isIndicatable(characteristic);
        String charUuid = characteristic.getUuid().toString();
        BLEService.logger.logf("BLeService[%s]. isCharacteristicNotifiable=%B isCharacteristicIndication=%B\n", CharacteristicUtil.describeUuid(charUuid, charUuid), Boolean.valueOf(notifiable), Boolean.valueOf(indicatable));
        if (notifiable || indicatable) {
            try {
                boolean status = this.gatt.setCharacteristicNotification(characteristic, enabled);
                BLEService.logger.logf("BLeService.setCharacteristicNotification [addr=%s] return = %B\n", this.currentAddress, Boolean.valueOf(status));
            } catch (Exception e) {
                BLEService.logger.logf("BLeService.setCharacteristicNotification Exception: %s\n", e.getMessage());
                return false;
            }
        } else {
            BLEService.logger.log("isCharacteristicNotifiable = false\n");
            return false;
        }
        UUID charNotifyUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        BluetoothGattDescriptor charNotifyDescriptor = characteristic.getDescriptor(charNotifyUuid);
        // When the characteristic lacks the descriptor, the existing ones are logged and a new
        // descriptor object with the standard UUID is created locally, so a write can still be
        // attempted.
        if (charNotifyDescriptor == null) {
            int countDescript = 0;
            Iterator<BluetoothGattDescriptor> iterator = characteristic.getDescriptors().iterator();
            while (iterator.hasNext()) {
                BluetoothGattDescriptor curr = iterator.next();
                int nextCount = countDescript + 1;
                BLEService.logger.logf("%d. BluetoothGattDescriptor: %s", Integer.valueOf(countDescript), curr.getUuid().toString());
                countDescript = nextCount;
            }
            BLEService.logger.log("BLeService.setCharacteristicNotification.charNotifyDescriptor=null. try via new\n");
            charNotifyDescriptor = new BluetoothGattDescriptor(charNotifyUuid, 128);
        }
        characteristic.addDescriptor(charNotifyDescriptor);
        if (enabled) {
            if (notifiable) {
                charNotifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else if (indicatable) {
                charNotifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
        } else {
            // Disabling writes the same value for notifications and indications alike.
            charNotifyDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        try {
            boolean wStatus = this.gatt.writeDescriptor(charNotifyDescriptor);
            BLEService.logger.logf("BLeService.setCharacteristicNotification.writeDescriptor: %B\n", Boolean.valueOf(wStatus));
            startOperationTimer(2, 2000);
            return wStatus;
        } catch (Exception e2) {
            BLEService.logger.logf("Exception writeDescriptor: %s\n", e2.getMessage());
            return false;
        }
    }

    // Cancels and clears the test data task and timer; fields that are already null are skipped,
    // so repeated calls do nothing.
    public void stopTestDataTimer() {
        BLEService.logger.log("BLEConnection:startTestDataTimer\n");
        TimerTask timerTask = this.testDataTask;
        if (timerTask != null) {
            timerTask.cancel();
            this.testDataTask = null;
        }
        Timer timer = this.testDataTimer;
        if (timer != null) {
            timer.cancel();
            this.testDataTimer = null;
        }
    }

    // Only the characteristic with this UUID matters: a first value byte of 3 sets
    // pairingRequired, and any other first byte clears it. Other characteristics leave the flag
    // untouched.
    void updatePairingFlag(BluetoothGattCharacteristic characteristic) {
        String uuidCharacteristics = characteristic.getUuid().toString();
        if (uuidCharacteristics.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")) {
            int pairReqValue = characteristic.getValue()[0];
            if (pairReqValue == 3) {
                this.pairingRequired = true;
                return;
            }
            this.pairingRequired = false;
        }
    }

    // ORs operationToStart into pendingOperations and replaces any running timer with a new
    // repeating one whose delay and period are specialMillis, with 0 becoming 300. On expiry the
    // check runs on writeHandler: it cancels the timer and, if any bit is still set, clears them
    // all and calls onOperationTimeout on the main looper. GATT callbacks cancel it earlier once
    // pendingOperations reaches 0.
    public void startOperationTimer(int operationToStart, int specialMillis) {
        operationLock.lock();
        try {
            this.pendingOperations |= operationToStart;
            // A new operation restarts the deadline for every pending bit. For example, a write
            // pending for 500 ms followed by a descriptor write leaves pending 3 with 2000 ms from
            // now.
            if (this.writeTimeoutTask != null) {
                cancelWriteTimeout();
            }
        } finally {
            operationLock.unlock();
        }
        BLEService.logger.logf("BLEConnection:doTimerWaitingForWrite: %d. Time: %d ms\nOperationComplete:%d\n", Integer.valueOf(operationToStart), Integer.valueOf(specialMillis), Integer.valueOf(this.pendingOperations));
        this.writeTimeoutTask = new TimerTask() {
            private void runTimeoutCheck() {
                BLEService.logger.logf("BLEConnection:doTimerWaitingForWrite.run().  OperationComplete:%d\n", Integer.valueOf(BleConnection.peekPendingOperations(BleConnection.this)));
                boolean postNotify = false;
                BleConnection.getOperationLock().lock();
                try {
                    int pending = BleConnection.peekPendingOperations(BleConnection.this);
                    // The timer is cancelled the first time this check runs, so the repeating
                    // schedule normally yields a single check per startOperationTimer call.
                    BleConnection.this.cancelWriteTimeout();
                    if (pending > 0) {
                        BleConnection.setPendingOperations(BleConnection.this, 0);
                        postNotify = true;
                    }
                } finally {
                    BleConnection.getOperationLock().unlock();
                }
                if (postNotify) {
                    // onOperationTimeout is posted to the main looper after the lock is released,
                    // so the callback never runs while operationLock is held.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        notifyTimeout();
                    });
                }
            }

            private void notifyTimeout() {
                BleConnection.this.callback.onOperationTimeout(BleConnection.peekCurrentAddress(BleConnection.this));
            }

            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                // run executes on the Timer thread; it only hands the check to writeHandler, so
                // the check runs on that handler's Looper thread.
                BleConnection.this.writeHandler.post(() -> {
                    runTimeoutCheck();
                });
            }
        };
        try {
            if (this.writeTimeoutTask != null) {
                if (specialMillis == 0) {
                    specialMillis = 300;
                }
                // Each operation gets a new Timer and therefore a new thread. An exception while
                // scheduling clears every pending bit.
                this.writeTimer = new Timer();
                this.writeTimer.schedule(this.writeTimeoutTask, specialMillis, specialMillis);
            }
        } catch (Exception e) {
            BLEService.logger.logf("BLEConnection:doTimerWaitingForWrite: Exception: %s\n", e.getMessage());
            resetOperations();
        }
    }

    // Cancels the task and its Timer thread and nulls both, doing nothing when neither is armed.
    // Every call inside this class is made with operationLock held.
    public void cancelWriteTimeout() {
        if (this.writeTimeoutTask != null) {
            BLEService.logger.log("*** BLEConnection:stopTimerWaiting()\n");
            this.writeTimeoutTask.cancel();
            this.writeTimeoutTask = null;
        }
        if (this.writeTimer != null) {
            this.writeTimer.cancel();
            this.writeTimer = null;
        }
    }

    // Clears every pending bit and cancels the timer under operationLock; it is called on
    // connection changes, disconnect, refused writes and scheduling errors. The earlier value,
    // read before locking, is only logged.
    public void resetOperations() {
        int pendingBeforeReset = this.pendingOperations;
        operationLock.lock();
        try {
            if (this.pendingOperations > 0) {
                this.pendingOperations = 0;
            }
            cancelWriteTimeout();
        } finally {
            operationLock.unlock();
        }
        BLEService.logger.logf("*** BLEConnection:stopTimerWaitingForWrite. OperationComplete:%d [%d]\n", Integer.valueOf(this.pendingOperations), Integer.valueOf(pendingBeforeReset));
    }

    // Chooses the write type by UUID: the seven listed characteristics are written without
    // response (type 1), all others with the default acknowledged type (2). A write the stack
    // accepts arms a 750 ms timer on bit 1. A refused write clears all pending bits, including any
    // read or descriptor write still outstanding.
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean status;
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            BLEService.logger.log("BLeService.BluetoothAdapter not initialized\n");
            return false;
        }
        if (isWriteableCharacteristic(characteristic)) {
            String s = "";
            if ("1cce1ea8-bd34-4813-a00a-c76e028fadcb".equals(characteristic.getUuid().toString()) || "43c29edf-2f0a-4c43-aa22-489d169ec752".equals(characteristic.getUuid().toString()) || "00002a06-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()) || "90f80002-137b-4adb-b340-fcac2437cd55".equals(characteristic.getUuid().toString()) || "0000ffe1-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()) || "3cc30002-cb91-4947-bd12-80d2f0535a30".equals(characteristic.getUuid().toString()) || "c1ff0002-c47e-424d-9495-fb504404b8f5".equals(characteristic.getUuid().toString())) {
                characteristic.setWriteType(1);
                s = "WRITE_TYPE_NO_RESPONSE";
            } else {
                characteristic.setWriteType(2);
                s = "WRITE_TYPE_DEFAULT";
            }
            status = bluetoothGatt.writeCharacteristic(characteristic);
            BLEService.logger.logf("BLeService.writeCharacteristic status[%s] = %B\n", s, Boolean.valueOf(status));
        } else {
            BLEService.logger.log("BLeService.isCharacteristicWriteable = false\n");
            return false;
        }
        if (status) {
            startOperationTimer(1, 750);
        } else {
            resetOperations();
        }
        return status;
    }

    public void clearConnectInProgress() {
        this.connectInProgress = false;
    }

    // Blocks the calling thread on this object's monitor for up to ms milliseconds, or less if it
    // is notified; per Object.wait, ms 0 waits until notified. An interrupt is printed and
    // swallowed.
    public void pause(int ms) {
        synchronized (this) {
            try {
                wait(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // java.lang.Object
    public String toString() {
        return getDeviceAddress();
    }

    // Stops the test timer and any pending wait before closeGatt, so no wait expiry runs after the
    // gatt has been dropped.
    public void release() {
        stopTestDataTimer();
        this.timerHandler.removeCallbacks(this.timeoutRunnable);
        closeGatt();
    }

    // Stores autoConnect as the reconnect mode and cancels any pending wait, then either reuses
    // the current gatt for the same address or opens a new link. Both paths report status 2 with
    // ACTION_GATT_CONNECTING and arm the 7000 ms connect wait. Returns false only for an empty
    // address or a refused gatt.connect; for a new link it returns true even if connectDevice
    // fails, recording that only in connectInProgress.
    public boolean connect(String address, boolean autoConnect) {
        BLEService.logger.logf("BLEConnection.connect. addr=%s, Reconnect=%B\n", address, Boolean.valueOf(autoConnect));
        this.autoReconnect = autoConnect;
        this.timerHandler.removeCallbacks(this.timeoutRunnable);
        if (address == null || address.length() == 0) {
            BLEService.logger.log("BLEConnection.BluetoothAdapter not initialized or unspecified address.\n");
            return false;
        }
        BluetoothGatt bluetoothGatt = this.gatt;
        // A gatt belonging to another address is closed and dropped, followed by a 500 ms blocking
        // pause, before the new link is opened.
        if (bluetoothGatt != null && !bluetoothGatt.getDevice().getAddress().equals(address)) {
            BLEService.logger.log("BLEConnection.connect.close() mBluetoothGatt!=null.\n");
            this.gatt.close();
            this.gatt = null;
            pause(500);
        }
        // Same address and an existing gatt: the stack's connect is retried on that handle instead
        // of creating a new one.
        if (address.equals(this.currentAddress) && this.gatt != null) {
            BLEService.logger.log("BLeService.Trying to use an existing mBluetoothGatt for connection.\n");
            BluetoothGatt bluetoothGatt2 = this.gatt;
            if (bluetoothGatt2 != null && bluetoothGatt2.connect()) {
                BLEService.logger.log("mBluetoothGatt.connect() = TRUE\n");
                this.connectionStatus = 2;
                this.callback.onStateChanged(address, this.deviceName, this.connectionStatus);
                this.callback.broadcast(this.currentAddress, "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTING", this.deviceName, 0, null);
                startConnectTimer();
                return true;
            }
            BLEService.logger.log("mBluetoothGatt.connect() = FALSE\n");
            return false;
        }
        BLEService.logger.log("BLEConnection.Trying to create a new connection.\n");
        this.currentAddress = address;
        this.connectionStatus = 2;
        this.callback.onStateChanged(address, this.deviceName, this.connectionStatus);
        this.callback.broadcast(this.currentAddress, "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTING", this.deviceName, 0, null);
        // The wait is armed before connectDevice, so a connect that never calls back still ends in
        // onWaitTimeout with waitState 1.
        startConnectTimer();
        this.connectInProgress = connectDevice(this.device, autoConnect);
        return true;
    }

    // Clears pending operations, starts the 700 ms disconnect wait, moves currentAddress into
    // previousAddress, reports status 5 and asks the stack to disconnect. The gatt reference is
    // dropped without close; the disconnected callback, when it arrives with status 0, closes its
    // own gatt argument. With no gatt, it reports status 0 and ACTION_GATT_DISCONNECTED at once
    // and returns false.
    public boolean disconnect() {
        resetOperations();
        if (this.gatt == null) {
            BLEService.logger.log("BLeService.BluetoothAdapter not initialized\n");
            this.timerHandler.removeCallbacks(this.timeoutRunnable);
            this.connectionStatus = 0;
            this.callback.onStateChanged(this.currentAddress, this.deviceName, 0);
            this.callback.broadcast(this.currentAddress, "com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED", this.deviceName, 0, null);
            this.previousAddress = "";
            return false;
        }
        startTimer(700L);
        // Clearing currentAddress here sends a late connected callback into the error branch and
        // makes reconnect return false.
        this.previousAddress = this.currentAddress;
        this.currentAddress = "";
        this.connectionStatus = 5;
        this.callback.onStateChanged(this.previousAddress, this.deviceName, this.connectionStatus);
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            refreshDeviceCache(bluetoothGatt);
        }
        BluetoothGatt bluetoothGatt2 = this.gatt;
        if (bluetoothGatt2 != null) {
            bluetoothGatt2.disconnect();
        }
        this.gatt = null;
        this.connectInProgress = false;
        return true;
    }
}
