package scanner;

/**
 * Scanner-wide settings shared by every driver. logLevel 2 makes the RFID drivers log each frame
 * and AVP in detail; QidScanner resets it to 0 when it is built.
 */
public final class ScannerConfig {
    public static int logLevel = 0;

    private ScannerConfig() {
    }
}
