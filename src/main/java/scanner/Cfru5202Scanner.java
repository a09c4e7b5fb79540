package scanner;

/**
 * Differs from RfidScanner2 only in its device type, 108.
 */
public class Cfru5202Scanner extends RfidScanner2 {
    Cfru5202Scanner(String strDevAddress, String strDevName, ScannerListener listener, int mode) {
        super(strDevAddress, strDevName, listener, mode);
        deviceType = 108;
        AppContext.log.log("CFRu5202Scanner.constructor\n");
    }
}
