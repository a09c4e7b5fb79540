package com.garrobex.serialdevicemanager.settings;

import android.app.Activity;
import android.preference.PreferenceFragment;

import app.filter.PreferenceHostActivity;

/**
 * NF4 preferred data type: for HID iCLASS, HID Prox and ioProx cards, whether NF4Scanner posts the
 * PAC data (checked, the default) or the CSN. The choices are the default SharedPreferences keys
 * prefered_data_type_* that NF4Scanner reads (NF4SettingsFragment's static screen); SettingsFragment starts
 * this screen with request 56.
 */
public class NF4PreferedDataTypeActivitySDM extends PreferenceHostActivity {

    @Override
    public PreferenceFragment createPreferenceFragment() {
        return new NF4SettingsFragment();
    }

    @Override
    public void onHomeSelected() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
