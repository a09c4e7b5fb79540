package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;

import ui.ArrayResIds;

/**
 * Collects the scans of a session for the app (SdmHandler.getScanCollector); created by SdmHandler.open. It is the
 * navigator CallbackSender hands scans to while "collect scan data" is on: the text scans that arrive within the
 * collect time ("pref_collect_time", seconds) from the first of them are posted as one scan, joined by the collect
 * separator ("pref_separator_collect", one of separatorCollectValues: None, Space, Comma, Tab, New line).
 */
public class ScanCollector implements Navigator {
    private static final String[] separators = {"", " ", ",", "\t", "\n"};
    private final Context context;
    private StringBuilder collected;

    public ScanCollector(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean handleScanData(String address, int dataType, int errCode, int result, int source, Object data) {
        if (!(data instanceof String)) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (collected == null) {
            collected = new StringBuilder();
            new Handler(Looper.getMainLooper()).postDelayed(() -> post(address, dataType, errCode, result, source),
                    prefs.getInt("pref_collect_time", 10) * 1000L);
        } else {
            String[] names = context.getResources().getStringArray(ArrayResIds.separatorCollectValues);
            collected.append(separators[Arrays.asList(names).indexOf(prefs.getString("pref_separator_collect", names[2]))]);
        }
        collected.append((String) data);
        return true;
    }

    /** Posts the collection under the first scan's address, type and slots. */
    private synchronized void post(String address, int dataType, int errCode, int result, int source) {
        CallbackSender.getInstance().postReceiveData(address, dataType, errCode, result, source, collected.toString());
        collected = null;
    }
}
