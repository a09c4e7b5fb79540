/*
 * Reader type that keeps all RfidScanner2 behaviour and only sets device type 107 and logs its
 * creation.
 */
package scanner;

public class Cfru5102Scanner extends RfidScanner2 {
    Cfru5102Scanner(String strDevAddress, String strDevName, ScannerListener listener, int mode) {
        super(strDevAddress, strDevName, listener, mode);
        deviceType = 107;
        AppContext.log.log("CFRu5102Scanner.constructor\n");
    }
}
