/*
 * Manages NFC for one activity, using an adapter that only arrives through setAdapter. It builds
 * the tag intent filter, warns the user when NFC is missing or switched off, and turns foreground
 * dispatch on and off. The adapter starts null, so setAdapter must come first. Before that call
 * the dispatch methods do nothing and prepareIntentFilters shows the not-supported dialog.
 * Exceptions from building the filter or the dialogs are shown as a short toast and are not passed
 * to the caller.
 */
package com.norvalio.smkpro.nfc;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class NfcForegroundHelper {
    private NfcAdapter adapter;
    private Activity activity;
    private IntentFilter[] intentFilters;
    private String lastMessage;
    private String lastError;

    public NfcForegroundHelper(Activity activity,IntentFilter[] ilist ) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.intentFilters = ilist;
        this.lastError = "";
        this.lastMessage = "";
    }

    /**
     * A null adapter gives a not-supported dialog with a single dismiss button. A present but
     * disabled adapter gives a dialog whose positive button opens the system NFC settings. An
     * enabled adapter shows nothing.
     */
    private final void checkNfcAvailability() {
        try {
            if (this.adapter == null) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, DialogThemeHolder.dialogTheme);
                builder.setMessage(activity.getString(StringIds.nfcNotSupportedMessage));
                builder.setPositiveButton(activity.getString(StringIds.dismissLabel), (DialogInterface.OnClickListener) null);
                Dialog dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                // Touching outside the dialog does not close it, so the user has to press a
                // button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                Intrinsics.checkNotNull(adapter);
                if (!adapter.isEnabled()) {
                    androidx.appcompat.app.AlertDialog.Builder builderx = new androidx.appcompat.app.AlertDialog.Builder(activity, DialogThemeHolder.dialogTheme);
                    builderx.setTitle(activity.getString(StringIds.nfcDisabledTitle));
                    builderx.setMessage(activity.getString(StringIds.nfcDisabledMessage));
                    builderx.setPositiveButton(activity.getString(StringIds.openSettingsLabel), (dialog, which) -> onOpenSettingsClicked(dialog, which));
                    builderx.setNegativeButton(activity.getString(StringIds.dismissLabel), (DialogInterface.OnClickListener)null);
                    Dialog dialog = builderx.create();
                    Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(activity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private final void onOpenSettingsClicked(DialogInterface dialog, int which) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
    }

    public final  IntentFilter[] prepareIntentFilters()  {
        IntentFilter[] lisFilter = new IntentFilter[1];
        // There is one filter, for the tag-discovered action, narrowed to text/plain data. A
        // malformed type is rethrown and reaches the outer catch, where it becomes a toast.
        IntentFilter filter = lisFilter[0] = new IntentFilter("android.nfc.action.TAG_DISCOVERED");
        try {
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            // If adding the data type fails, this assignment is skipped, so the array passed to
            // the constructor is what gets returned.
            this.intentFilters = lisFilter;
            this.checkNfcAvailability();
        } catch (Exception ex) {
            Toast.makeText(activity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return this.intentFilters;
    }

    public final void stopForegroundDispatch() {
        // Dispatch is disabled only while the activity is finishing; any other call does nothing.
        if (activity.isFinishing()) {
            NfcAdapter nfcAdapter = this.adapter;
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(activity);
            }
        }
    }

    public final void startForegroundDispatch(PendingIntent pendingIntent) {
        NfcAdapter nfcAdapter = this.adapter;
        if (nfcAdapter != null) {
            // Passing null filters and null tech lists makes the adapter deliver every discovered
            // tag to pendingIntent.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public final void setAdapter(NfcAdapter nfcAdapter) {
        this.adapter = nfcAdapter;
    }
}
