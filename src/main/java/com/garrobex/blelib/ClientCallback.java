package com.garrobex.blelib;

import java.util.ArrayList;

/**
 * Events BleController hands to its client (see notifyClients for the codes).
 */
public interface ClientCallback {
    /** code 0: an error (8 GATT error, 9 connection error) with its text. */
    void onStateChanged(String address, int error, String message);

    /** code 1: the service registered this client. */
    void onRegistered();

    /** code 2: the service is bound. */
    void onBound();

    /** code 3: the service went away; every device is disconnected. */
    void onServiceDisconnected();

    /** code 4: connection state of a device (0 disconnected, 1 failed, 2 connecting, 3 connected, 4 lost, 5 disconnecting). */
    void onDeviceStateChanged(String address, String name, int state);

    /** code 5: the service/characteristic pairs found on the device. */
    void onCharacteristics(String address, ArrayList services);

    /** code 6: data read or notified on a characteristic. */
    void onData(String address, String characteristic, byte[] data);

    /** code 7: a write was confirmed. */
    void onWriteRequested(String address, String info);

    /** code 8: progress of the BLE name request (see BleController.stateNames). */
    void onNameStatus(String address, int status, String text);

    /** code 9: the connected devices (a list of DeviceInfo). */
    void onDevicesConnected(String address, int status, ArrayList devices);

    /** code 10: result of a queued command. */
    void onCommandResult(String address, int status, BleMessage message);
}
