/*
 * Shows one bit-range preference per stored PAC profile and rebuilds that list when the PAC wizard
 * returns. onCreate inflates the screen, finds the profile category and fills it through
 * initNF4PacsPref. launchPacWizard starts the wizard with the connected device address under
 * request code 55. onActivityResult clears and refills the category for that same code, and onBack
 * closes the hosting activity.
 */
package com.garrobex.serialdevicemanager.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Xml;

import com.garrobex.serialdevicemanager.PacsBitStartAndCountBarPreference;

import java.util.ArrayList;

import ui.PreferenceResources;

import app.config.SdmHandler;

public class NF4PacProfilesFragment extends PreferenceFragment
		implements NF4PAcSettingsActivitySDM.BackPressedListener {
	/**
	 * Public, non-final key of the wizard preference, which onCreate uses to look it up.
	 */
	public static String PAC_WIZARD_PREF_KEY = "pref_nf4_pac_wizard";
	PreferenceCategory profileCategory;
	private Preference pacWizardPref;

	String connectedDeviceAddress;

	/**
	 * Refreshes the profile store first, then appends to profileCategory without clearing it, so
	 * callers that rebuild must call removeAll first. A null or empty list only logs.
	 */
	private void initNF4PacsPref() {
		app.profile.NF4ProfileStore nf4ProfStore = app.profile.NF4ProfileStore.getInstance(getActivity());
		nf4ProfStore.refresh();

		ArrayList<app.profile.NF4Profile> nf4ProfList = nf4ProfStore.storage.getProfiles();
		if ((nf4ProfList != null) && (nf4ProfList.size() > 0)) {
			for (app.profile.NF4Profile nf4Profile : nf4ProfList) {
				// A fresh parser is opened for each profile and closed once that profile's
				// preference is built.
				XmlResourceParser parser = getResources().getXml(PreferenceResources.pacsBitStartAndCountBar);
				PacsBitStartAndCountBarPreference prefd = new PacsBitStartAndCountBarPreference(getActivity(),
						Xml.asAttributeSet(parser),
						nf4Profile.getBitLength());
				parser.close();
				SdmHandler.logger.printf("SettingsFragment.initNF4PacsPref %d\n", nf4Profile.getBitLength());
				prefd.setStartBit(nf4Profile.getStartBit());
				prefd.setBitCount(nf4Profile.getBitCount());
				SdmHandler.logger.printf("SettingsFragment.Start_bit %d\n", nf4Profile.getStartBit());
				SdmHandler.logger.printf("SettingsFragment.BitCount %d\n", nf4Profile.getBitCount());
				// For a profile with bit length 26 the title reads "PAC 26-bit".
				prefd.setTitle("PAC " + nf4Profile.getBitLength() + "-bit");
				profileCategory.addPreference(prefd);
			}

		}
		else {
			SdmHandler.logger.print("SettingsFragment.initNF4PacsPref no profiles!!!\n");
		}
	}

	@Override
	public void onBack() {
		getActivity().finish();
	}

	/**
	 * The field stays null until this is called, and launchPacWizard passes whatever value is held
	 * here.
	 */
	public void setConnectedDeviceAddress(String deviceAddress) {
		connectedDeviceAddress = deviceAddress;
	}

	public void launchPacWizard() {
		Intent launchIntent = new Intent(Intent.ACTION_VIEW);
		launchIntent.putExtra("connected_device_address", connectedDeviceAddress);
		launchIntent.setComponent(new ComponentName(
				getActivity().getPackageName(),
				NF4PacWizardActivity.class.getName()));
		// 55 must match the case in onActivityResult, or the list is not rebuilt after the wizard
		// returns.
		startActivityForResult(launchIntent, 55);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// returned from the PAC wizard
			case 55:
				if(profileCategory != null) {
					// Cleared first because initNF4PacsPref only appends; without this, each
					// return from the wizard would duplicate every profile.
					profileCategory.removeAll();
				}
				initNF4PacsPref();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls, which find nothing for keys not yet inflated;
		// initNF4PacsPref then needs profileCategory to be set.
		addPreferencesFromResource(PreferenceResources.nf4PacSettings);
		profileCategory = (PreferenceCategory) findPreference("nf4_pac_profile");
		pacWizardPref = (Preference) findPreference(PAC_WIZARD_PREF_KEY);

		initNF4PacsPref();
	}
}
