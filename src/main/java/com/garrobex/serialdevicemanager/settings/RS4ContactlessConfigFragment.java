/*
 * Lets the user view and change which contactless credential types an RS4 reader accepts, shown as
 * nine checkboxes. onCreate resolves the device and Bluetooth handler from the address in the
 * fragment arguments, finds the checkboxes, registers a local receiver and requests a read. When
 * an "rs4_configuration" broadcast arrives, its config is copied into the checkboxes.
 * writeCredentialTypes goes the other way, packing the checkbox states into a config and handing
 * it to the handler. Both read and write are attempted only while the device reports connection
 * state 3.
 */
package com.garrobex.serialdevicemanager.settings;

import app.bluetoothutil.ToastHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ui.PreferenceResources;

import app.config.DeviceManagerHolder;
import app.config.SioDevice;
import app.config.SerialDeviceManager;

public class RS4ContactlessConfigFragment extends PreferenceFragment
		implements RS4ContactlessConfigSettingsActivitySDM.ContactlessBackCallback {
	SioDevice device;
	String deviceAddress;
	com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler bluetoothService;

	/**
	 * Static bridge the receiver uses to reach the private updateCheckboxes of the given fragment.
	 */
	static void applyConfig(RS4ContactlessConfigFragment frag, rs4.ContactlessConfig cc) {
		frag.updateCheckboxes(cc);
	}

	private BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extract the configuration from the intent
			rs4.ContactlessConfig rs4ContactlessConfig = (rs4.ContactlessConfig) intent.getSerializableExtra("rs4_config");
			// Runs for each "rs4_configuration" broadcast while the receiver is registered,
			// between onCreate and onDestroy; the config comes from the serializable extra keyed
			// "rs4_config".
			applyConfig(RS4ContactlessConfigFragment.this, rs4ContactlessConfig);
		}
	};

	// Creates a new instance for the given device address
	public static RS4ContactlessConfigFragment newInstance(String deviceAddress) {
		// onCreate reads the address back from these arguments without a null check, so the
		// fragment has to be built here or be given an equivalent "deviceAddress" argument.
		RS4ContactlessConfigFragment fragment = new RS4ContactlessConfigFragment();
		Bundle args = new Bundle();
		args.putString("deviceAddress", deviceAddress);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Copies each of the nine flags onto its matching checkbox, so the checkboxes must already
	 * have been found in onCreate.
	 */
	private void updateCheckboxes(rs4.ContactlessConfig rs4ContactlessConfig) {
		// Update the checkboxes
		iso14443aPref.setChecked(rs4ContactlessConfig.isIso14443a());
		iso14443bPref.setChecked(rs4ContactlessConfig.isIso14443b());
		felicaPref.setChecked(rs4ContactlessConfig.isFelica());
		iclass14443bPref.setChecked(rs4ContactlessConfig.isIclass14443b());
		iclass15693Pref.setChecked(rs4ContactlessConfig.isIclass15693());
		iso15693Pref.setChecked(rs4ContactlessConfig.isIso15693());
		proxPref.setChecked(rs4ContactlessConfig.isProx());
		blePref.setChecked(rs4ContactlessConfig.isBle());
		configCardsPref.setChecked(rs4ContactlessConfig.isConfigCards());
	}

	@Override
	public void onBack() {
		// Leaves without writing; checkbox changes reach the device only through
		// writeCredentialTypes.
		getActivity().finish();
	}

	public void readCredentialTypes() {
		// connection state 3 means connected
		if(device.getConnectionState() == 3) {
			// The checkboxes change only when a matching broadcast later reaches configReceiver,
			// not as a direct result of this call.
			bluetoothService.startRs4ContactlessConfigReading(deviceAddress);
			ToastHelper.showMessage(getActivity(), "Reading RS4 Credential Types ...", Toast.LENGTH_SHORT);
		} else {
			ToastHelper.showMessage(getActivity(), "No device connected", Toast.LENGTH_SHORT);
		}
	}

	public void writeCredentialTypes(String deviceAddress) {
		// Writes to the address passed in rather than to the deviceAddress field, while the
		// connection check uses the device that onCreate found from the field.
		if(device.getConnectionState() == 3) {
			// Create the ContactlessConfig object
			rs4.ContactlessConfig rs4ContactlessConfig = new rs4.ContactlessConfig();
			rs4ContactlessConfig.setIso14443a(iso14443aPref.isChecked());
			rs4ContactlessConfig.setIso14443b(iso14443bPref.isChecked());
			rs4ContactlessConfig.setFelica(felicaPref.isChecked());
			rs4ContactlessConfig.setIclass14443b(iclass14443bPref.isChecked());
			rs4ContactlessConfig.setIclass15693(iclass15693Pref.isChecked());
			rs4ContactlessConfig.setIso15693(iso15693Pref.isChecked());
			rs4ContactlessConfig.setProx(proxPref.isChecked());
			rs4ContactlessConfig.setBle(blePref.isChecked());
			rs4ContactlessConfig.setConfigCards(configCardsPref.isChecked());

			// Write the configuration
			bluetoothService.startRs4ContactlessConfig(deviceAddress, rs4ContactlessConfig);
			ToastHelper.showMessage(getActivity(), "Writing RS4 Credential Types ...", Toast.LENGTH_SHORT);
		} else {
			ToastHelper.showMessage(getActivity(), "No device connected", Toast.LENGTH_SHORT);
		}
	}

	// Credential type preferences
	CheckBoxPreference iso14443aPref;
	CheckBoxPreference iso14443bPref;
	CheckBoxPreference felicaPref;
	CheckBoxPreference iclass14443bPref;
	CheckBoxPreference iclass15693Pref;
	CheckBoxPreference iso15693Pref;
	CheckBoxPreference proxPref;
	CheckBoxPreference blePref;
	CheckBoxPreference configCardsPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		deviceAddress = arguments.getString("deviceAddress");
		// Looked up once here; readCredentialTypes and writeCredentialTypes both use this device
		// for their connection check.
		device = SerialDeviceManager.getInstance().findDevice(deviceAddress);
		bluetoothService = DeviceManagerHolder.getInstance().getDeviceHandler();
		// Inflation must come before the checkbox lookups below, which updateCheckboxes and
		// writeCredentialTypes depend on.
		addPreferencesFromResource(PreferenceResources.rs4ContactlessConfig);

		// Initialize checkboxes
		iso14443aPref = (CheckBoxPreference) findPreference("pref_sdm_rs4_iso14443a");
		iso14443bPref = (CheckBoxPreference) findPreference("pref_sdm_rs4_iso14443b");
		felicaPref = (CheckBoxPreference) findPreference("pref_sdm_rs4_felica");
		iclass14443bPref = (CheckBoxPreference) findPreference("pref_sdm_rs4_iclass14443b");
		iclass15693Pref = (CheckBoxPreference) findPreference("pref_sdm_rs4_iclass15693");
		iso15693Pref = (CheckBoxPreference) findPreference("pref_sdm_rs4_iso15693");
		proxPref = (CheckBoxPreference) findPreference("pref_sdm_rs4_prox");
		blePref = (CheckBoxPreference) findPreference("pref_sdm_rs4_ble");
		configCardsPref = (CheckBoxPreference) findPreference("pref_sdm_rs4_config_cards");

		// Register the local broadcast receiver
		IntentFilter filter = new IntentFilter("rs4_configuration");
		// Registered before readCredentialTypes is called, so the receiver is in place when the
		// read starts; onDestroy removes it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(configReceiver, filter);

		readCredentialTypes();
	}

	@Override
	public void onDestroy() {
		// After this, no further config broadcasts reach the checkboxes.
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(configReceiver);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The hosting activity must be an RS4ContactlessConfigSettingsActivitySDM; the cast on the
		// next line registers this fragment as its back callback so that onBack runs.
		super.onViewCreated(view, savedInstanceState);
		((RS4ContactlessConfigSettingsActivitySDM)getActivity()).setBackCallback(this);
	}
}
