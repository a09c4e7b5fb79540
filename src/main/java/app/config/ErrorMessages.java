package app.config;

public class ErrorMessages {
    /**
     * Each array index is the error code. Empty strings at 0x11 to 0x14 keep later codes at their
     * positions, so removing or reordering entries shifts every code after them.
     */
    private static final String[] messages = {
            /* 0x00 */ "SUCCESSFUL",
            /* 0x01 */ "WRONG_PARAMETER",
            /* 0x02 */ "BLE not supported on this device",
            /* 0x03 */ "NO_BLUETOOTH_ADAPTER",
            /* 0x04 */ "DEVICE_NOT_CONNECTE",
            /* 0x05 */ "CAN_NOT_BIND_BLE_SERVICE",
            /* 0x06 */ "DEVICE_ALREADY_CONNECTED",
            /* 0x07 */ "CONNECT_FAILED",
            /* 0x08 */ "GATT_ERROR",
            /* 0x09 */ "MSG_CONNECTION_ERROR",
            /* 0x0a */ "SCAN_FAILED",
            /* 0x0b */ "NO_TRUCONNECT_DEVICE",
            /* 0x0c */ "SERVICE_DISCOVERY_FAILED",
            /* 0x0d */ "NO_CHARACTERISTIC",
            /* 0x0e */ "SET_TX_NOTIFY_FAILED",
            /* 0x0f */ "DATA_READ_FAILED",
            /* 0x10 */ "DATA_WRITE_FAILED",
            /* 0x11 */"",
            /* 0x12 */"",
            /* 0x13 */"",
            /* 0x14 */"",
            /* 0x15 */ "UNKNOWN DEVICE",
            /* 0x16 */ "BT_OFF",
            /* 0x17 */ "SDM_INITIALIZATION_NOT_FINISHED",
            /* 0x18 */ "DEVICE_IS_CONNECTED",
            /* 0x19 */ "COMMAND_NOT_SUPPORTED_BY_DEVICE",
            /* 0x1a */ "LAST_CONNECTED_DEVICES_LIST_IS_EMPTY",
            /* 0x1b */ "SCANNER_SETUP_NOT_FINISHED",
            /* 0x1c */ "SCANNER_BAD_DATA_FORMAT",
            /* 0x1d */ "SDM_UI_SHOWING_IS_FORBIDDEN",
            /* 0x1e */ "CONTEXT_OF_APP_DID_NOT_SET",
            /* 0x1f */ "PARAMETER_IS_EMPTY",
            /* 0x20 */ "LOCATION_DISABLED",
            /* 0x21 */ "DEVICE_DOES_NOT_SUPPORTED_THE_COMMAND",
            /* 0x22 */ "DEVICE_RESPONDED_WITH_ERROR",
            /* 0x23 */ "NO_SCAM_PERMISSION",
            /* 0x24 */"This version of SDM does not support DEX Download command. Contact vendor.example",
            /* 0x25 */"DEX Download has not started",
            /* 0x26 */"Option not purchased, please contact vendor.example"
    };

    public static String describe(int error){
        // Negative codes and codes past the end, for example 0x27, give UNKNOWN_ERROR.
        if(error >=0 && error < messages.length)  return messages[error];
        else return "UNKNOWN_ERROR";
    }
}
