/*
 * Hosts the data-filter settings fragment and lets one registered listener take over both the back
 * key and the toolbar home action. With no listener, back uses the default behaviour and home
 * finishes the activity.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.PreferenceHostActivity;

import android.preference.PreferenceFragment;

public class DataFilterSettingsActivitySDM extends PreferenceHostActivity {
    @Override
    public PreferenceFragment createPreferenceFragment() {
        return new com.garrobex.serialdevicemanager.settings.DataFilterSettingsFragment();
    }

    protected BackPressedListener backListener;

    public interface BackPressedListener {
        void onBack();
    }

    @Override
    public void onHomeSelected() {
        if (this.backListener != null) {
            this.backListener.onBack();
            return;
        }
        finish();
    }

    public void setBackListener(BackPressedListener listener) {
        this.backListener = listener;
    }

    public void onBackPressed() {
        if (this.backListener != null) {
            this.backListener.onBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Dropping the listener releases the reference to whatever object registered it.
     */
    public void onDestroy() {
        this.backListener = null;
        super.onDestroy();
    }
}
