package gatt;

/**
 * TruConnect mode requests of the BLE library (BleController).
 */
public interface ModeHandler {
    int readMode(String address);

    int getTruBleName(String address);
}
