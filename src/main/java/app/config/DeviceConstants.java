package app.config;

import scanner.ScanOptions;

/**
 * Shared constants and data paths of the device manager. The paths are set by SdmHandler.open from the
 * app's storage dir; the name tables are the ones the device list, the handler and the settings index.
 */
public final class DeviceConstants {
    /** Passed by SdmManager to SdmHandler.open as the licence/data location (empty: the storage dir). */
    public static final String TEMP_DIR = "";
    public static final String devicesDbFileName = "devices.sql";

    public static String internalDir = "";
    public static String tempDir = "";
    /** Folder of exported files and of the crash/debug log. */
    public static String exportDir = "";
    public static String devicesDbPath = "";
    public static String persistentFilterFileName = "";
    public static String tableFilterFileName = "";
    public static String nf4PacsFormatFileName = "";
    public static String nf4CredFormatFileName = "";
    public static String nf4FacFormatFileName = "";
    public static String ndefHistoryFileName = "";
    public static String userDataFileName = "";
    public static String appPackage = "";

    /** Debug log to a file in exportDir (ScannerHandler.setLogging / BluetoothService.logDebug); off by default. */
    public static boolean debugLogToFile = false;

    /** Display names by BLE type index; same order as deviceShortCodes. */
    public static final String[] knownDeviceNames = ScanOptions.deviceNames;
    /** Name prefixes by BLE type index: a device name starting with entry i is of type i. */
    public static final String[] deviceShortCodes = ScanOptions.deviceCodes;

    /**
     * Names a BlueSnap cable can take (settings "BlueSnap type"); entry 0 stands for the device's own name,
     * entries 0 and 1 get the address suffix.
     */
    public static final String[] blueSnapNames = {"BlueSnap", "BlueSnapSP", "BlueSnap-PSMA", "BlueSnap-MWEI", "BlueSnap RTS"};

    /**
     * BLE names of the readers, by BLE type index (deviceShortCodes), followed by the scale heads that a
     * BlueSnap serves: 12 = PSMA scale head, 13 = MWEI scale head.
     */
    public static final String[] bleNamePrefixes = {"SNF", "SUH", "SU2", "RS3", "DB9", "Scanfob", "EUA", "RS4",
            "idChamp-1862", "DISTO", "GPS", "NF2", "PSMA", "MWEI"};

    private DeviceConstants() {
    }
}
