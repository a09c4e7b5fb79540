package app.config;

import android.bluetooth.BluetoothDevice;

/**
 * Receives found Bluetooth devices with a code, plus state codes and text messages.
 */
public interface BluetoothDeviceListener {
    void onDeviceFound(BluetoothDevice device, int code);

    void onState(int code);

    void onMessage(String msg);
}
