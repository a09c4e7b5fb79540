/*
 * Hosts the NF4 PAC profiles fragment for the device address taken from the launch intent's
 * "adderess" extra. The result defaults to RESULT_CANCELED and becomes RESULT_OK only when the PAC
 * wizard is launched from here. While in the foreground it broadcasts that scans can be received
 * in mode 3, and it withdraws that on pause. A registered listener, if any, handles back and
 * toolbar home.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.PreferenceHostActivity;
import ui.ViewResourceIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NF4PAcSettingsActivitySDM extends PreferenceHostActivity {
    String address;

    @Override
    public PreferenceFragment createPreferenceFragment() {
        com.garrobex.serialdevicemanager.settings.NF4PacProfilesFragment fragment = new com.garrobex.serialdevicemanager.settings.NF4PacProfilesFragment();
        // Reads the same "adderess" key as onCreate; the launcher must use exactly this key for
        // the address to arrive.
        fragment.setConnectedDeviceAddress(getIntent().getStringExtra("adderess"));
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

    /**
     * The fragment in the settings container must be an NF4PacProfilesFragment for the cast to
     * succeed.
     */
    public void nf4PacWizard(View view) {
        setResult(Activity.RESULT_OK);
        ((com.garrobex.serialdevicemanager.settings.NF4PacProfilesFragment)getFragmentManager().findFragmentById(ViewResourceIds.settingsContainer)).launchPacWizard();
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

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving by back or home without starting the wizard reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        this.address = getIntent().getStringExtra("adderess");
    }

    public void onDestroy() {
        this.backListener = null;
        super.onDestroy();
    }

    /**
     * Sent before super.onPause, pairing with the true flag sent in onResume; both use mode 3.
     */
    protected void onPause() {
        Intent intent = new Intent("ability_to_receive_scan_event");
        intent.putExtra("is_can_receive", false);
        intent.putExtra("mode", 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onPause();
    }

    protected void onResume() {
        Intent intent = new Intent("ability_to_receive_scan_event");
        intent.putExtra("is_can_receive", true);
        intent.putExtra("mode", 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onResume();
    }
}
