package com.garrobex.blelib;

/**
 * Names of the connection states BleConnection reports, and the service UUIDs the filtered LE
 * scan looks for.
 */
public class ConnectionStatusFormatter {
    /** The services of the readers BleDevice knows (TruConnect, Opticon, 1862, Disto, Serial-IO,
     * iTag, TWN4, weight scale, Nordic UART, HM-10, probe, BB2e, Ultra BB2, Ultra RE40). */
    public static final String[] serviceUuids = {
            "175f8f23-a570-49bd-9627-815a6a27de2a",
            "46409be5-6967-4557-8e70-784e1e55263b",
            "3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b",
            "3ab10100-f831-4395-b29d-570977d5bf94",
            "90f17e8c-01ea-4cb1-9822-c0282a797b2f",
            "00001802-0000-1000-8000-00805f9b34fb",
            "5a44c004-4112-4274-880e-cd9b3daedf8e",
            "0000181d-0000-1000-8000-00805f9b34fb",
            "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
            "0000ffe0-0000-1000-8000-00805f9b34fb",
            "5347aac0-fb94-11e2-a8e4-f23c91aec05e",
            "3cc30001-cb91-4947-bd12-80d2f0535a30",
            "d7080001-052c-46c4-9978-c0977bebf328",
            "c1ff0001-c47e-424d-9495-fb504404b8f5",
    };

    private static final String[] states = {
            "DISCONNECTED", "FAILED", "CONNECTING", "CONNECTED", "LOST", "DISCONNECTING"
    };

    public static String format(int status) {
        if (status >= 0 && status < states.length) {
            return String.format("%s (%d)", states[status], status);
        }
        return String.format("UNKNOWN (%d)", status);
    }
}
