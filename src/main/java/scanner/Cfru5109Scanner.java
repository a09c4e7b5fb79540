package scanner;

/**
 * Differs from RfidScanner2 only in its device type, 105.
 */
public class Cfru5109Scanner extends RfidScanner2 {
    Cfru5109Scanner(String strDevAddress, String strDevName, ScannerListener listener, int mode) {
        super(strDevAddress, strDevName, listener, mode);
        deviceType = 105;
        AppContext.log.log("CFRu5109Scanner.constructor\n");
    }
}
