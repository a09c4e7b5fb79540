/*
 * Stores a scan history record through the repository that ClipboardHelper returns for the held
 * context, and returns that repository's long result.
 */
package app.keyboard;

import android.content.Context;

import app.clipboard.ClipboardHelper;
import models.ScanHistory;

import kotlin.jvm.internal.Intrinsics;

public final class ScanHistorySaver {
    private final Context appContext;

    public ScanHistorySaver(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
    }

    public final long saveScanHistory(ScanHistory scanHistory) {
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        // The trim changes the passed object before insertion, so after the call the caller's
        // instance also holds the trimmed scan text.
        scanHistory.setScan(kotlin.text.StringsKt.trim(scanHistory.getScan()).toString());
        return ClipboardHelper.getScanHistoryRepository(this.appContext).insertScanHistory(scanHistory);
    }
}
