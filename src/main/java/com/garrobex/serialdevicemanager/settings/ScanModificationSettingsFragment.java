/*
 * Edits how scanned data is modified before posting: clip counts at the start and end, a fac
 * filter with a match value, posting the connection name, and collecting scans over a timed window
 * joined by a separator. Stored values are loaded into fields before the screen is inflated, shown
 * as summaries, and written back by saveSettings when the user goes back. The clip, filter and
 * connection-name options are enabled only once the data-handling purchase is recorded. Dependent
 * fields follow their parent checkboxes through click listeners, and a shared-preference listener
 * refreshes summaries between onResume and onPause.
 */
package com.garrobex.serialdevicemanager.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;

import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary;
import com.garrobex.serialdevicemanager.TimingSeekBar3Preference;

import ui.ArrayResIds;
import ui.PreferenceResources;

import app.config.CallbackSender;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;

public class ScanModificationSettingsFragment extends PreferenceFragment
		implements ScanModificationSettingsActivitySDM.ScanBackCallback, SharedPreferences.OnSharedPreferenceChangeListener {

	CheckBoxPreference clipScanDataPref;
	CheckBoxPreference doNotPostLeading0Pref;
	EditTextPreference clipAtStartPref;
	EditTextPreference clipAtEndPref;
	CheckBoxPreference filterFacEnablePref;
	EditTextPreference filterFacValuePref;
	EditTextPreference filterMatchBatchPref;
	CheckBoxPreference postConnectionNamePref;
	Preference purchaseOptionPref;

	/**
	 * Defaults used when nothing is stored yet; loadSettings overwrites them, and onCreate shows
	 * them as summaries.
	 */
	private int filterClipAtStart = 0;
	private int filterClipAtEnd = 0;
	private String filterFacValue = "";
	private String filterMatchBatchValue = "";

	CheckBoxPreference collectScanDataPref;
	/**
	 * Seconds, 10 when nothing is stored; onCreate hands it to the seek bar, which is limited to 1
	 * through 30.
	 */
	int collectTime;
	TimingSeekBar3Preference collectTimePref;
	ListPreferenceShowValueInSummary separatorPref;
	String separatorCollect;

	/**
	 * Static helpers that the fac checkbox's anonymous listener calls to reach the private enable
	 * and disable methods.
	 */
	static void disableFacFieldsFor(ScanModificationSettingsFragment f) {
		f.disableFacFields();
	}

	static void enableFacFieldsFor(ScanModificationSettingsFragment f) {
		f.enableFacFields();
	}

	/**
	 * Enables or disables the clip fields when the clip option is toggled.
	 */
	private boolean onClipScanToggled(Preference preference) {
		boolean checked = clipScanDataPref.isChecked();
		if (checked)
			enableClipFields();
		else
			disableClipFields();
		// Returning true marks the click as handled. The checkbox has already toggled by then, so
		// isChecked above gives the new state.
		return true;
	}

	/**
	 * Covers the two clip counts and the leading-0 option, all of which depend on the clip
	 * checkbox.
	 */
	private void disableClipFields() {
		clipAtStartPref.setEnabled(false);
		clipAtEndPref.setEnabled(false);
		doNotPostLeading0Pref.setEnabled(false);
	}

	/**
	 * Only the value and match fields are affected; the fac enable checkbox keeps whatever state
	 * it has.
	 */
	private void disableFacFields(){
		filterFacValuePref.setEnabled(false);
		filterMatchBatchPref.setEnabled(false);
	}

	private void enableClipFields() {
		clipAtStartPref.setEnabled(true);
		clipAtEndPref.setEnabled(true);
		doNotPostLeading0Pref.setEnabled(true);
	}

	private void enableFacFields() {
		filterFacValuePref.setEnabled(true);
		filterMatchBatchPref.setEnabled(true);
	}

	@Override
	public void onBack() {
		// Save Scan Modification preferences
		saveSettings();
		// saveSettings uses commit, which writes synchronously, so the values are stored before
		// the activity finishes.
		getActivity().finish();
	}

	/**
	 * Returns false when the handler or its purchases object is null, so the options stay disabled
	 * instead of throwing.
	 */
	boolean isDataHandlingEnabled() {
		SdmHandler sdmHandler = DeviceManagerHolder.getInstance();
		boolean isEnabled = (sdmHandler != null) &&
				(sdmHandler.purchases != null) &&
				sdmHandler.purchases.isPurchased("smkp_enable_data_handling_prefix_suffix");
		return isEnabled;
	}

	public void loadSettings() {
		SharedPreferences pref = getPreferenceManager().getSharedPreferences();

		// Each read falls back to the current field, so an unstored key keeps the initial 0 or
		// empty value.
		filterClipAtStart = pref.getInt("filter_clip_at_start_sdm", filterClipAtStart);

		filterClipAtEnd = pref.getInt("filter_clip_at_end_sdm", filterClipAtEnd);

		filterFacValue = pref.getString("filter_fac_value_sdm", filterFacValue);

		filterMatchBatchValue = pref.getString("filter_match_batch_value_sdm", filterMatchBatchValue);

		collectTime = pref.getInt("pref_collect_time", 10);

		// The default separator is the third entry of separatorCollectValues, so that array needs
		// at least three entries or this throws.
		separatorCollect = pref.getString("pref_separator_collect",
				getResources().getStringArray(ArrayResIds.separatorCollectValues)[2]);
	}

	public void enableDataHandling() {
		// Only sends the request; nothing here re-enables the options, which onCreate sets from
		// isDataHandlingEnabled.
		CallbackSender.getInstance().sendPurchaseRequest("smkp_enable_data_handling_prefix_suffix");
	}

	public void saveSettings() {
		SharedPreferences.Editor prefEditor = getPreferenceManager().getSharedPreferences().edit();
		// The clip preferences use the keys clip_at_start_sdm and clip_at_end_sdm, while the ints
		// are stored under the filter_ prefixed keys, so they are copied across here. Empty text
		// becomes 0, and so does anything that is not an integer: "" gives 0, "abc" gives 0, "3"
		// gives 3.
		String val = clipAtStartPref.getText().toString();
		val = val.length() != 0 ? val : "0";
		try {
			filterClipAtStart = Integer.parseInt(val);
		} catch (NumberFormatException e)
		{
			filterClipAtStart = 0;
		}
		prefEditor.putInt("filter_clip_at_start_sdm", filterClipAtStart);

		val = clipAtEndPref.getText().toString();
		val = val.length() != 0 ? val : "0";
		try {
			filterClipAtEnd = Integer.parseInt(val);
		} catch (NumberFormatException e)
		{
			filterClipAtEnd = 0;
		}
		prefEditor.putInt("filter_clip_at_end_sdm", filterClipAtEnd);

		// Collect time and separator are read back from their widgets, not from the fields
		// loadSettings filled.
		prefEditor.putInt("pref_collect_time", collectTimePref.getValue());
		prefEditor.putString("pref_separator_collect", separatorPref.getValue());

		prefEditor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before inflation so the fields hold stored values by the time summaries and widget
		// values are set below.
		loadSettings();
		addPreferencesFromResource(PreferenceResources.scanModificationSettings);
		clipScanDataPref = (CheckBoxPreference) findPreference("pref_clip_scan_data_btn");
		clipScanDataPref.setOnPreferenceClickListener((Preference preference) -> onClipScanToggled(preference));
		doNotPostLeading0Pref = (CheckBoxPreference) findPreference("do_not_post_leading_0_sdm");
		clipAtStartPref = (EditTextPreference) findPreference("clip_at_start_sdm");
		clipAtStartPref.setSummary("Value: " + filterClipAtStart);

		clipAtEndPref = (EditTextPreference) findPreference("clip_at_end_sdm");
		clipAtEndPref.setSummary("Value: " + filterClipAtEnd);

		filterFacEnablePref = (CheckBoxPreference) findPreference("filter_fac_enable_sdm");
		filterFacEnablePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				boolean checked = filterFacEnablePref.isChecked();
				if (checked)
					enableFacFieldsFor(ScanModificationSettingsFragment.this);
				else
					disableFacFieldsFor(ScanModificationSettingsFragment.this);
				return true;
			}
		});
		filterFacValuePref = (EditTextPreference) findPreference("filter_fac_value_sdm");
		filterFacValuePref.setSummary("Value: " + filterFacValue);

		filterMatchBatchPref = (EditTextPreference) findPreference("filter_match_batch_value_sdm");
		filterMatchBatchPref.setSummary("Value: " + filterMatchBatchValue);

		postConnectionNamePref = (CheckBoxPreference) findPreference("pref_post_connection_name");

		// Unchecked parents disable their dependent fields first. The purchase block after this
		// then sets every one of these preferences to the purchase result, so that later block
		// decides their final enabled state.
		if (!clipScanDataPref.isChecked())
			disableClipFields();

		if (!filterFacEnablePref.isChecked())
			disableFacFields();

		boolean enabled  = isDataHandlingEnabled();
		clipScanDataPref.setEnabled(enabled);
		doNotPostLeading0Pref.setEnabled(enabled);
		clipAtStartPref.setEnabled(enabled);
		clipAtEndPref.setEnabled(enabled);
		filterFacEnablePref.setEnabled(enabled);
		filterFacValuePref.setEnabled(enabled);
		filterMatchBatchPref.setEnabled(enabled);
		postConnectionNamePref.setEnabled(enabled);

		purchaseOptionPref = (Preference) findPreference("pref_purchase_option");

		if (enabled) {
			PreferenceScreen pScreen = (PreferenceScreen) findPreference("pref_modif_settings");
			// Once the purchase is recorded, the purchase option is removed from the screen;
			// otherwise it stays visible.
			pScreen.removePreference(purchaseOptionPref);
		}

		collectTimePref = (TimingSeekBar3Preference) findPreference("pref_collect_time");

		// Limits are set before the loaded value, so collectTime, which defaults to 10, is applied
		// to a bar already bounded to 1 through 30 seconds.
		collectTimePref.setMinValue(1);
		collectTimePref.setMaxValue(30);
		collectTimePref.setValue(collectTime);
		collectTimePref.setUnit("sec");

		separatorPref = (ListPreferenceShowValueInSummary) findPreference("pref_separator_collect");
		separatorPref.setValue(separatorCollect);


		collectScanDataPref = (CheckBoxPreference) findPreference("collect_scan_data_sdm");
		boolean checked  = collectScanDataPref.isChecked();

		// Separator and collect time are usable only while scan collection is checked; the
		// listener below keeps this in step after each click.
		separatorPref.setEnabled(checked);
		collectTimePref.setEnabled(checked);

		collectScanDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				boolean checked  = collectScanDataPref.isChecked();
				separatorPref.setEnabled(checked);
				collectTimePref.setEnabled(checked);
				return true;
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so summaries update only while this screen is in front.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// findPreference returns null for keys not on this screen, which fails both instanceof
		// checks and changes nothing.
		Preference preference = findPreference(key);
		if (preference instanceof EditTextPreference) {
			if ((preference.getKey().equals("clip_at_start_sdm")) ||
					(preference.getKey().equals("clip_at_end_sdm")) ||
					(preference.getKey().equals("filter_fac_value_sdm")) ||
					(preference.getKey().equals("filter_match_batch_value_sdm"))) {
				EditTextPreference editPref = (EditTextPreference) preference;
				// Setting clip_at_start_sdm to 5 shows "Value: 5". The text is parsed and stored
				// as an int only later, in saveSettings.
				preference.setSummary("Value: " + editPref.getText());
			}
		} else if (preference instanceof ListPreferenceShowValueInSummary) {
			ListPreferenceShowValueInSummary listPref = (ListPreferenceShowValueInSummary) preference;
			// List preferences show their entry label here, not the stored value.
			preference.setSummary(listPref.getEntry());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The hosting activity must be a ScanModificationSettingsActivitySDM; the cast registers
		// this fragment so that its onBack, and with it saveSettings, runs on back.
		super.onViewCreated(view, savedInstanceState);
		((ScanModificationSettingsActivitySDM)getActivity()).setBackCallback(this);
	}
}
