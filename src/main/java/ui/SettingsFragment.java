/*
 * Edits one reader's integer parameters through a preference screen and passes them on when the
 * screen pauses. onCreate reads the reader address and mode from the host activity and takes the
 * matching device's params, or fresh defaults when no device matches, as the baseline in settings.
 * It then copies seven values into text fields and removes categories according to the mode.
 * onPause calls savePreferences, which parses the fields into a new ReaderParams and hands it to
 * LlrpManager only when some value differs from the baseline. Between onResume and onStop the
 * fragment listens to the default shared preferences so it can refresh the summary of each changed
 * key.
 */
package ui;

import app.weldalia.LocateMode;
import app.weldalia.ReaderParams;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary;
import com.garrobex.serialdevicemanager.OctaneLlrpSettingsActivity;
import com.garrobex.serialdevicemanager.llrp.PreferenceExtButtonLlrp;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;
import manager.LlrpManager;

public class SettingsFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Null when no device matches readerName; onCreate then starts from a default ReaderParams
	 * instead of reading the device.
	 */
	SioDevice device;
	SdmHandler sdmHandler;
	/**
	 * Replaced in onCreate by the host activity's address; used both to look up the device and as
	 * the target of every send.
	 */
	String readerName = "";
	/**
	 * Baseline that savePreferences compares against, first the values loaded in onCreate and
	 * later the last set sent; logSettings reads it too, so onCreate must set it before either
	 * runs.
	 */
	ReaderParams settings;
	/**
	 * Overwritten in onCreate from the host activity. Direction drops the spatial and height
	 * categories and the compute-window field; any other mode drops only the direction-sectors
	 * category.
	 */
	LocateMode mode = LocateMode.Direction;

	/**
	 * Assigned only in the non-Direction branch of onCreate, as is dataPostModePreference, while
	 * llrpLocationPreference is assigned only in the Direction branch, so the fields of the other
	 * branch stay null.
	 */
	CheckBoxPreference toastNotificationPreference;
	PreferenceExtButtonLlrp llrpLocationPreference;
	ListPreferenceShowValueInSummary dataPostModePreference;

	/**
	 * savePreferences dereferences all seven text fields, so onCreate must have found every key
	 * first. Targets are height to timeout, facilityX to session, facilityY to filter, orientation
	 * to rssiThreshold, computeWindow to searchMode, tagAge to tagPopulation and updateReports to
	 * reportFlag.
	 */
	EditTextPreference heightPreference;
	EditTextPreference facilityXPreference;
	EditTextPreference facilityYPreference;
	EditTextPreference orientationPreference;
	EditTextPreference computeWindowPreference;
	EditTextPreference tagAgePreference;
	EditTextPreference updateReportsPreference;

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty text, surrounding spaces,
	 * non-digits and values beyond int range, and each of those yields defaultValue; "42" gives
	 * 42, while "" or "3000000000" gives the default.
	 */
	public static int parseIntOrDefault(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Walks the tree depth first: groups such as the screen and its categories only recurse, and
	 * each leaf goes to updateSummary, so preferences already removed are never reached.
	 */
	private void updateSummariesRecursive(Preference p) {
		if (p instanceof PreferenceGroup) {
			PreferenceGroup pg = (PreferenceGroup) p;
			for (int i = 0; i < pg.getPreferenceCount(); i++) {
				updateSummariesRecursive(pg.getPreference(i));
			}
		} else {
			updateSummary(p);
		}
	}

	/**
	 * Starts the location activity for the given address with request code 53, the code
	 * onActivityResult matches.
	 */
	private void launchAddressView(String address, LocateMode type) {
		Intent intent = null;
		intent = new Intent(getActivity(), com.garrobex.serialdevicemanager.LlrpLocationActivity.class);
		intent.putExtra("address", address);
		startActivityForResult(intent, 53);
	}

	/**
	 * A list preference shows its selected entry label and a text preference shows its raw text;
	 * any other type, and null, fails both instanceof tests and is left unchanged.
	 */
	private void updateSummary(Preference p) {
		if (p instanceof ListPreferenceShowValueInSummary) {
			ListPreferenceShowValueInSummary listPref = (ListPreferenceShowValueInSummary) p;
			p.setSummary(listPref.getEntry());
		} else if (p instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) p;
			p.setSummary(editTextPref.getText());
		}
	}

	/**
	 * Unparsable text falls back per field: timeout 250, searchMode 3, tagPopulation 4, reportFlag
	 * 1, and 0 for the rest. If the height field holds "abc", the baseline timeout is already 250
	 * and the other six match, nothing is sent.
	 */
	public void savePreferences() {
		ReaderParams p = new ReaderParams();

		p.timeout = parseIntOrDefault(heightPreference.getText(), 250); // cm
		p.session = parseIntOrDefault(facilityXPreference.getText(), 0);
		p.filter = parseIntOrDefault(facilityYPreference.getText(), 0);
		p.rssiThreshold = parseIntOrDefault(orientationPreference.getText(), 0);
		p.searchMode = parseIntOrDefault(computeWindowPreference.getText(), 3);
		p.tagPopulation = parseIntOrDefault(tagAgePreference.getText(), 4);
		p.reportFlag = parseIntOrDefault(updateReportsPreference.getText(), 1);

		boolean changed = false;
		// A difference in any one field marks the whole set as changed, and the complete new p is
		// passed on, not only the edited field.
		if(settings.timeout != p.timeout ||
				settings.session != p.session ||
				settings.filter != p.filter ||
				settings.rssiThreshold != p.rssiThreshold ||
				settings.searchMode != p.searchMode ||
				settings.tagPopulation != p.tagPopulation ||
				settings.reportFlag != p.reportFlag)
		{
			changed = true;
		}

		// settings is replaced after sending, so every later pause compares against the values
		// last sent.
		if (changed) {
			// If this call throws, settings keeps the old baseline, so the next pause still sees
			// the difference and sends again.
			LlrpManager.peekInstance().setOctaneParams(readerName, p);
			settings = p;
		}
		// Logs the values held in settings, which are the last values sent or loaded.
		logSettings("savePreferences");
	}

	public void launchViewForMode(LocateMode type) {
		launchAddressView(readerName, type);
	}

	/**
	 * Prints the baseline, not the text fields, and labels each ReaderParams field with the
	 * setting its text field edits; for example, tagPopulation appears under
	 * iTagAgeIntervalSeconds.
	 */
	void logSettings(String str) {
		SdmHandler.logger.log("Llrp Octane Settings (%s):\n%s\n",
				str,
				String.format(
						"iTagAgeIntervalSeconds=%d\niUpdateIntervalSeconds=%d\niComputeWindowSeconds=%d\niHeightCm=%d\niFacilityXLocationCm=%d\niFacilityYLocationCm=%d\niOrientationDegrees=%d\n",
						settings.tagPopulation,
						settings.reportFlag,
						settings.searchMode,
						settings.timeout,
						settings.session,
						settings.filter,
						settings.rssiThreshold));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 53, the code launchAddressView uses, is matched; any other code does
		// nothing.
		switch (requestCode) {
		case 53:
			getActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both casts require the host to be the settings activity; any other host throws
		// ClassCastException here.
		readerName = ((OctaneLlrpSettingsActivity) getActivity()).address;
		mode = ((OctaneLlrpSettingsActivity) getActivity()).octaneType;
		// Must run before the findPreference calls below, which return null for keys not yet
		// inflated.
		addPreferencesFromResource(PreferenceResources.preferences);

		sdmHandler = DeviceManagerHolder.getInstance();
		device = SerialDeviceManager.getInstance().findDevice(readerName);
		if (null != device)
			settings = device.getSettings().params.clone();
		else
			settings = new ReaderParams();

		heightPreference = (EditTextPreference) findPreference("preference_iheightcm");
		facilityXPreference = (EditTextPreference) findPreference("preference_facility_xlocation");
		facilityYPreference = (EditTextPreference) findPreference("preference_facility_ylocation");
		orientationPreference = (EditTextPreference) findPreference("preference_orientation_degrees");
		computeWindowPreference = (EditTextPreference) findPreference("preference_compute_window");
		tagAgePreference = (EditTextPreference) findPreference("preference_tag_age_interval");
		updateReportsPreference = (EditTextPreference) findPreference("preference_update_reports");

		// setText also persists each value to shared preferences, but the change listener is only
		// registered in onResume, so these writes never reach onSharedPreferenceChanged.
		heightPreference.setText(String.valueOf(settings.timeout));
		facilityXPreference.setText(String.valueOf(settings.session));
		facilityYPreference.setText(String.valueOf(settings.filter));
		orientationPreference.setText(String.valueOf(settings.rssiThreshold));
		computeWindowPreference.setText(String.valueOf(settings.searchMode));
		tagAgePreference.setText(String.valueOf(settings.tagPopulation));
		updateReportsPreference.setText(String.valueOf(settings.reportFlag));

		logSettings("onCreate");

		// The summaries are set by hand because the listener is not yet active to do it.
		updateSummary(heightPreference);
		updateSummary(facilityXPreference);
		updateSummary(facilityYPreference);
		updateSummary(orientationPreference);
		updateSummary(computeWindowPreference);
		updateSummary(tagAgePreference);
		updateSummary(updateReportsPreference);

		PreferenceScreen ps = (PreferenceScreen) findPreference("octane_settings");
		PreferenceCategory postFormatCat = (PreferenceCategory) findPreference("post_format_cat");
		if (mode == LocateMode.Direction) {
			PreferenceCategory spatialCat = (PreferenceCategory) findPreference("octane_spatial_cat");
			PreferenceCategory timeCat = (PreferenceCategory) findPreference("octane_time_cat");
			PreferenceCategory heightCat = (PreferenceCategory) findPreference("octane_height_cat");
			ps.removePreference(spatialCat);
			ps.removePreference(heightCat);
			// The compute-window field is detached here, but the field still refers to it, so
			// savePreferences keeps reading its text in Direction mode.
			timeCat.removePreference(computeWindowPreference);

			llrpLocationPreference = (PreferenceExtButtonLlrp) findPreference("pref_llrp_location");
			// The key may be absent from the inflated resource, so its button text is set only
			// when it was found.
			if (null != llrpLocationPreference) {
				llrpLocationPreference.setButtonText(getResources().getString(
						StringIds.locationButtonText));
			}

			postFormatCat.addPreference((CheckBoxPreference) findPreference("cb_toast_notification_sdm"));
		}
		else {
			PreferenceCategory directionSectorCat = (PreferenceCategory) findPreference("direction_sectors_cat");
			ps.removePreference(directionSectorCat);

			// Both are looked up before removal because findPreference no longer finds a
			// preference once it has been detached.
			toastNotificationPreference = (CheckBoxPreference) findPreference("cb_toast_notification_sdm");

			dataPostModePreference = (ListPreferenceShowValueInSummary) findPreference("pref_data_post_mode_llrp_octane");

			// Remove both from the post format category
			postFormatCat.removePreference(toastNotificationPreference);
			postFormatCat.removePreference(dataPostModePreference);
		}

		// Runs after the removals, so only preferences still on the screen get summaries; this
		// also fills the list preferences that were not set above.
		updateSummariesRecursive(getPreferenceScreen());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();

		// Edits are sent on each pause rather than on each change, so a value changed and changed
		// back before pausing sends nothing.
		savePreferences();
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());
		// Registered on the application context's default preferences and removed in onStop, so
		// the listener stays active between onPause and onStop.
		prefs.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// findPreference returns null for keys not on this screen, including those removed in
		// onCreate; updateSummary passes over null without error.
		Preference pref = findPreference(key);
		updateSummary(pref);

	}

	@Override
	public void onStop() {
		super.onStop();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());
		// Pairs with the registration in onResume, so summaries stop updating once the fragment is
		// stopped.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

}
