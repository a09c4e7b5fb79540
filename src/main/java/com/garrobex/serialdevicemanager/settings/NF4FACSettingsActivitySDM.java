/*
 * Hosts the NF4 FAC settings fragment and starts its wizard on request; home finishes and back
 * uses the default.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.PreferenceHostActivity;

import android.app.Activity;
import android.preference.PreferenceFragment;
import android.view.View;

import ui.ViewResourceIds;

public class NF4FACSettingsActivitySDM extends PreferenceHostActivity {
    com.garrobex.serialdevicemanager.settings.NF4FacSettingsFragment fragment;

    @Override
    public PreferenceFragment createPreferenceFragment() {
        fragment = new com.garrobex.serialdevicemanager.settings.NF4FacSettingsFragment();
        return fragment;
    }

    @Override
    public void onHomeSelected() {
        finish();
    }

    /**
     * Marks the result RESULT_OK before starting the wizard, so the caller sees success once this
     * screen closes. The fragment in the settings container must be an NF4FacSettingsFragment or
     * the cast fails.
     */
    public void nf4FacWizard(View view) {
        setResult(Activity.RESULT_OK);
        ((com.garrobex.serialdevicemanager.settings.NF4FacSettingsFragment)getFragmentManager().findFragmentById(ViewResourceIds.settingsContainer)).launchWizard();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
