/*
 * Hosts TriggerSettingsFragment and lets a registered handler take over the back press and the
 * home button. When no handler is set, home finishes the activity and back falls back to the
 * default.
 */
package com.garrobex.serialdevicemanager.settings;

import android.preference.PreferenceFragment;

import app.filter.PreferenceHostActivity;

public class TriggerSettingsActivitySDM extends PreferenceHostActivity {

    public interface BackHandler { void onBackRequested(); }
    protected BackHandler backHandler;

    @Override
    public PreferenceFragment createPreferenceFragment() {
        return new TriggerSettingsFragment();
    }

    @Override
    public void onHomeSelected() {
        if (backHandler != null) backHandler.onBackRequested();
        else finish();
    }

    public void setBackHandler(BackHandler handler) { this.backHandler = handler; }

    @Override
    public void onBackPressed() {
        if (backHandler != null) backHandler.onBackRequested();
        else super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Clears the handler so no back request reaches it after the activity is destroyed.
        backHandler = null;
        super.onDestroy();
    }
}
