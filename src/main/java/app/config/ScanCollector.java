package app.config;

import android.content.Context;

/**
 * Collects the scans of a session for the app (SdmHandler.getScanCollector); created by SdmHandler.open.
 */
public class ScanCollector {
    private final Context context;

    public ScanCollector(Context context) {
        this.context = context;
    }
}
