package barcode;

import android.content.Context;

/**
 * STAND-IN for the Seuic barcode ScannerManager (vendor SDK, not served).
 */
public class ScannerManager {
    private static ScannerManager instance;

    public static ScannerManager getScanner(Context context) {
        if (instance == null) {
            instance = new ScannerManager();
        }
        return instance;
    }
}
