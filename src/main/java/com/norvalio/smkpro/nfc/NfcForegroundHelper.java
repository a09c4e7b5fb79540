package com.norvalio.smkpro.nfc;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.widget.Toast;

import f7.o_2;

/**
 * The dispatch methods do nothing until setAdapter supplies a non-null adapter.
 */
public final class NfcForegroundHelper {
    private NfcAdapter adapter;
    private Activity activity;
    private IntentFilter[] intentFilters;
    private String lastMessage;
    private String lastError;

    public NfcForegroundHelper(Activity activity,IntentFilter[] ilist ) {
        super();
        o_2.g(activity, "activity");
        this.activity = activity;
        this.intentFilters = ilist;
        this.lastError = "";
        this.lastMessage = "";
    }

    /**
     * A null adapter is treated as no NFC hardware, so call setAdapter first or this dialog
     * appears even on NFC devices. Any exception becomes a short toast instead of propagating.
     */
    private final void checkNfcAvailability() {
        try {
            if (this.adapter == null) {
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity, DialogThemeHolder.dialogTheme);
                builder.g(activity.getString(StringIds.nfcNotSupportedMessage));
                builder.l(activity.getString(StringIds.dismissLabel), (DialogInterface.OnClickListener) null);
                Dialog dialog = builder.a();
                o_2.f(dialog, "create(...)");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                o_2.d((Object)adapter);
                if (!adapter.isEnabled()) {
                    androidx.appcompat.app.b_2.a_2 builderx = new androidx.appcompat.app.b_2.a_2(activity, DialogThemeHolder.dialogTheme);
                    builderx.n(activity.getString(StringIds.nfcDisabledTitle));
                    builderx.g(activity.getString(StringIds.nfcDisabledMessage));
                    builderx.l(activity.getString(StringIds.openSettingsLabel), (dialog, which) -> onOpenSettingsClicked(dialog, which));
                    builderx.i(activity.getString(StringIds.dismissLabel), (DialogInterface.OnClickListener)null);
                    Dialog dialog = builderx.a();
                    o_2.f(dialog, "create(...)");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(activity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private static final void onOpenSettingsClicked(DialogInterface dialog, int which) {
    }

    /**
     * Replaces the stored filters with one TAG_DISCOVERED filter for text/plain, then runs the
     * availability check. On failure, the filters passed to the constructor are returned
     * unchanged.
     */
    public final  IntentFilter[] prepareIntentFilters()  {
        IntentFilter[] lisFilter = new IntentFilter[1];
        IntentFilter filter = lisFilter[0] = new IntentFilter("android.nfc.action.TAG_DISCOVERED");
        try {
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", (Throwable)e);
            }
            this.intentFilters = lisFilter;
            this.checkNfcAvailability();
        } catch (Exception ex) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), ex.getMessage(), 0);
            toast.show();
        }
        return this.intentFilters;
    }

    public final void stopForegroundDispatch() {
        // Dispatch is turned off only when the activity is finishing; a paused activity keeps it
        // enabled.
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
            // Null filters and tech lists send every discovered tag to this activity; the stored
            // intentFilters are not used here.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public final void setAdapter(NfcAdapter nfcAdapter) {
        this.adapter = nfcAdapter;
    }
}
