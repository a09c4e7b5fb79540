/*
 * Hosts the NF4 contactless configuration fragment, built through its factory with the
 * "deviceAddress" extra of the launch intent. A registered listener, if any, handles back and
 * toolbar home; otherwise back uses the default and home finishes.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.PreferenceHostActivity;

import android.preference.PreferenceFragment;

public class NF4ContactlessConfigSettingsActivitySDM extends PreferenceHostActivity {
    com.garrobex.serialdevicemanager.settings.Nf4SettingsFragment fragment;

    @Override
    public PreferenceFragment createPreferenceFragment() {
        // The field is set only here, so it stays null until the fragment is created.
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        fragment = com.garrobex.serialdevicemanager.settings.Nf4SettingsFragment.
                newInstance(deviceAddress);
        return fragment;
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

    String deviceAddress;

    public void onDestroy() {
        this.backListener = null;
        super.onDestroy();
    }
}
