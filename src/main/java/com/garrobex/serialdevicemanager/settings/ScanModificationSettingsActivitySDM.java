/*
 * Hosts the scan modification preference fragment and routes the home arrow and the system back
 * button to an optional callback. When no callback is set, they finish the activity or use the
 * default back behaviour. purchaseClick enables data handling in the fragment and then closes the
 * activity.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.PreferenceHostActivity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

public class ScanModificationSettingsActivitySDM extends PreferenceHostActivity {

    protected ScanBackCallback backCallback;
    ScanModificationSettingsFragment fragment;

    @Override
    public PreferenceFragment createPreferenceFragment() {
        fragment = new ScanModificationSettingsFragment();
        return fragment;
    }

    /**
     * Handle back arrow
     */
    @Override
    public void onHomeSelected() {
        if (backCallback != null) backCallback.onBack();
        else finish();
    }

    public void setBackCallback(ScanBackCallback backCallback) {
        this.backCallback = backCallback;
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) backCallback.onBack();
        else super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Dropped on destroy so the activity holds no callback reference afterwards.
        backCallback = null;
        super.onDestroy();
    }

    /**
     * Needs the fragment created in createPreferenceFragment, and closes the activity after
     * enabling data handling.
     */
    public void purchaseClick(View v) {
        fragment.enableDataHandling();
        finish();
    }

    public interface ScanBackCallback {
        void onBack();
    }

}
