package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import com.garrobex.blelib.BleController;
import com.garrobex.blelib.BleMessage;
import com.garrobex.blelib.ClientCallback;
import com.garrobex.blelib.DeviceList;
import com.garrobex.blelib.ScannerCallback;
import com.garrobex.blelib.ScannerHolder;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;

import blescan.BleScanner;
import gatt.GattService;

import app.config.ScanListener;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;

/**
 * Joins the BLE library (BleController and its BLEService) to the SDM: connect requests of
 * DeviceHandler go to the library, its states go back as connection status, discovered services
 * configure a BleDevice, and the data a BleDevice sorts out goes to the Bluetooth service as reader
 * data (message 112), where the reader's driver parses it.
 */
public class BleHandler implements ClientCallback, ScannerCallback, BleDevice.DeviceListener {
    /** The TruConnect mode characteristic: its byte belongs to the name sequence, not to the data. */
    private static final String TRUCONNECT_MODE_UUID = "20b9794f-da1a-4d14-8014-a0fb9cefb2f7";

    public BleScanner scanner;
    /**
     * True when the library could not start (no Bluetooth manager, no adapter or no service).
     */
    public boolean bleNeedsRestart;

    final BleController controller;
    DeviceHandler deviceHandler;
    ScanListener scanListener;
    final HashMap<String, BleDevice> devices = new HashMap<>();
    final HashMap<String, Integer> states = new HashMap<>();
    final HashMap<String, Integer> nameDelays = new HashMap<>();
    boolean dialogVisible;

    public BleHandler(Context context) {
        controller = ScannerHolder.getInstance();
        controller.setLogger(SdmHandler.logger);
        controller.setClientCallbacks(this);
        controller.setScannerCallbacks(this);
        scanner = new BleScanner(controller);
        int res = controller.init(context);
        bleNeedsRestart = res != 0;
        SdmHandler.logger.logf("BleHandler.init: %d\n", res);
    }

    public void setDeviceHandler(DeviceHandler deviceHandler) {
        this.deviceHandler = deviceHandler;
    }

    public void setScanCallbacks(ScanListener listener) {
        scanListener = listener;
    }

    public void setDialogVisible(boolean show) {
        dialogVisible = show;
    }

    public void setReadBleNameDelay(String address, int ms) {
        nameDelays.put(address, ms);
    }

    /**
     * connect 1 connects (auto-reconnecting when asked), any other value disconnects.
     */
    public void connectDisconnect(String address, int connect, boolean autoReconnect) {
        SdmHandler.logger.logf("BleHandler.connectDisconnect [%s] %d reconnect=%B\n", address, connect, autoReconnect);
        if (connect == 1) {
            controller.setAutoConnect(address, autoReconnect);
            int res = controller.connect(address, autoReconnect);
            if (res != 0 && res != 6) {
                updateState(address, 1, true);
            }
        } else {
            controller.disconnect(address, false);
        }
    }

    /**
     * Stores the state of address; a disconnected device loses its BleDevice. With notify the SDM
     * gets the state as a connection status.
     */
    public void updateState(String address, int state, boolean notify) {
        states.put(address, state);
        if (state == 0 || state == 1 || state == 4) {
            devices.remove(address);
        }
        if (notify && deviceHandler != null) {
            deviceHandler.sendConnectionStatus(address, state);
        }
    }

    public void release() {
        controller.removeClientCallbacks(this);
        controller.removeScannerCallbacks(this);
        controller.deinit();
        devices.clear();
    }

    BleDevice getDevice(String address) {
        BleDevice device = devices.get(address);
        if (device == null) {
            device = new BleDevice(address, this);
            devices.put(address, device);
            SioDevice sioDevice = SerialDeviceManager.getInstance().findDevice(address);
            if (sioDevice != null) {
                BleStateManager.getInstance().setBleDevice(sioDevice, device);
            }
        }
        return device;
    }

    // ClientCallback: events of the BLE library

    @Override
    public void onStateChanged(String address, int error, String message) {
        SdmHandler.logger.logf("BleHandler.onError [%s] %d %s\n", address, error, message);
        if (address != null) {
            updateState(address, 1, true);
        }
    }

    @Override
    public void onRegistered() {
        SdmHandler.logger.log("BleHandler.onRegistered\n");
    }

    @Override
    public void onBound() {
        SdmHandler.logger.log("BleHandler.onBound\n");
    }

    @Override
    public void onServiceDisconnected() {
        SdmHandler.logger.log("BleHandler.onServiceDisconnected\n");
        bleNeedsRestart = true;
    }

    @Override
    public void onDeviceStateChanged(String address, String name, int state) {
        SdmHandler.logger.logf("BleHandler.onDeviceStateChanged [%s] %s state=%d\n", address, name, state);
        if (state == 3) {
            // reported once the services are known (onCharacteristics): the service type found
            // there selects the reader's driver
            getDevice(address);
            states.put(address, state);
            return;
        }
        updateState(address, state, true);
    }

    @Override
    public void onCharacteristics(String address, ArrayList services) {
        BleDevice device = getDevice(address);
        device.onServicesDiscovered((ArrayList<GattService>) services);
        if (device.getServiceType() >= 0) {
            SerialDeviceManager.getInstance().setBleServiceType(address, device.getServiceType());
        }
        updateState(address, 3, true);
    }

    @Override
    public void onData(String address, String characteristic, byte[] data) {
        BleDevice device = devices.get(address);
        if (device != null) {
            device.onDataRead(characteristic, data);
        }
    }

    @Override
    public void onWriteRequested(String address, String info) {
    }

    @Override
    public void onNameStatus(String address, int status, String text) {
        onNameText(address, status, text);
    }

    @Override
    public void onDevicesConnected(String address, int status, ArrayList devices) {
    }

    @Override
    public void onCommandResult(String address, int status, BleMessage message) {
        if (status != 0) {
            SdmHandler.logger.logf("BleHandler.onCommandResult [%s] status=%d %s\n", address, status, message);
        }
    }

    // ScannerCallback: LE scan results

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, DeviceList devices) {
        if (scanListener != null) {
            scanListener.onDeviceState(device, rssi);
        }
    }

    @Override
    public void onScanResult(ScanResult result, DeviceList devices) {
    }

    @Override
    public void onScanStopped() {
        SdmHandler.logger.log("BleHandler.onScanStopped\n");
        if (scanListener != null) {
            scanListener.onStart();
        }
    }

    @Override
    public void onScanError(String message) {
        if (scanListener != null) {
            scanListener.onError(message);
        }
    }

    // BleDevice.DeviceListener: what a configured BleDevice reports

    /**
     * The device is configured without a name request: its first command goes out after delay.
     */
    @Override
    public void setNotify2(String address, int delay, boolean setNotification) {
        if (deviceHandler != null) {
            deviceHandler.startFirstCommand(address, delay, setNotification);
        }
    }

    @Override
    public void onDataReceived(String address, String uuid, byte[] value, int iLen) {
        if (TRUCONNECT_MODE_UUID.equals(uuid) || deviceHandler == null) {
            return;
        }
        String data = new String(value, 0, iLen);
        deviceHandler.sendDataFromBle(address, 112, data.getBytes().length, -1, data);
    }

    @Override
    public void onBatteryLevel(String address, int batteryLevel) {
        if (deviceHandler != null) {
            deviceHandler.onBatteryLevel(address, batteryLevel);
        }
    }

    @Override
    public void onNameText(String address, int status, String bleName) {
        if (deviceHandler != null) {
            SioDevice device = SerialDeviceManager.getInstance().findDevice(address);
            deviceHandler.updateProgressNameBle(status, address, device != null ? device.getName() : "", bleName);
        }
    }

    @Override
    public void onStatusText(String address, int status, String strText) {
        onNameText(address, status, strText);
    }
}
