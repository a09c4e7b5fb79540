/*
 * Settings screen inflated from the nf4Settings preference resource; going back only finishes the
 * hosting activity and saves nothing itself.
 */
package com.garrobex.serialdevicemanager.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import ui.PreferenceResources;

public class NF4SettingsFragment extends PreferenceFragment
		implements NF4PAcSettingsActivitySDM.BackPressedListener {
	@Override
	public void onBack() {
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(PreferenceResources.nf4Settings);
	}
}
