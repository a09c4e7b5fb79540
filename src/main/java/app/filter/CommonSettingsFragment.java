/*
 * Drives a settings screen for scan sounds, the out-of-range alarm, scan-and-connect, the
 * low-battery notification, and buttons that open the filter, scan-modification and trigger
 * screens. onCreate inflates the preference XML, binds each preference by key, loads stored sound
 * URIs and attaches listeners that open dialogs, the system ringtone picker or system
 * notification-channel settings. Picker results return through onActivityResult, which stores the
 * chosen URI in the default SharedPreferences and shows its ringtone title as the summary.
 * onResume rebuilds the button summaries and syncs the alarm rows from the notification channel,
 * so it relies on the preferences onCreate bound.
 */
package app.filter;

import tables.FilterType;

import app.bluetoothutil.BluetoothUtils;

import app.config.DeviceCapabilities;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;
import app.config.TagFilterManager;
import app.config.SerialDeviceManager;

import app.registration.DeviceMatcher;

import ui.PreferenceResources;
import ui.RawResourceIds;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.serialdevicemanager.settings.DataFilterSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.ScanModificationSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.TriggerSettingsActivitySDM;

import java.util.ArrayList;

public class CommonSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private CheckBoxPreference soundOnScanPref;
	/**
	 * Set in onCreate from the holder's shared instance; nothing else in this class reads it.
	 */
	SdmHandler deviceConfig;
	private Preference soundFilePref;
	private CheckBoxPreference soundOnScanPresentPref;
	private Preference soundFilePresentPref;
	private CheckBoxPreference alarmOutOfRangeSoundPref;
	private CheckBoxPreference alarmOutOfRangePref;
	private CheckBoxPreference alarmVibratePref;

	private CheckBoxPreference scanAndConnectPref;
	private CheckBoxPreference enableBatteryPref;
	/**
	 * Copies of the stored sound URIs, read once in onCreate; an empty string means no sound was
	 * stored when the screen opened, and that decides whether enabling a sound checkbox prompts
	 * for a file.
	 */
	String soundFileOnScanUri;
	String soundFilePresentUri;
	Preference filterButton;
	Preference scanModificationButton;
	/**
	 * Keys into the default SharedPreferences and into the preference XML; onCreate casts and
	 * dereferences each findPreference result, so the XML must declare a preference of the
	 * matching type under every key it binds.
	 */
	public static String SOUND_ON_SCAN_KEY = "pref_sound_on_scan";
	public static String SOUND_FILE_ON_SCAN_KEY = "pref_sound_file_on_scan_sdm";
	public static String SOUND_ON_SCAN_PRESENT_KEY = "pref_sound_on_scan_present";
	public static String SOUND_FILE_ON_SCAN_PRESENT_KEY = "pref_sound_file_on_scan_present_sdm";
	public static String ALARM_OUT_OF_RANGE_SOUND_ENABLE_KEY = "pref_alarm_out_of_range_sound_enable";
	public static String ALARM_OUT_OF_RANGE_SOUND_KEY = "pref_alarm_out_of_range_sound";
	public static String ALARM_OUT_OF_RANGE_VIBRATE_KEY = "pref_alarm_out_of_range_vibrate";
	public static String ALARM_OUT_OF_RANGE_KEY = "pref_alarm_out_of_range";
	public static String SCAN_AND_CONNECT_LAST_DEVICE_KEY = "pref_scan_and_connect_last_device";
	public static String ENABLE_BATT_KEY = "pref_enable_batt";

	// Request codes for startActivityForResult
	private static final int ACTIVITY_SET_RINGTONE_FOR_SCAN = 1;
	private static final int ACTIVITY_SET_RINGTONE_FOR_OUT_OF_RANGE = 2;
	/**
	 * onActivityResult has no case for this code; the filter button summary is refreshed instead
	 * by onResume when this screen becomes visible again.
	 */
	private static final int ACTIVITY_SET_DATA_FILTER = 3;
	private static final int ACTIVITY_SET_RINGTONE_FOR_SCAN_PRESENT = 4;

	// Notification channels whose system settings can be opened
	private static final int CHANNEL_ALARM_OUT_OF_RANGE = 2;
	private static final int CHANNEL_LEVEL_LOW_BATTERY = 5;
	/**
	 * onResume fetches the channel with this ID and calls methods on it without a null check, so
	 * the channel must already exist by the time the screen resumes.
	 */
	private static final String CHANNEL_ID_ALARM_OUT_OF_RANGE = "SDM_Channel_out_of_range";
	private static final String CHANNEL_ID_LEVEL_LOW_BATTERY = "SDM_Channel_low_battery";

	public void onSettingsSaved()
	{

	}
	/**
	 * Opens the system picker for notification sounds, preselecting the URI stored for the given
	 * request code, and starts it for result so onActivityResult gets the same code back to know
	 * which key and summary to update.
	 */
	private void showRingtonePicker(int requestCode)
	{
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		String saved_sound_file = "";
		switch(requestCode)
		{
			case ACTIVITY_SET_RINGTONE_FOR_SCAN:
				saved_sound_file = prefs.getString(SOUND_FILE_ON_SCAN_KEY, "");
				break;
			case ACTIVITY_SET_RINGTONE_FOR_SCAN_PRESENT:
				saved_sound_file = prefs.getString(SOUND_FILE_ON_SCAN_PRESENT_KEY, "");
				break;
			case ACTIVITY_SET_RINGTONE_FOR_OUT_OF_RANGE:
				saved_sound_file = prefs.getString(ALARM_OUT_OF_RANGE_SOUND_KEY, "");
				break;
		}
		SdmHandler.logger.logFormat("doShowSoundList[type:%d] = %s\n", requestCode, saved_sound_file);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		Uri currentRingtone;
		// An empty stored value, or a request code with no case above, preselects the system
		// default notification sound.
		if(saved_sound_file == null || saved_sound_file.length() <= 0)
		{
			currentRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		else
		{
			currentRingtone = Uri.parse(saved_sound_file);
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * On a device whose model string contains the checked model name, ensures two named alarm
	 * sounds exist by copying bundled raw audio when BluetoothUtils cannot find them, then uses
	 * the barcode one; the second copy is only created here and is never stored. If the copy
	 * yields no URI, the bundled raw resource URI is used directly. Other devices always get the
	 * bundled raw resource and a fixed label. Only the scan key and its summary change.
	 */
	private void setDefaultSound(DialogInterface dialog, int which)
	{
		Uri sound_file_Iri = null;
		String displayName = "";
		if(android.os.Build.MODEL.contains("PDT-90P"))
		{
			sound_file_Iri = BluetoothUtils.findAlarmUri(getActivity(),"A9Barcode");
			Uri findA9uhf = BluetoothUtils.findAlarmUri(getActivity(),"A9UHF");
			if(findA9uhf == null)
			{
				BluetoothUtils.saveRawAudio(getActivity(), RawResourceIds.UHF_SOUND, "A9UHF");
			}
			if(sound_file_Iri == null)
			{
				sound_file_Iri = BluetoothUtils.saveRawAudio(getActivity(), RawResourceIds.BARCODE_SOUND, "A9Barcode");
				if(sound_file_Iri == null)
				{
					sound_file_Iri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/a9barcode");
				}
			}
			Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), sound_file_Iri);
			displayName = sound.getTitle(getActivity().getApplicationContext());
		}
		else
		{
			displayName = "Default sound 'newscan'";
			sound_file_Iri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/newscan");
		}

		// Every branch above leaves a non-null URI here: either a found or copied one, or a parsed
		// android.resource URI.
		String sound_file_uri = sound_file_Iri.toString();
		saveSoundFileName(SOUND_FILE_ON_SCAN_KEY, sound_file_uri);
		soundFilePref.setSummary(displayName);
	}

	/**
	 * Adapters from dialog button callbacks to the picker; the dialog and which arguments are not
	 * used.
	 */
	private void pickScanSound(DialogInterface dialog, int which)
	{
		showRingtonePicker(ACTIVITY_SET_RINGTONE_FOR_SCAN);
	}

	private void pickPresentSound(DialogInterface dialog, int which)
	{
		showRingtonePicker(ACTIVITY_SET_RINGTONE_FOR_SCAN_PRESENT);
	}

	/**
	 * Non-cancelable, so the user must pick "Set default" (setDefaultSound) or "Select" (the
	 * ringtone picker); the message changes only for the checked model. strMode is not read.
	 */
	private void showSoundDialog(String strMode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle("Sound on scan");
		String msg = "Do you want to select ringtone or set default?" +
				"\nDefault: will used default file from application resources";
		if(android.os.Build.MODEL.contains("PDT-90P"))
		{
			msg =
				"Do you want to select ringtone or set default?" +
					"\nDefault: substitute these files to change sounds:" +
					"\nBarcode scanner - A9barcode.mp3" +
					"\nUHF scanner - A9uhf.mp3";
		}

		builder.setMessage(msg);
		builder.setPositiveButton("Set default", (dialog, which) -> setDefaultSound(dialog, which));
		builder.setNegativeButton("Select", (dialog, which) -> pickScanSound(dialog, which));

		builder.create().show();
	}

	/**
	 * Explains that the present-sound option depends on the device reporting card presence; Cancel
	 * only closes the dialog, and the checkbox stays checked because its change listener already
	 * returned true.
	 */
	private void showScanPresentDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle("Sound on scan present");
		builder.setMessage("This control works only for devices that provide 'Card Present' status." +
			"\nFor example like the idChamp RS4-5127");
		builder.setPositiveButton("Ok, Select sound", (dialog, which) -> pickPresentSound(dialog, which));
		builder.setNegativeButton("Cancel", null);

		builder.create().show();
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * later reads in this process see the new URI immediately.
	 */
	private void saveSoundFileName(String key, String sound_file_uri)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()
			.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, sound_file_uri);
		SdmHandler.logger.logFormat("CommonSettingsFragmentSDM.save saveSoundFileName=%s\n", sound_file_uri);
		editor.apply();
	}

	/**
	 * For each ringtone code, a RESULT_OK with a non-null picked URI updates the summary and
	 * stores the URI; the picker returns a null URI for the silent choice, and a cancel returns
	 * another result code, and in both cases the stored value and summary stay as they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case ACTIVITY_SET_RINGTONE_FOR_SCAN_PRESENT:
			{
				if(resultCode == Activity.RESULT_OK)
				{
					Uri sound_file_Iri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if (sound_file_Iri != null)
					{
						SdmHandler.logger.logFormat("ACTIVITY_SET_RINGTONE_FOR_SCAN_PRESENT.sound_file_Iri=%s\n", sound_file_Iri.toString());
						String sound_file_uri = sound_file_Iri.toString();
						Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), sound_file_Iri);
						String displayName = sound.getTitle(getActivity().getApplicationContext());
						soundFilePresentPref.setSummary(displayName);
						saveSoundFileName(SOUND_FILE_ON_SCAN_PRESENT_KEY, sound_file_uri);
					}
				}
				break;
			}
			case ACTIVITY_SET_RINGTONE_FOR_SCAN:
			{
				if(resultCode == Activity.RESULT_OK)
				{
					Uri sound_file_Iri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					String displayName = "";
					if (sound_file_Iri != null)
					{
						SdmHandler.logger.logFormat("ACTIVITY_SET_RINGTONE_FOR_SCAN.sound_file_Iri=%s\n", sound_file_Iri.toString());
						String sound_file_uri = sound_file_Iri.toString();
						Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), sound_file_Iri);
						displayName = sound.getTitle(getActivity().getApplicationContext());

						soundFilePref.setSummary(displayName);
						saveSoundFileName(SOUND_FILE_ON_SCAN_KEY, sound_file_uri);
					}
				}
				break;
			}
			case ACTIVITY_SET_RINGTONE_FOR_OUT_OF_RANGE:
			{
				if(resultCode == Activity.RESULT_OK)
				{
					Uri sound_file_Iri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					String displayName = "";
					if (sound_file_Iri != null)
					{
						SdmHandler.logger.logFormat("ACTIVITY_SET_RINGTONE_FOR_OUT_OF_RANGE.sound_file_Iri=%s\n", sound_file_Iri.toString());
						String sound_file_uri = sound_file_Iri.toString();
						Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), sound_file_Iri);
						displayName = sound.getTitle(getActivity().getApplicationContext());

						alarmOutOfRangeSoundPref.setSummary(displayName);
						saveSoundFileName(ALARM_OUT_OF_RANGE_SOUND_KEY, sound_file_uri);
					}
				}
				break;
			}
		}
	}

	/**
	 * Reverts the checkbox when the user cancels the warning; setChecked also persists false,
	 * undoing the true stored when the listener accepted the change.
	 */
	private void uncheckScanAndConnect(DialogInterface dialog, int which)
	{
		scanAndConnectPref.setChecked(false);
	}
	private static void noOp(DialogInterface dialog, int which)
	{

	}

	/**
	 * Registered in onResume and unregistered in onStop, but the body does nothing; changes on
	 * this screen are handled by the per-preference listeners set in onCreate.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{



	}

	/**
	 * Shows the alarm sound and vibrate rows only while the out-of-range alarm is on, by removing
	 * them from or adding them back to the root preference screen.
	 */
	private void setAlarmOptionsVisible(boolean enable)
	{

		if(!enable)
		{
			getPreferenceScreen().removePreference(alarmOutOfRangeSoundPref);
			getPreferenceScreen().removePreference(alarmVibratePref);
		}
		else
		{
			getPreferenceScreen().addPreference(alarmOutOfRangeSoundPref);
			getPreferenceScreen().addPreference(alarmVibratePref);
		}
	}
	/**
	 * Shown after scan-and-connect is switched on; the value is already stored as true, so OK
	 * keeps it and Cancel clears it through uncheckScanAndConnect.
	 */
	private void showScanAndConnectDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle("Scan and connect last device");
		builder.setMessage("Note: Enabling this option will create use more battery on this device, since it" +
			" constantly searches for previously a connected device when that device is not Bluetooth connected.");
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> noOp(dialog, which));
		builder.setNegativeButton("Cancel", (dialog, which) -> uncheckScanAndConnect(dialog, which));

		builder.create().show();

	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{



		// Inflating must come first: every findPreference call below looks up a key in this XML.
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(PreferenceResources.COMMON_SETTINGS);
		soundOnScanPref = (CheckBoxPreference) findPreference(SOUND_ON_SCAN_KEY);
		soundFilePref = (Preference) findPreference(SOUND_FILE_ON_SCAN_KEY);
		soundOnScanPresentPref = (CheckBoxPreference) findPreference(SOUND_ON_SCAN_PRESENT_KEY);
		soundFilePresentPref = (Preference) findPreference(SOUND_FILE_ON_SCAN_PRESENT_KEY);
		alarmOutOfRangeSoundPref = (CheckBoxPreference) findPreference(ALARM_OUT_OF_RANGE_SOUND_ENABLE_KEY);
		alarmOutOfRangePref = (CheckBoxPreference) findPreference(ALARM_OUT_OF_RANGE_KEY);
		alarmVibratePref = (CheckBoxPreference) findPreference(ALARM_OUT_OF_RANGE_VIBRATE_KEY);
		scanAndConnectPref = (CheckBoxPreference) findPreference(SCAN_AND_CONNECT_LAST_DEVICE_KEY);
		enableBatteryPref = (CheckBoxPreference) findPreference(ENABLE_BATT_KEY);
		deviceConfig = DeviceManagerHolder.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()
			.getApplicationContext());
		// getString returns the empty-string default when the key is absent; the null check also
		// turns a stored null into empty, so later length() calls are defined.
		soundFileOnScanUri = prefs.getString(SOUND_FILE_ON_SCAN_KEY, "");
		if(soundFileOnScanUri == null)
			soundFileOnScanUri = "";
		soundFilePresentUri = prefs.getString(SOUND_FILE_ON_SCAN_PRESENT_KEY, "");
		if(soundFilePresentUri == null)
			soundFilePresentUri = "";
		soundFilePref.setOnPreferenceClickListener(pref -> onSoundFileOnScanClick(pref));
		soundFilePresentPref.setOnPreferenceClickListener(pref -> onSoundFilePresentClick(pref));
		scanAndConnectPref.setOnPreferenceChangeListener((pref, value) -> onScanAndConnectChanged(pref, value));
		soundOnScanPref.setOnPreferenceChangeListener((pref, value) -> onSoundOnScanChanged(pref, value));
		soundOnScanPresentPref.setOnPreferenceChangeListener((pref, value) -> onSoundPresentChanged(pref, value));


		SdmHandler.logger.logFormat("CommonSettingsFragmentSDM.load pref_sound_file_on_scan_sdm=%s\n", soundFileOnScanUri);
		// A stored URI is shown by its ringtone title; no stored URI leaves the summary blank.
		if(soundFileOnScanUri.length() > 0)
		{
			Uri soundFileOnScanUri_Iri = Uri.parse(soundFileOnScanUri);
			Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), soundFileOnScanUri_Iri);
			String displayName = sound.getTitle(getActivity().getApplicationContext());
			soundFilePref.setSummary(displayName);
		}
		else soundFilePref.setSummary("");
		SdmHandler.logger.logFormat("CommonSettingsFragmentSDM.load strSoundOnScanPresentUri=%s\n", soundFilePresentUri);
		if(soundFilePresentUri.length() > 0)
		{
			Uri sound_file_Iri = Uri.parse(soundFilePresentUri);
			Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), sound_file_Iri);
			String displayName = sound.getTitle(getActivity().getApplicationContext());
			soundFilePresentPref.setSummary(displayName);
		}
		else soundFilePresentPref.setSummary("");

		alarmOutOfRangePref.setOnPreferenceChangeListener((pref, value) -> onAlarmOutOfRangeChanged(pref, value));
		enableBatteryPref.setOnPreferenceChangeListener(((pref, value) -> onBatteryNotificationChanged(pref, value)));
		alarmVibratePref.setOnPreferenceChangeListener((pref, value) -> onVibrateChanged(pref, value));
		// A missing alarm flag defaults to false, so the sound and vibrate rows start hidden until
		// the alarm is turned on.
		setAlarmOptionsVisible(prefs.getBoolean(ALARM_OUT_OF_RANGE_KEY, false));
		boolean isEnabled = prefs.getBoolean(ALARM_OUT_OF_RANGE_SOUND_ENABLE_KEY, false);
		String sound_file_on_out_of_range = prefs.getString(ALARM_OUT_OF_RANGE_SOUND_KEY, "");
		// The stored out-of-range sound is shown only while its enable flag is true; onResume
		// later replaces this summary with the channel's sound title when the channel has one.
		if(!isEnabled) sound_file_on_out_of_range = "";
		alarmOutOfRangeSoundPref.setOnPreferenceChangeListener((pref, value) -> onOutOfRangeSoundChanged(pref, value));
		SdmHandler.logger.logFormat("CommonSettingsFragmentSDM.load pref_alarm_out_of_range_sound=%s\n", sound_file_on_out_of_range);
		if(sound_file_on_out_of_range.length() > 0)
		{
			Uri sound_file_on_out_of_range_Iri = Uri.parse(sound_file_on_out_of_range);
			Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), sound_file_on_out_of_range_Iri);
			String displayName = sound.getTitle(getActivity().getApplicationContext());
			alarmOutOfRangeSoundPref.setSummary(displayName);
		}
		else alarmOutOfRangeSoundPref.setSummary("");

		filterButton = (Preference)findPreference("pref_filter_sdm_btn");
		filterButton.setOnPreferenceClickListener(pref -> onFilterClick(pref));
		scanModificationButton = (Preference)findPreference("pref_scan_modification_sdm_btn");
		scanModificationButton.setOnPreferenceClickListener(pref -> onScanModificationClick(pref));

		//Show the 'Triggers' button if device supports the setting.
		DeviceCapabilities devOptions = SerialDeviceManager.getInstance().getOptions();
		Preference triggerSettings =(Preference)findPreference("pref_triggers_sdm_btn");
		// Without trigger support the button is removed from the nested "mobile_device_options"
		// screen, so the XML must place it there and declare that screen as a PreferenceScreen for
		// the cast to work.
		if(devOptions.triggerSupport)
		{
			triggerSettings.setOnPreferenceClickListener(pref -> onTriggerSettingsClick(pref));
		}
		else {
			((PreferenceScreen) findPreference("mobile_device_options")).removePreference(triggerSettings);
		}
	}

	/**
	 * Builds the system settings intent for one app notification channel, chosen by the two
	 * channel codes. The channel-settings action needs Android 8.0 or later, and resolveActivity
	 * prevents startActivity when nothing handles the intent; an unknown code leaves the intent
	 * null and opens nothing.
	 */
	void openChannelSettings(int whichChannel)
	{
		Intent intent = null;


		switch(whichChannel)
		{
			case CHANNEL_ALARM_OUT_OF_RANGE:
			{

				intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
					.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName())
					.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, CHANNEL_ID_ALARM_OUT_OF_RANGE);
				break;
			}
			case CHANNEL_LEVEL_LOW_BATTERY:
			{

				intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
					.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName())
					.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, CHANNEL_ID_LEVEL_LOW_BATTERY);
				break;
			}
			default: break;
		}
		if (intent != null && intent.resolveActivity(getActivity().getPackageManager()) != null)
		{
			startActivity(intent);
		}


	}



	/**
	 * Returning true always lets the checkbox store the new value. The dialog appears only when
	 * switching on while no scan sound was stored at onCreate: enabling with an empty URI prompts,
	 * enabling with a stored URI does not, and switching off never does.
	 */
	private boolean	onSoundOnScanChanged(Preference preference, Object newValue)
	{

		if(newValue instanceof Boolean)
		{
			if((boolean)newValue == true && soundFileOnScanUri.length() == 0)
			{
				showSoundDialog(android.os.Build.MODEL);
			}
		}
		return true;
	}

	/**
	 * When enabling with no present sound stored, the picker opens directly if any known device
	 * name matches DeviceMatcher.isRs4; otherwise, including for a null or empty device list, the
	 * explanatory dialog comes first.
	 */
	private boolean	onSoundPresentChanged(Preference preference, Object newValue)
	{

		if(newValue instanceof Boolean)
		{
			if((boolean)newValue == true && soundFilePresentUri.length() == 0)
			{
				boolean rs4dev = false;
				SerialDeviceManager serialDevices = SerialDeviceManager.getInstance();
				ArrayList<SioDevice> l = serialDevices.getSortedDevicesByType();
				if(l != null && l.size() > 0)
				{
					for(SioDevice d : l)
					{
						if(d.getName() != null && DeviceMatcher.isRs4(d.getName()))
						{
							rs4dev = true;
						}
					}
				}
				if(!rs4dev)
				{
					showScanPresentDialog();
				}
				else showRingtonePicker(ACTIVITY_SET_RINGTONE_FOR_SCAN_PRESENT);
			}
		}
		return true;
	}

	/**
	 * Clicking the sound file rows reopens the picker or the sound dialog each time, whether or
	 * not the matching checkbox is on.
	 */
	private boolean	onSoundFilePresentClick(Preference preference)
	{
		showRingtonePicker(ACTIVITY_SET_RINGTONE_FOR_SCAN_PRESENT);
		return true;
	}
	private boolean	onSoundFileOnScanClick(Preference preference)
	{
		showSoundDialog(android.os.Build.MODEL);
		return true;
	}
	private void openScanModificationSettings()
	{
		startActivity(new Intent(getActivity(), ScanModificationSettingsActivitySDM.class));
	}
	/**
	 * Started for result, but with no ACTIVITY_SET_DATA_FILTER case in onActivityResult, only the
	 * onResume summary refresh reacts on return.
	 */
	private void openFilterSettings()
	{
		startActivityForResult(new Intent(getActivity(), DataFilterSettingsActivitySDM.class), ACTIVITY_SET_DATA_FILTER);
	}
	private void openTriggerSettings()
	{
		startActivity(new Intent(getActivity(), TriggerSettingsActivitySDM.class));
	}
	private boolean	onScanModificationClick(Preference preference)
	{
		openScanModificationSettings();
		return true;
	}
	private boolean	onFilterClick(Preference preference)
	{
		openFilterSettings();
		return true;
	}
	private boolean	onTriggerSettingsClick(Preference preference)
	{
		openTriggerSettings();
		return true;
	}

	/**
	 * Updates the dependent rows immediately, before the new value is stored, so the visibility
	 * matches the checkbox the user just changed.
	 */
	private boolean onAlarmOutOfRangeChanged(Preference preference, Object newValue)
	{
		if(newValue instanceof Boolean)
		{
            setAlarmOptionsVisible((Boolean) newValue);
		}
		return true;
	}
	private boolean onScanAndConnectChanged(Preference preference, Object newValue)
	{
		if(newValue instanceof Boolean)
		{
            boolean bOn = (Boolean) newValue;
            if(bOn)
            {
                showScanAndConnectDialog();
			}
		}
		return true;
	}

	/**
	 * Switching the sound, vibration or battery option on opens the matching channel's system
	 * settings, because a notification channel's sound and vibration are controlled by the user
	 * there on Android 8.0 and later; switching it off opens nothing.
	 */
	private boolean onOutOfRangeSoundChanged(Preference preference, Object newValue)
	{
		if(newValue instanceof Boolean)
		{
            boolean bOn = (Boolean) newValue;
            if(bOn)
            {
				openChannelSettings(CHANNEL_ALARM_OUT_OF_RANGE);

			}
		}
		return true;
	}
	private boolean onBatteryNotificationChanged(Preference preference, Object newValue)
	{
		if(newValue instanceof Boolean)
		{
			boolean bOn = (Boolean) newValue;
			if(bOn)
			{
				openChannelSettings(CHANNEL_LEVEL_LOW_BATTERY);

			}
		}
		return true;
	}

	/**
	 * Vibration belongs to the out-of-range channel; when the user returns, onResume sets this
	 * checkbox from the channel, so leaving vibration off there turns the checkbox back off.
	 */
	private boolean onVibrateChanged(Preference preference, Object newValue)
	{
		if(newValue instanceof Boolean)
		{
			boolean bOn = (Boolean) newValue;
			if(bOn)
			{
				openChannelSettings(CHANNEL_ALARM_OUT_OF_RANGE);

			}
		}
		return true;
	}
	/**
	 * Runs on each return to the screen, so summaries and alarm rows reflect changes made in
	 * sub-screens or system channel settings.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(getActivity()
			.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);

		updateSummaries();

		NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context
			.NOTIFICATION_SERVICE);

		NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID_ALARM_OUT_OF_RANGE);
		// A channel with no sound leaves the summary set by onCreate or by an earlier resume.
		Uri soundUri = channel.getSound();
		if(soundUri != null)
		{
			Ringtone sound = RingtoneManager.getRingtone(getActivity().getApplicationContext(), soundUri);
			String displayName = sound.getTitle(getActivity().getApplicationContext());
			alarmOutOfRangeSoundPref.setSummary(displayName);
			String urlString = soundUri.toString();
			// The null guard only affects the log line; the summary is already set from the title
			// above.
			if(displayName == null)
				displayName = "";
			SdmHandler.logger.logFormat("CommonSettingsFragmentSDM.sound_file_on_out_of_rangePref= %s\n%s\n",
				displayName, urlString);
		}
		boolean vibrate = channel.shouldVibrate();
		if(alarmVibratePref != null)
		alarmVibratePref.setChecked(vibrate);
	}


	/**
	 * Builds the summaries for the filter and scan-modification buttons from stored flags. With
	 * clipping on, start "AB" and end empty, and collecting on for 5 seconds, the
	 * scan-modification summary is "Clip at start:AB\nClip at end:\nCollect Scan:5 sec"; with
	 * clipping off it is just "Collect Scan:5 sec".
	 */
	private void updateSummaries()
	{
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

		String clip_settings_status = "";
		boolean bClipEnabled = prefs.getBoolean("pref_clip_scan_data_btn", false);
		if(bClipEnabled)
		{
			clip_settings_status = String.format("Clip at start:%s\nClip at end:%s",
				prefs.getString("clip_at_start_sdm", ""), prefs.getString("clip_at_end_sdm", ""));
		}
		else clip_settings_status = "Disabled";

		String pref_collect_settings_status = "";
		boolean bCollectScanDataEnabled = prefs.getBoolean("collect_scan_data_sdm", false);
		if(bCollectScanDataEnabled)
		{
			if(!clip_settings_status.equals("Disabled")) // check whether some text is
			// already there
			{
				if(clip_settings_status.length() > 0) pref_collect_settings_status = clip_settings_status + "\n";
				else pref_collect_settings_status = clip_settings_status;
			}
			// A missing collect time is shown as 10 seconds.
			pref_collect_settings_status += String.format("Collect Scan:%d sec", prefs.getInt("pref_collect_time", 10));
		}
		else
		{
			pref_collect_settings_status = clip_settings_status;
		}

		// Block counts IGNORE plus IGNORE_START_WITH filters and Allow counts ALLOW plus
		// ALLOW_START_WITH: 3, 2, 1 and 0 give "Tag Filters. Block: 5 Allow: 1".
		boolean bTagTypeFilters =  prefs.getBoolean("pref_tag_type_filters_enable_sdm", false);
		boolean bTagLengthFilters =  prefs.getBoolean("pref_tag_enable_filter_by_length", false);
		String fixedLength = prefs.getString("pref_allow_length_equals", "0");
		String filtersStatus = "";
		if(bTagTypeFilters)
		{
			TagFilterManager filterData = TagFilterManager.getInstance(getActivity());
			long totalFilters = filterData.getFilterTotal(FilterType.IGNORE);
			totalFilters += filterData.getFilterTotal(FilterType.IGNORE_START_WITH);
			filtersStatus = "Tag Filters" + String.format(". Block: %d", totalFilters);
			totalFilters = filterData.getFilterTotal(FilterType.ALLOW);
			totalFilters += filterData.getFilterTotal(FilterType.ALLOW_START_WITH);
			filtersStatus += String.format(" Allow: %d", totalFilters);
		}
		else
		{
			filtersStatus = "Tag Filters" + ": Disabled";
		}
		// The line break is always added; "Never post duplicate" takes precedence over "See as new
		// after" when both flags are set. With neither flag and tag filters off, the summary reads
		// "Tag Filters: Disabled\nAllowed scan length: OFF".
		String dataFilterInfo = "\n";

		if (prefs.getBoolean("pref_data_filter_no_dup_post_db_sdm", false))
		{
			dataFilterInfo += "Never post duplicate";
		} else if (prefs.getBoolean("pref_data_filter_see_as_new_sdm", false))
		{
			dataFilterInfo += "See as new after: "
				+ prefs.getString("pref_data_filter_see_as_new_value_sdm", "0");
		}
		String allowed_length_scan_data_status = "";
		// The length is compared as text, so only the exact string "0" (also the default) counts
		// as unset.
		if(bTagLengthFilters && !fixedLength.equals("0"))
		{
			allowed_length_scan_data_status = "Allowed scan length: " + fixedLength;
		}
		else
		{
			allowed_length_scan_data_status = "Allowed scan length: OFF";
		}

		String status = filtersStatus + dataFilterInfo + allowed_length_scan_data_status;
		filterButton.setSummary(status);
		scanModificationButton.setSummary(pref_collect_settings_status);
	}




	/**
	 * Pairs with the registration in onResume so the preference store stops calling this fragment
	 * while it is not visible.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}
}
