package messaging;

import android.os.Message;

/**
 * Receives what the Bluetooth SPP service sends out: its messages (handleMessage), and the data
 * objects of commands 168 (GPS data) and 177 (NDEF message) (onDataObject). DeviceHandler implements
 * it; BluetoothService.setListener and CallbackSender.setDeviceHandler take it.
 */
public interface DeviceMessageSink {
    void handleMessage(Message message);

    void onDataObject(String address, int cmd, Object obj);
}
