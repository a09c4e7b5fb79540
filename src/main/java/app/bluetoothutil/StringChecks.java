package app.bluetoothutil;

import scanner.ScannerHandler;

public class StringChecks {


    public static boolean supportsAfi(String rfid) {
        if (ScannerHandler.isSnfHf(rfid) || ScannerHandler.isNf4(rfid)) {
            return true;
        }
        return false;
    }

    /**
     * isEuaOrQid and isEua appear only here, so a value matched only by them fails supportsUserData.
     */
    public static boolean supportsWriteTag(String rfid) {
        if (ScannerHandler.isUhf(rfid) || ScannerHandler.is1862(rfid) || ScannerHandler.isEuaOrQid(rfid) ||
                ScannerHandler.isEua(rfid)) {
            return true;
        }
        return false;
    }

    /**
     * Overlaps the other categories: isUhf is shared with category two, while isSnfHf and isNf4
     * are shared with category one.
     */
    public static boolean supportsNdef(String rfid) {
        if (ScannerHandler.isUhf(rfid) || ScannerHandler.isSnfHf(rfid) || ScannerHandler.isRs4(rfid) ||
            ScannerHandler.isNf2(rfid) || ScannerHandler.isNf4(rfid)) {
            return true;
        }
        return false;
    }

    public static boolean supportsNdx(String rfid) {
        if (ScannerHandler.isDx1(rfid)) {
            return true;
        }
        return false;
    }

    public static boolean supportsUserData(String rfid) {
        if (ScannerHandler.isUhf(rfid) || ScannerHandler.isSnfHf(rfid) || ScannerHandler.is1862(rfid)
                || ScannerHandler.isRs4(rfid) || ScannerHandler.isDx1(rfid) || ScannerHandler.isNf2(rfid)
                || ScannerHandler.isNf4(rfid)) {
            return true;
        }
        return false;
    }
}
