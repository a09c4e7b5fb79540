package common;

/**
 * The kinds of command BLEQueueHandler runs on a BLE connection. The ordinal travels to the client
 * as "cmd_type", so the order is part of the message format.
 */
public enum BleClient {
    CONNECT,
    DISCONNECT,
    NOTIFY,
    READ,
    WRITE_STRING,
    WRITE_BYTES
}
