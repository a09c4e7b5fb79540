package app.config;

import android.bluetooth.BluetoothDevice;

/**
 * Receives per-device scan states, error text and the end of a scan (onStart).
 */
public interface ScanListener {
    void onDeviceState(BluetoothDevice device, int code);

    void onError(String msg);

    void onStart();
}
