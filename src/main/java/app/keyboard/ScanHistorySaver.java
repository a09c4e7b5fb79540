package app.keyboard;

import android.content.Context;

import app.clipboard.ClipboardHelper;
import app.history.ScanHistory;

import f7.o_2;

public final class ScanHistorySaver {
    private final Context appContext;

    public ScanHistorySaver(Context context) {
        o_2.g(context, "context");
        this.appContext = context;
    }

    /**
     * Content is replaced before the insert. Returns whatever the repository's insertScanHistory
     * returns.
     */
    public final long saveScanHistory(ScanHistory scanHistory) {
        o_2.g(scanHistory, "scanHistory");
        scanHistory.setContent(o7.g_2.L0(scanHistory.getContent()).toString());
        return ClipboardHelper.getScanHistoryRepository(this.appContext).insertScanHistory(scanHistory);
    }
}
