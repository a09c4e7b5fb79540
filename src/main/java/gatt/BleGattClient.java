package gatt;

import android.content.Context;

import java.nio.ByteBuffer;

import logging.Logger;

import com.garrobex.blelib.ClientCallback;

/**
 * GATT operations of the BLE library (BleController). The int results are 0 when the request was
 * queued, and a nonzero code otherwise.
 */
public interface BleGattClient {
    int init(Context context);

    void deinit();

    void setLogger(Logger logger);

    void setClientCallbacks(ClientCallback callback);

    void removeClientCallbacks(ClientCallback callback);

    int connect(String address, boolean reconnect);

    int disconnect(String address, boolean disableNotification);

    void setAutoConnect(String address, boolean autoConnect);

    void setAutoReconnect(String address, boolean autoReconnect);

    int setWriteTimeout(String address, long timeout);

    int setNotification(String address, String characteristic, boolean enable);

    int setServiceNotification(String address, String service, String characteristic, boolean enable);

    int readCharacteristic(String address, String characteristic);

    int writeString(String address, String characteristic, String data);

    int writeServiceString(String address, String service, String characteristic, String data);

    int writeBytes(String address, String characteristic, ByteBuffer data);

    int writeServiceBytes(String address, String service, String characteristic, ByteBuffer data);
}
