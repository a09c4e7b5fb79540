package gatt;

import java.io.Serializable;

/**
 * One service/characteristic pair found on a GATT server. Sent to clients inside a Bundle, hence
 * Serializable.
 */
public class GattService implements Serializable {
    private final String serviceUuid;
    private final String characteristicUuid;

    public GattService(String serviceUuid, String characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }
}
