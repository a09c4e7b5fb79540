package app.ble;

/**
 * The name request of the Nordic based Scanfob readers (BB2e, Ultra BB2, Ultra RE40) and its reply.
 * The request is "#@ble_name?"; the reply is "#@ble_name=" + the name as hex text, or "ERR=" + an
 * error code. The stored BLE name reads "name,serial".
 */
public class BleCommand {
    private final int errorCode;
    private final String text;

    private BleCommand(int errorCode, String text) {
        this.errorCode = errorCode;
        this.text = text;
    }

    public static String getInitCommand() {
        return "#@ble_name?";
    }

    /**
     * The reply in data, or null when data holds none.
     */
    public static BleCommand parse(String data) {
        if (data == null) {
            return null;
        }
        String reply = data.trim();
        int eq = reply.indexOf('=');
        if (eq < 0) {
            return null;
        }
        String value = reply.substring(eq + 1).trim();
        if (reply.startsWith("ERR")) {
            int code;
            try {
                code = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                code = 1;
            }
            return new BleCommand(code == 0 ? 1 : code, "");
        }
        return new BleCommand(0, value);
    }

    public static String getErrorText(int errorCode) {
        switch (errorCode) {
            case 0:
                return "OK";
            case 1:
                return "unknown command";
            case 2:
                return "bad parameter";
            case 3:
                return "busy";
            default:
                return "error " + errorCode;
        }
    }

    /**
     * The name part of a stored BLE name ("name,serial"); the whole text when it has no serial.
     */
    public static String parseName(String bleName) {
        if (bleName == null) {
            return null;
        }
        int comma = bleName.lastIndexOf(',');
        return (comma < 0 ? bleName : bleName.substring(0, comma)).trim();
    }

    /**
     * The serial part of a stored BLE name ("name,serial"); "" when there is none.
     */
    public static String parseSerial(String bleName) {
        if (bleName == null) {
            return null;
        }
        int comma = bleName.lastIndexOf(',');
        return comma < 0 ? "" : bleName.substring(comma + 1).trim();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getText() {
        return text;
    }
}
