/*
 * Shows and edits the settings of one built-in reader, chosen by the host activity's scanner
 * index, and drives a tag-write flow. onCreate loads a preference XML, then removes categories
 * according to a reader type read from shared preferences, and seeds the controls from values
 * stored for that index. savePreferences writes those values back under keys suffixed with the
 * index. Writing starts in onActivityResult once the write-tag screen returns an EPC: the bytes go
 * into a static field, a trigger scan starts and a spinner waits. Static sendTagDetected and
 * sendWriteResult post to one static handler, which finds the live fragment through the static
 * m_instance to update the spinner and report the result.
 */
package ui;

import app.bluetoothutil.ByteConverter;
import app.bluetoothutil.ToastHelper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.serialdevicemanager.BuildInReaderSettingsActivity;
import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary;
import com.garrobex.serialdevicemanager.PowerSeekBarPreference;
import com.garrobex.serialdevicemanager.SendCommandActivity;
import com.garrobex.serialdevicemanager.WriteForDX1FDXHDXActivity;
import com.garrobex.serialdevicemanager.WriteTagActivity;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;

import logging.LoggerFactory;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;

public class BuildInReaderSettingsFragment extends PreferenceFragment  implements SharedPreferences.OnSharedPreferenceChangeListener
{

	/**
	 * Key of the battery-notify checkbox; onSharedPreferenceChanged compares changed keys against
	 * it to enable or disable the threshold list.
	 */
	public static String batteryNotifyKey = "pref_buildin_a9_battery_level_notify";
	public static String batteryNotifyValuesKey = "pref_buildin_a9_battery_level_notify_value_list";

	Preference sendCommandPref;

	/**
	 * Most recently created fragment, set in onCreate and cleared in onDestroy. The static handler
	 * reaches the UI only through it, so messages that arrive while it is null are logged and
	 * dropped.
	 */
	private static BuildInReaderSettingsFragment m_instance;

	ListPreferenceShowValueInSummary regionPref;
	Preference temperaturePref;
	Preference firmwarePref;
	ListPreferenceShowValueInSummary scanKeyPref;
	CheckBoxPreference triggerWakePref;
	Preference writeEpcPref;
	ProgressDialog progressDialog;
	CheckBoxPreference constantReadPref;
	CheckBoxPreference rawModePref;
	private CheckBoxPreference batteryNotifyPref;
	private ListPreferenceShowValueInSummary batteryNotifyValuesPref;

	/**
	 * Set when a trigger scan starts for a tag write, and cleared when the spinner is stopped or
	 * either spinner is cancelled. It is public static, so it can be read without a fragment
	 * reference.
	 */
	static public boolean m_bWaitingForTag = false;

	/**
	 * EPC bytes converted by ByteConverter from the string the write-tag screen returned; static,
	 * so they outlive this fragment instance.
	 */
	static public byte[] m_TagData;

	/**
	 * Reader type read from preferences in onCreate; it decides which categories stay on the
	 * screen.
	 */
	int readerType = 0;
	int readerIndex;

	/**
	 * Reader index as text, appended to stored keys so each reader keeps its own values, e.g.
	 * index 2 reads and writes pref_buildin_reader_power2.
	 */
	String indexSuffix = "0";


	SdmHandler readerHub;
	BuiltInReaderManager readerManager;

	private void showToast(String text) {
		// Formatting with %s returns the text unchanged, and a null text becomes the string null.
		String message = String.format("%s", text);
		ToastHelper.showMessage(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
	}

	private void openWriteDX1Activity()
	{
		Intent launchIntent = new Intent(Intent.ACTION_VIEW);
		launchIntent.setComponent(new ComponentName(getActivity().getPackageName(), WriteForDX1FDXHDXActivity.class.getName()));
		startActivityForResult(launchIntent, 58);

	}

	private void openWriteTagActivity()
	{
		Intent launchIntent = new Intent(Intent.ACTION_VIEW);
		launchIntent.setComponent(new ComponentName(getActivity().getPackageName(), WriteTagActivity.class.getName()));
		// Request code 45 is matched in onActivityResult, where the returned EPC starts the write
		// flow.
		startActivityForResult(launchIntent, 45);
	}

	// Message codes: 1 = write result, 3 = tag arrived, 4 = show alert, 5 = close progress
	private final static Handler resultHandler = new Handler()
		{
			BuildInReaderSettingsFragment fragment;

			@Override
			public void handleMessage(Message msg)
			{
				// Looked up per message, so a fragment recreated after a configuration change
				// still receives results.
				fragment = getInstance();

				if (fragment != null)
				{

					switch (msg.what)
					{
						case 1:
							boolean bSuccess;
							bSuccess = msg.getData().getBoolean("result");

							LoggerFactory.getLogger().logFormat("BuildInReaderSettingsFragment.Handler.[MSG_RESULT_WRITE_TAG] Result:%b\n", bSuccess);

							// Code 3 dismisses the spinner and clears m_bWaitingForTag before the
							// outcome toast is shown.
							updateProgress(fragment, 3, "", "");

							showToastFrom(fragment, bSuccess ? "Success" : "Failed");
							break;
						case 3:
							String strEpc = msg.getData().getString("tag_epc");

							LoggerFactory.getLogger().logFormat("BuildInReaderSettingsFragment.Handler.[MSG_RESULT_TAG_ARRIVED] EPC= %s\n", strEpc);

							// Code 2 keeps an open spinner and only swaps its message. The EPC
							// title is applied only when no spinner is showing and a new one has
							// to be built.
							updateProgress(fragment, 2, "Trying to write EPC to tag: " + strEpc, getInstance().getString(StringIds.write_epc_progress));

							break;
						case 4:
							String strMessage = msg.getData().getString("msg");

							showMessageFrom(fragment, strMessage);

							break;
						case 5:
							LoggerFactory.getLogger().log("BuildInReaderSettingsFragment.Handler.[MSG_CLOSE_PROGRESS]\n");
							updateProgress(fragment, 3, "", "");

							break;

					}
				}
				else
				{
					LoggerFactory.getLogger().log("BuildInReaderSettingsFragment.m_instance NULL\n");
				}
			}



		};

	/**
	 * Static forwarders the handler uses, so each call goes through the fragment it just looked
	 * up.
	 */
	static void updateProgress(BuildInReaderSettingsFragment fragment, int what, String title, String msg)
	{
		fragment.showProgress(what, title, msg);
	}


	static void showMessageFrom(BuildInReaderSettingsFragment fragment, String msg)
	{
		fragment.showAlert(msg);
	}

	static void showToastFrom(BuildInReaderSettingsFragment fragment, String msg)
	{
		fragment.showToast(msg);
	}

	static BuildInReaderSettingsFragment getInstance()
	{
		return m_instance;
	}

	// what: 0 = start, 2 = update, 3 = stop
	private void showProgress(int what, String title, String msg)
	{

		switch (what)
		{
			case 0:
				// Any open spinner is dismissed first, so at most one start dialog shows.
				// Cancelling this one runs onWriteCancel.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				progressDialog.setOnCancelListener(dialog -> onWriteCancel(dialog));
				progressDialog.setTitle(title);
				progressDialog.setMessage(msg);
				progressDialog.show();

				break;
			case 2:
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.setMessage(msg);

				}
				else
				{
					// No spinner is open, e.g. it was cancelled or never started, so a new one is
					// built whose cancel runs onTagWaitCancel.
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

					progressDialog.setOnCancelListener(dialog -> onTagWaitCancel(dialog));
					progressDialog.setTitle(title);
					progressDialog.setMessage(msg);
					progressDialog.show();
				}




				break;
			case 3:
				// Clearing the flag here means every stop, whether from a write result or a close
				// message, ends the wait.
				m_bWaitingForTag = false;

				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				break;
		}




	}


	/**
	 * Cancel listener for the spinner started by code 0; it stops the wait by clearing the flag.
	 */
	private static void onWriteCancel(DialogInterface dialog)
	{
		SdmHandler.logger.log("wait tag canceled\n");

		m_bWaitingForTag = false;
	}

	private void showAlert(String msg)
	{


		// Handler messages can arrive after the fragment is detached, when getActivity returns
		// null, so the alert is skipped and only logged.
		if (getActivity() != null)
		{
			LoggerFactory.getLogger().log("BuildInReaderSettingsFragment showAlert\n");


			AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

			builder.setMessage(msg);

			// A null listener makes OK simply close the dialog.
			builder.setPositiveButton(android.R.string.ok,null);

			builder.show();
		}
		else
		{
			LoggerFactory.getLogger().log("BuildInReaderSettingsFragment showAlert activity NULL!!!\n");
		}




	}

	/**
	 * Called with any changed preference; only a PowerSeekBarPreference passes the check, and the
	 * summary always goes on powerPref. For example, power 15 is formatted into the
	 * power_summary_format string.
	 */
	private void updatePowerSummary(Preference pref)
	{
		int iPower;

		if (pref instanceof PowerSeekBarPreference)
		{
			iPower = ((PowerSeekBarPreference) pref).getPower();

			powerPref.setSummary(String.format(getString(StringIds.power_summary_format), iPower));
		}
	}

	PowerSeekBarPreference powerPref;

	/**
	 * Change listener for the wake-on-trigger checkbox, where returning false rejects the new
	 * value. Unchecking, checking with no secure lock, or a non-Boolean value is accepted.
	 * Checking while a secure lock is set unchecks the box, shows the screen-lock dialog and
	 * rejects the change.
	 */
	private boolean onTriggerWakeChanged(Preference pref, Object value) {
		if (value instanceof Boolean) {
			boolean bEnabled = (Boolean) value;

			if (bEnabled && isScreenLockNone(getActivity())) {
				// Enable this opt
			}
			else if (bEnabled && !isScreenLockNone(getActivity()))
			{
				// revert to not checked, then warn user
				triggerWakePref.setChecked(false);

				String message = "To use this feature, Android \"Screen lock\" setting must first be set to \"none\".";

				showScreenLockDialog(message);

				return false;
			}
		}

		return true;
	}

	/**
	 * Cancel listener for a spinner built by code 2; like onWriteCancel, it only clears the wait
	 * flag.
	 */
	private static void onTagWaitCancel(DialogInterface dialog)
	{
		SdmHandler.logger.log("wait tag canceled\n");

		m_bWaitingForTag = false;
	}

	private void onWakeDialogCancel(DialogInterface dialog, int which) {
		// dialog result- change back to unchecked
		triggerWakePref.setChecked(false);
	}

	/**
	 * List preferences show their selected entry text, not the stored value. Other types and null
	 * are ignored, because instanceof is false for them.
	 */
	private void updateSummary(Preference pref)
	{
		if (pref instanceof ListPreferenceShowValueInSummary)
		{
			pref.setSummary(((ListPreferenceShowValueInSummary) pref).getEntry());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		SharedPreferences prefs;

		int iReader_power;

		String strTriggerScanKey;
		String strRegion;
		String strTemperature;
		String strFirmWare;

		// The host activity must be a BuildInReaderSettingsActivity, since its scannerIndex is
		// read through a cast that throws otherwise.
		super.onCreate(savedInstanceState);

		if (SdmHandler.logger != null)
		{
			SdmHandler.logger.log("BuildInReaderSettingsFragment.onCreate\n");
		}

		// Find index number of this activity!
		readerIndex = ((BuildInReaderSettingsActivity) getActivity()).scannerIndex;
		indexSuffix = String.valueOf(readerIndex);

		// Preferences are inflated before any findPreference call below, which would otherwise
		// return null.
		addPreferencesFromResource(XmlIds.additional_preferences);

		// Registered here so the static handler can reach this fragment from now on.
		m_instance = this;

		readerHub = DeviceManagerHolder.getInstance();
		readerManager = readerHub.getBuiltInReaderManager();


		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		// Type 0 is used when nothing is stored for this index.
		readerType = prefs.getInt("builtin_type" + indexSuffix, 0);

		iReader_power = prefs.getInt("pref_buildin_reader_power" + indexSuffix, 15);
		// The stored power is only logged here; the value asked from the reader replaces it before
		// the slider is set.
		SdmHandler.logger.logFormat("BuildInReaderSettingsFragment.onCreate.iReader_power=%d. strIndex=%s\n", iReader_power, indexSuffix);

		// From the manager, ask for the power right on the reader.
		iReader_power = readerManager.getReaderCode(readerIndex);
		SdmHandler.logger.logFormat("BuildInReaderSettingsFragment.onCreate.iReader_power=%d ScannerIndex=%d\n", iReader_power, readerIndex);

		// Check for constant read mode enabled
		boolean constant_read_mode = prefs.getBoolean("pref_buildin_constant_read_mode" + indexSuffix, false);

		// Stored reader info
		strRegion = prefs.getString("pref_buildin_region" + indexSuffix, "");


		strTemperature = prefs.getString("pref_buildin_temperature" + indexSuffix, "");
		strFirmWare = prefs.getString("pref_buildin_firmware" + indexSuffix, "");
		// Unlike the other strings, the scan key defaults to UNKNOWN when nothing is stored.
		strTriggerScanKey = prefs.getString("pref_trigger_scan_key_sdm" + indexSuffix, "UNKNOWN");


		// Screen preferences use unsuffixed keys. The per-index values read above are copied into
		// them, and savePreferences copies them back under the suffixed keys.
		powerPref = (PowerSeekBarPreference) findPreference("pref_buildin_reader_power");


		constantReadPref = (CheckBoxPreference) findPreference("pref_buildin_constant_read_mode");
		rawModePref = (CheckBoxPreference) findPreference("pref_raw_mode_builtin");


		regionPref = (ListPreferenceShowValueInSummary) findPreference("pref_region_sdm");
		temperaturePref = findPreference("pref_buildin_temperature_sdm");
		firmwarePref = findPreference("pref_buildin_firmware_sdm");
		scanKeyPref = (ListPreferenceShowValueInSummary) findPreference("pref_trigger_scan_key_sdm");
		triggerWakePref = (CheckBoxPreference) findPreference("pref_buildin_trigger_wake_up_mode");
		writeEpcPref = findPreference("pref_write_epc");
		sendCommandPref = findPreference("pref_send_command");
		batteryNotifyPref = (CheckBoxPreference) findPreference(batteryNotifyKey);
		batteryNotifyValuesPref = (ListPreferenceShowValueInSummary) findPreference(batteryNotifyValuesKey);


		// The listener goes through onTriggerWakeChanged, which can veto checking the box while
		// the device has a secure screen lock.
		triggerWakePref.setOnPreferenceChangeListener((pref1, value) -> onTriggerWakeChanged(pref1, value));
		constantReadPref.setChecked(constant_read_mode);
		scanKeyPref.setValue(strTriggerScanKey);


		// Root screen from which whole categories are removed below, according to reader type.
		final PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("builtin_settings");

		if (SdmHandler.logger != null)
		{
			SdmHandler.logger.logFormat("BuildInReaderSettingsFragment.onCreate[%d] ReaderType=%d  constant_read_mode=%B strTriggerScanKey=%s\n", readerIndex, readerType, constant_read_mode, strTriggerScanKey
			);
		}
		else
		{
			SdmHandler.logger = LoggerFactory.getLogger();
		}



		final PreferenceCategory powerCategory = (PreferenceCategory) findPreference("power_cat");
		PreferenceCategory uhfCategory = (PreferenceCategory) findPreference("a9_uhf_cat");


		// Type 5 loses the power category, but powerPref stays referenced and is still set at the
		// end.
		if (readerType == 5)
		{
			preferenceScreen.removePreference(powerCategory);
		}


		// Wake-up settings only for reader types 5 and 6
		if (readerType != 6 && readerType != 5)
		{
			PreferenceCategory wakeUpGroup;

			wakeUpGroup = (PreferenceCategory) findPreference("a9_uhf_cat_wakeup");

			preferenceScreen.removePreference(wakeUpGroup);
		}


		// Types 14 and 9 lose the UHF category, the write-EPC entry and one post-format option,
		// keeping the rest of that category.
		if (readerType == 14 || readerType == 9)
		{
			preferenceScreen.removePreference(uhfCategory);
			preferenceScreen.removePreference(writeEpcPref);

			PreferenceCategory tests;
			tests = (PreferenceCategory) findPreference("built_in_post_format_cat");

			CheckBoxPreference chkbEnterAfterFirstTag = (CheckBoxPreference) findPreference("include_id_to_scan_data");

			tests.removePreference(chkbEnterAfterFirstTag);

		}
		else if (readerType == 2)
		{
			// Type 2 keeps the post-format category but loses these four options.
			PreferenceCategory tests;
			tests = (PreferenceCategory) findPreference("built_in_post_format_cat");

			CheckBoxPreference chkbEnterAfterFirstTag = (CheckBoxPreference) findPreference("include_id_to_scan_data");
			CheckBoxPreference chkbDrop0 = (CheckBoxPreference) findPreference("drop_0_from_scan_data");
			CheckBoxPreference chkbCertainEPCLength = (CheckBoxPreference) findPreference("is_post_certain_epc_length");
			EditTextPreference edtPrefkEPCLen = (EditTextPreference) findPreference("pref_epc_data_length");

			tests.removePreference(chkbEnterAfterFirstTag);
			tests.removePreference(chkbDrop0);
			tests.removePreference(chkbCertainEPCLength);
			tests.removePreference(edtPrefkEPCLen);



		}
		else if (readerType == 6)
		{
			// Type 6 shows the stored region, temperature and firmware; each entry is checked for
			// null before use.
			if (regionPref != null)
			{
				regionPref.setValue(strRegion);
			}
			if (temperaturePref != null)
			{
				temperaturePref.setSummary(strTemperature);
			}
			if (firmwarePref != null)
			{
				firmwarePref.setSummary(strFirmWare);
			}

			uhfCategory.removePreference(scanKeyPref);

			// The threshold list starts disabled when notify is off; later toggles are handled in
			// onSharedPreferenceChanged.
			if(!batteryNotifyPref.isChecked()){
				batteryNotifyValuesPref.setEnabled(false);
			}

		}
		else
		{

			// Any other type loses the post-format category, the UHF category and the write-EPC
			// entry.
			PreferenceCategory tests;
			tests = (PreferenceCategory) findPreference("built_in_post_format_cat");

			preferenceScreen.removePreference(tests);
			preferenceScreen.removePreference(uhfCategory);
			preferenceScreen.removePreference(writeEpcPref);
		}

		PreferenceCategory serialCat = (PreferenceCategory) findPreference("common_cat");


		// Only the RS232 reader (type 18) keeps the RS232 settings
		if (readerType == 18)
		{
			// Type 18 drops the power category here and keeps the RS232 settings.
			preferenceScreen.removePreference(powerCategory);
		}
		else
		{
			// remove RS232 category
			PreferenceCategory rs232SettingsCategory;
			// Every type except 18 loses the RS232 and post-flag categories, the send-command
			// entry and the common category; raw mode is removed from common first.
			rs232SettingsCategory = (PreferenceCategory) findPreference("rs232_settings_cat");
			preferenceScreen.removePreference(rs232SettingsCategory);
			preferenceScreen.removePreference(sendCommandPref);

			PreferenceCategory postFlags = (PreferenceCategory) findPreference("post_flags_cat_builtin");

			preferenceScreen.removePreference(postFlags);
			serialCat.removePreference(rawModePref);
			preferenceScreen.removePreference(serialCat);
		}

		// For example, a reader code of 31 or -1 becomes 15, while 0 and 30 are kept.
		if (iReader_power < 0 || iReader_power > 30)
		{
			// Out of range, fall back to the default
			iReader_power = 15;
		}

		// The field holds the shown power; savePreferences reads the slider again rather than
		// using this value.
		power = iReader_power;


		powerPref.setPower(power);

		updatePowerSummary(powerPref);

	}

	@Override
	public void onDestroy()
	{
		// Make sure if they end up here
		m_bWaitingForTag = false;

		// Cleared only when it still points here, so a newer instance created before this one is
		// destroyed stays registered.
		if (m_instance == this)
		{
			m_instance = null;
		}

		// Dismissed so no dialog stays attached to the activity being destroyed.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		SharedPreferences prefs;

		SdmHandler.logger.log("BuildInReaderSettingsFragment.onResume()\n");

		super.onResume();
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// Paired with the unregister in onStop.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}




	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		Preference pref;

		// findPreference returns null for stored keys that are not on this screen, such as the
		// index-suffixed ones savePreferences writes; the helpers below ignore null.
		pref = findPreference(key);
		updateSummary(pref);

		updatePowerSummary(pref);

		if (key.equals(batteryNotifyKey)) {

			// A missing value counts as true, so the threshold list is enabled by default.
			batteryNotifyValuesPref.setEnabled(prefs.getBoolean(batteryNotifyKey, true));

		}
	}


	@Override
	public void onStop()
	{
		SdmHandler.logger.log("BuildInReaderSettingsFragment.onStop()\n");
		super.onStop();

		SharedPreferences prefs;

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		prefs.unregisterOnSharedPreferenceChangeListener(this);

	}

	/**
	 * Request code for the system screen-lock screen; onActivityResult rechecks the lock state on
	 * return.
	 */
	private static final int REQUEST_SCREEN_LOCK_SETTINGS = 1;



	public void openWriteTag()
	{
		openWriteTagActivity();
	}

	public void openWriteDX1()
	{
		openWriteDX1Activity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String tagEPCValue;

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_SCREEN_LOCK_SETTINGS)
		{
			SdmHandler.logger.log("BuildInReaderSettingsFragment REQUEST_SCREEN_LOCK_SETTINGS\n");

			// The result code is not checked; only the actual lock state decides. For example, a
			// user who sets the lock to none and then presses back still gets the box checked.
			if (isScreenLockNone(getActivity())) {

				triggerWakePref.setChecked(true);

			}
		}
		else if (requestCode == 45)
		{

			BuiltInReaderManager readerManager = null;

			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					// Both result branches read the returned text from this same extra.
					tagEPCValue = data.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");

					SdmHandler.logger.logFormat("BuildInReaderSettingsFragment.onActivityResult.  TagID = %s\n", tagEPCValue);

					readerManager = readerHub.getBuiltInReaderManager();

					// A null or empty EPC gives the no-data toast and starts nothing.
					if (tagEPCValue != null && tagEPCValue.length() > 0)
					{

						// Convert back to bytes
						m_TagData = ByteConverter.toBytes(tagEPCValue);

						if (readerManager != null)
						{
							SdmHandler.logger.log("BuildInReaderSettingsFragment.onActivityResult.  manager != null\n");


							// The flag is set before the scan starts, so anything checking it
							// during the scan sees the wait as active.
							m_bWaitingForTag = true;

							readerManager.startTriggerScan(1);

							// Start code 0 replaces any open spinner. sendTagDetected then updates
							// it, and sendWriteResult closes it.
							showProgress(0, getString(StringIds.wait_tag_title), getString(StringIds.wait_tag_message));

						}
					}
					else
					{
						ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.no_data_written), Toast.LENGTH_SHORT);
					}
				}
				else
				{
					ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.no_data_written), Toast.LENGTH_SHORT);
				}
			}
		}
		else if (requestCode == 46)
		{

			String commandData;
			BuiltInReaderManager readerManager = null;

			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{

					// Typed text is sent as bytes in the platform default charset, not converted
					// like the EPC for request 45.
					commandData = data.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");

					SdmHandler.logger.logFormat("BuildInReaderSettingsFragment.onActivityResult.  TagID = %s\n", commandData);

					readerManager = readerHub.getBuiltInReaderManager();

					// Empty command text or a missing manager sends nothing, and the user gets no
					// message.
					if (commandData != null && commandData.length() > 0 && readerManager != null)
					{
						SdmHandler.logger.logFormat("BuildInReaderSettingsFragment.writeTagData: %s\n", commandData);

						readerManager.writeEpcTagData(readerIndex, null, commandData.getBytes());
					}

				}
			}
		}
	}

	public void openSendCommand()
	{
		launchSendCommand();
	}

	/**
	 * Default power 15, the same fallback onCreate uses.
	 */
	int power = 15;

	/**
	 * Power, region, constant read mode and trigger key are written, and commit() writes synchronously. Out-of-range power is
	 * saved as 30, while onCreate falls back to 15.
	 */
	public void savePreferences()
	{
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor;

        editor = prefs.edit();


        power = powerPref.getPower();

        if (power < 0 || power > 30)
        {
            power = 30;
        }



        editor.putInt("pref_buildin_reader_power" + indexSuffix, power);
        // Values come from the screen preferences and are stored under this reader's suffixed
        // keys.
        editor.putString("pref_buildin_region" + indexSuffix, regionPref.getValue());
        editor.putBoolean("pref_buildin_constant_read_mode" + indexSuffix, constantReadPref.isChecked());
        editor.putString("pref_trigger_scan_key_sdm" + indexSuffix, scanKeyPref.getValue());

        SdmHandler.logger.logFormat("BuildInReaderSettingsFragment.savePreferences[%d] ReaderType=%d  constant_read_mode=%B \n", readerIndex, readerType, constantReadPref.isChecked());

        editor.commit();
	}


	/**
	 * Can be called from a reader callback on another thread; the code 1 message makes the handler
	 * dismiss the spinner and toast Success or Failed.
	 */
	public static void sendWriteResult(boolean result)
	{
		Handler handler;
		handler = resultHandler;

		if (handler != null)
		{
			Message msg;
			Bundle data = new Bundle();

			msg = handler.obtainMessage(1);
			data.putBoolean("result", result);
			msg.setData(data);

			msg.sendToTarget();
		}
		else
		{
			LoggerFactory.getLogger().log("BuildInReaderSettingsFragment sendResultWriteTag.handler is null\n");
		}
	}

	/**
	 * Posts code 3 carrying the EPC; the handler updates or opens the spinner to show which tag is
	 * being written.
	 */
	public static void sendTagDetected(String epc)
	{
		Handler handler;
		handler = resultHandler;

		if (handler != null)
		{
			Message msg;
			Bundle data = new Bundle();

			msg = handler.obtainMessage(3);

			data.putString("tag_epc", epc);
			msg.setData(data);

			msg.sendToTarget();
		}
		else
		{
			LoggerFactory.getLogger().log("BuildInReaderSettingsFragment sendResultTagDetected.handler is null\n");
		}
	}

	/**
	 * isDeviceSecure is true when a PIN, pattern or password is set, so this returns true only
	 * when there is no secure lock.
	 */
	private boolean isScreenLockNone(Context context) {
		boolean isScreenLock = false;

		KeyguardManager scrManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		isScreenLock = scrManager.isDeviceSecure();

		return !isScreenLock;
	}

	private void launchSendCommand()
	{
		Intent launchIntent = new Intent(Intent.ACTION_VIEW);
		launchIntent.setComponent(new ComponentName(
				getActivity().getPackageName(), SendCommandActivity.class.getName()));
		// Request code 46 routes the typed command to the reader in onActivityResult.
		startActivityForResult(launchIntent, 46);

	}

	public void showScreenLockDialog(String msg)
	{
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(
				getActivity());

		builder.setMessage(msg);
		// Not cancelable, so the dialog ends only through Go to Settings or through Cancel, which
		// unchecks the box.
		builder.setCancelable(false);

		builder.setPositiveButton("Go to Settings", (dialog, which) -> openScreenLockSettings(dialog, which));
		builder.setNegativeButton("Cancel", (dialog, which) -> onWakeDialogCancel(dialog, which));
		builder.show();
	}

	private void openScreenLockSettings(DialogInterface dialog, int which) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		// The reply arrives in onActivityResult under REQUEST_SCREEN_LOCK_SETTINGS.
		startActivityForResult(intent, REQUEST_SCREEN_LOCK_SETTINGS);
	}

}
