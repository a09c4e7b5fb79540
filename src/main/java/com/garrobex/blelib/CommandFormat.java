package com.garrobex.blelib;

/**
 * TruConnect remote commands BleController writes to the peripheral RX characteristic, in the same
 * short form as its "get us v\r\n".
 */
public class CommandFormat {
    public static String echoCommand(boolean on) {
        return "set sy c e " + (on ? "1" : "0") + "\r\n";
    }

    public static String responseHeaderCommand(boolean on) {
        return "set sy c h " + (on ? "1" : "0") + "\r\n";
    }
}
