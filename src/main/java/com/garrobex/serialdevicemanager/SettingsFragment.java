/*
 * Edits one serial or Bluetooth scanner's ScannerSettings through a preference screen and sends
 * the result back to the device. onCreate finds the device from the address argument and inflates
 * the full preference tree. It copies a config snapshot into the widgets
 * (initPreferencesWithValues), then removes or re-adds entries for the computed scanner type
 * (updateSettingsForDevice). Edits are handled in onSharedPreferenceChanged, and
 * savePreferencesToDeviceDB reads every widget back into the snapshot, passes it to the device
 * manager and, in group mode, copies it to other devices of the same type. Tag-writing flows start
 * child activities; their results start device commands, and a static Handler delivers the
 * outcomes to the live instance through currentInstance.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.NamedList;
import app.bluetoothutil.StringChecks;
import app.bluetoothutil.ToastHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import bluetooth.BluetoothService;

import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.ndef.CloneIDNDEFActivity;
import com.garrobex.serialdevicemanager.settings.NF4ContactlessConfigSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4FACSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4PAcSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4PreferedDataTypeActivitySDM;
import com.garrobex.serialdevicemanager.settings.RS4ContactlessConfigSettingsActivitySDM;

import app.config.CallbackSender;
import app.config.DeviceConstants;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;

import billing.FeatureFlags;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import logging.LoggerFactory;

import app.profile2.Action;
import app.profile2.ProfileManager;

import scanner.ScanOptions;
import scanner.ScannerHandler;
import scanner.ScannerSettings;

import ui.ArrayResIds;
import ui.PreferenceResources;
import ui.StringIds;
import ui.ViewResourceIds;

/**
 * Listens to SharedPreferences changes only between onResume and onStop. It also receives checkbox
 * callbacks from the SelectableDeviceAdapter rows shown in the group dialog.
 */
public class SettingsFragment extends PreferenceFragment
		implements BleController, SharedPreferences.OnSharedPreferenceChangeListener, SelectableDeviceAdapter.SelectionListener
{
	/**
	 * Keys of preferences in the inflated PreferenceResources.preferences tree. findPreference in
	 * onCreate uses these strings, and onSharedPreferenceChanged compares the changed key against
	 * the same strings, so a key renamed here must be renamed in the XML too.
	 */
	public static String showTechInfoKey = "pref_show_tech_info";
	public static String keyboardModeKey = "pref_keyboard_mode";
	public static String bluesnapTypeKey = "pref_bluesnap_type";
	public static String scanningTimeKey = "pref_scanning_time";
	public static String delayBleBlockKey = "pref_delay_ble_block";
	public static String streamMonitorTimeKey = "pref_stream_monitor_time";
	public static String packetByTimerModeKey = "pref_packet_by_timer_mode";
	public static String idBitCountKey = "pref_id_bit_count";
	public static String idBitCountSideCalculationKey = "pref_id_bit_count_side_calculation";
	public static String rs4ContactlessConfigKey = "pref_sdm_rs4_contactless_config";
	public static String nf4ContactlessConfigKey = "pref_sdm_nf4_contactless_config";
	public static String rs4CsnCredentialFormatKey = "pref_sdm_rs4_csn_credential_format";
	public static String intervalTimeKey = "pref_interval_time";
	public static String nf4SearchTagDelayKey = "pref_nf4_search_tag_delay";
	public static String readerPowerKey = "pref_reader_power";
	public static String scanfobModeKey = "pref_scanfob_mode";
	public static String writeEpcKey = "pref_write_epc";
	public static String writeAfiKey = "pref_write_afi";
	public static String writeNdxKey = "pref_write_ndx";
	public static String writeUserDataKey = "pref_write_user_data";
	public static String assignFingerprintKey = "pref_assign_fingerprint";
	public static String nf4FacCheckboxKey = "nf4_fac_checbox";
	public static String lockTagKey = "pref_lock_tag";
	public static String writeNdefKey = "pref_write_ndef";
	public static String setupScannerKey = "pref_setup_scanner";
	public static String purchaseScannerKey = "pref_purchase_scanner";
	public static String batchModeKey = "pref_batch_mode";
	public static String autoclearBatchKey = "pref_autoclear_batch";
	public static String baudrateKey = "pref_baudrate";
	public static String setupTimeKey = "pref_setup_time";
	public static String actionByteKey = "pref_action_byte";
	public static String showUnitTypeKey = "pref_show_unit_type";
	public static String startFlagKey = "pref_start_flag";
	public static String ignoreUnstableKey = "pref_ignore_unstable";
	public static String tagTypeKey = "pref_tag_type";
	public static String showMonitorScanKey = "pref_show_monitor_scan";
	public static String unitTypeKey = "pref_unit_type";
	public static String autoOffTimeKey = "pref_auto_off_time";
	public static String roundDownEnableKey = "pref_round_down_enable";
	public static String rfidOrBarcodeKey = "pref_rfid_or_barcod";
	public static String roundDownValueKey = "pref_round_down_value";
	public static String enableRtsKey = "pref_enable_rts";
	public static String epcPostKey = "pref_epc_post";
	public static String disableRtsKey = "pref_disable_rts";
	public static String pcPostKey = "pref_pc_post";
	public static String pulseRtsKey = "pref_pulse_rts";
	public static String crcPostKey = "pref_crc_post";
	public static String pulseTimeRtsKey = "pref_pulse_time_rts";
	public static String byteOrderPostKey = "pref_byte_order_post";
	public static String fixedNumberOfDigitsKey = "pref_fixed_number_of_digits";
	public static String tidPostKey = "pref_tid_post";
	public static String antenna0Key = "pref_atenna0";
	public static String utidoPostKey = "pref_utido_post";
	public static String antenna1Key = "pref_atenna1";
	public static String userDataPostKey = "pref_user_data_post";
	public static String antenna2Key = "pref_atenna2";
	public static String userDataSizeKey = "pref_user_data_size";
	public static String antenna3Key = "pref_atenna3";
	public static String userDataSize1Key = "pref_user_data_size1";
	public static String watchDogTimerKey = "pref_watch_dog_timer";
	public static String filterRssiLevelKey = "pref_filter_rssi_level";
	public static String userDataPagesKey = "pref_user_data_pages";
	public static String separatorKey = "pref_separator";
	public static String antennaPostKey = "pref_antenna_post";
	public static String rssiPostKey = "pref_rssi_post";
	public static String rawModeKey = "pref_raw_mode";
	public static String enableBeepKey = "pref_enable_beep";
	public static String constantReadModeKey = "pref_constant_read_mode";

	/**
	 * Tag used only by the android.util.Log calls in onCreate; all other logging goes through
	 * SdmHandler.LOG.
	 */
	private static final String logTag = "n";
	/**
	 * Static link from messageHandler to the fragment. It is set near the end of a successful
	 * onCreate and cleared in onDestroy, so messages that arrive before or after that window find
	 * null and are dropped.
	 */
	private static SettingsFragment currentInstance;

	/**
	 * Widget references filled by findPreference in onCreate. When updateSettingsForDevice removes
	 * an entry from its category, the field still points at the detached object, so
	 * initPreferencesWithValues still writes hidden preferences and savePreferencesToDeviceDB
	 * still reads them.
	 */
	private ListPreferenceShowValueInSummary baudratePref;
	private ListPreferenceShowValueInSummary actionBytePref;
	private ListPreferenceShowValueInSummary startFlagPref;
	private ListPreferenceShowValueInSummary tagTypePref;
	private ListPreferenceShowValueInSummary unitTypePref;
	private ListPreferenceShowValueInSummary postEpcPref;
	private ListPreferenceShowValueInSummary pcPostPref;
	private ListPreferenceShowValueInSummary crcPostPref;
	private ListPreferenceShowValueInSummary tidPostPref;
	private ListPreferenceShowValueInSummary utidoPostPref;
	private ListPreferenceShowValueInSummary userDataPostPref;
	private ListPreferenceShowValueInSummary userDataSizePref;
	private EditTextPreference userDataSize1Pref;
	private EditTextPreference filterRssiLevelPref;
	private PagesSeekBarPreference pagesPref;
	private ListPreferenceShowValueInSummary separatorPref;
	private ListPreferenceShowValueInSummary antennaPostPref;
	private ListPreferenceShowValueInSummary roundDownValuePref;
	private CheckBoxPreference rfidRssiPostPref;
	private CheckBoxPreference rawModePref;
	private CheckBoxPreference enableBeepPref;
	private CheckBoxPreference roundDownEnablePref;
	private Preference rs4ContactlessConfigPref;
	private Preference nf4ContactlessConfigPref;
	private ListPreferenceShowValueInSummary rs4CredentialFormatPref;
	private ListPreferenceShowValueInSummary scanfobModeListPref;
	private CheckBoxPreference constantReadModePref;
	private CheckBoxPreference showTechInfoPref;
	private CheckBoxPreference keyboardModePref;
	private CheckBoxPreference batchModePref;
	private CheckBoxPreference showUnitTypePref;
	private CheckBoxPreference ignoreUnstablePref;
	private CheckBoxPreference autoclearBatchPref;
	private CheckBoxPreference setupTimePref;
	private WatchDogTimerSeekBarPreference watchDogTimerPref;
	private TimingSeekBarPreference scanningTimePref;
	private TimingSeekBarPreference intervalTimePref;
	private TimingSeekBar2Preference delayBleBlockPref;
	private NF4DelaySeekBarPreference nf4SearchTagDelayPref;
	private StreamMonitorSeekBarPreference streamMonitorTimePref;
	private PacketByTimerSeekBarPreference packetByTimerPref;
	private PowerSeekBarPreference readerPowerPref;
	private ListPreferenceShowValueInSummary scanfobModePref;
	private ListPreferenceShowValueInSummary autoOffTimePref;
	private ListPreferenceShowValueInSummary rfidOrBarcodePref;
	private ListPreferenceShowValueInSummary byteOrderPostPref;
	private ListPreferenceShowValueInSummary bluesnapTypePref;
	/**
	 * Host activity saved in onAttach; updateTitle casts it to AppCompatActivity to reach the
	 * support action bar.
	 */
	private Activity activity;
	/**
	 * Device context resolved in onCreate: deviceSettings is the getConfigCopy() snapshot that
	 * this screen edits, and deviceService/deviceHandler send the commands. All stay null when the
	 * address is not found, and in that case no preferences are inflated.
	 */
	DeviceHandler deviceHandler;
	SioDevice device;
	ScannerSettings deviceSettings;
	SerialDeviceManager deviceManager;
	SdmHandler deviceService;
	private Preference writeEpcPref;
	private Preference writeAfiPref;
	private Preference writeNdxPref;
	private Preference writeUserDataPref;
	private Preference assignFingerprintPref;
	private Preference lockTagPref;
	private Preference writeNdefPref;
	private Preference setupScannerPref;
	private Preference purchaseScannerPref;
	private Preference enableRtsPref;
	private Preference disableRtsPref;
	private Preference pulseRtsPref;
	private EditTextPreference pulseTimeRtsPref;
	private EditTextPreference fixedNumberOfDigitsPref;
	private CheckBoxPreference antenna0Pref;
	private CheckBoxPreference antenna1Pref;
	private CheckBoxPreference antenna2Pref;
	private CheckBoxPreference antenna3Pref;
	private CheckBoxPreference nf4FacCheckPref;
	private Preference pacsNf4Pref;
	private Preference preferedEpcCsnPostPref;
	PreferenceScreen csnCredentialCategory;
	private IDBitSeekBarPreference idBitSeekBarPref;
	private CheckBoxPreference idBitCountSideCheckPref;
	/**
	 * Shared by the three debounced click handlers, so a click on any of them blocks the others
	 * for the next 1000 ms.
	 */
	private long lastClickTime = 0L;
	boolean updatePending = false;
	/**
	 * The single progress dialog that showProgress creates, updates and dismisses; onDestroy
	 * dismisses it and sets it to null.
	 */
	ProgressDialog progressDialog;
	private String deviceName = null;
	private String deviceAddress;
	/**
	 * True when the device type is 2; passed to ScannerHandler with the name and index to compute
	 * scannerType, and controls whether the BLE delay slider is kept.
	 */
	boolean bleDevice = false;
	/**
	 * Numeric scanner type computed once in onCreate. It selects almost every branch in this
	 * class: which preferences are shown, the power ranges and offsets, and which widget backs
	 * which settings field.
	 */
	int scannerType = 0;
	String readerPowerTitle = "Reader power";
	Preference heartbeatPref;
	ConnectionStateReceiver connectionReceiver = null;
	IntentFilter connectionFilter;
	/**
	 * Milliwatt value that represents 100 % power on the power slider. It is set from
	 * getMaxPowerForType in onCreate and used only for the mW part of the power summary.
	 */
	int maxPowerValue = 150;
	/**
	 * Active devices of the same scanner type, rebuilt by refreshActiveGroupDevices for the group
	 * dialog and for group saving.
	 */
	private NamedList deviceList;
	public ArrayAdapter deviceAdapter;
	/**
	 * True from the moment the direct-mode dialog opens until one of its buttons runs. It stops
	 * the checkbox revert done by the Cancel button from opening the dialog again.
	 */
	boolean directModePending = false;
	/**
	 * Options menu saved in onCreateOptionsMenu so updateMenuColor can recolour item titles later;
	 * null until the menu has been created.
	 */
	Menu optionsMenu;

	/**
	 * Static Handler built with the no-arg constructor, so it is bound to the Looper of the thread
	 * that loads the class. Static senders can post to it without a fragment reference, and each
	 * message is dispatched to currentInstance.
	 */
	private static final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message)
		{
			SettingsFragment thisObject = currentInstance;

			if (thisObject != null)
			{
				switch (message.what)
				{
				// Write-tag result posted by sendResultMessage. The progress dialog is always
				// closed; only result 0 raises an alert, and an empty message is replaced by the
				// fallback text. Any other result closes the dialog without a notice.
				case 1:
				{
					Bundle bundle = message.getData();
					String resultAddress = bundle.getString("address");
					int command = bundle.getInt("command");
					int result = bundle.getInt("result");
					String resultString = bundle.getString("message");
					LoggerFactory.getLogger().logf("DeviceSettingsActivity.Handler.[MSG_RESULT_WRITE_TAG] Addr:%s  Cmd:%d Result:%d Message: %s\n",
							resultAddress, command, result, resultString);
					currentInstance.showProgress(3, "", "");
					// result 0 means the write failed
					if (result == 0)
					{
						String text = resultString.length() == 0 ? "Failed to write tag" : resultString;
						currentInstance.showTagWriteResult(resultAddress, text);
					}
					break;
				}
				// Shows the address and message text from the bundle as a short toast.
				case 2:
				{
					Bundle data = message.getData();
					String address = data.getString("address");
					String message1 = data.getString("message");
					currentInstance.showAddressToast(address, message1);
					break;
				}
				// Posted by sendClearMessage. Progress mode 2 switches a visible dialog to the
				// clearing text, or opens a new one if none is showing.
				case 3:
					thisObject.showProgress(2, "", thisObject.getString(StringIds.clearing_tag_message));
					break;
				// Lock-tag result posted by sendLockTagResult. The value is only logged and the
				// progress dialog is closed whatever it is.
				case 4:
				{
					int result = message.getData().getInt("result");
					LoggerFactory.getLogger().logf("DeviceSettingsActivity.Handler.[MSG_RESULT_LOCK_TAG] Result:%d\n", result);
					currentInstance.showProgress(3, "", "");
					break;
				}
				}
			}
		}
	};

	/**
	 * Accepts a click only if at least 1000 ms have passed since the last accepted debounced
	 * click. Returning false reports the click as unhandled. Example: clicks at 5000, 5600 and
	 * 6100 ms are accepted, rejected and accepted.
	 */
	private boolean onMonitorEpcPrefClick(Preference preference) {
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return false;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		startMonitorEpcActivity();
		return true;
	}

	/**
	 * Only the address is passed in the arguments bundle; onCreate reads it back under the same
	 * "deviceAddress" key to look up the device.
	 */
	public static SettingsFragment newInstance(String address)
	{
		SdmHandler.LOG.log("SettingsFragment.newInstance\n");
		SettingsFragment sf = new SettingsFragment();
		Bundle args = new Bundle();
		args.putString("deviceAddress", address);
		sf.setArguments(args);
		return sf;
	}

	/**
	 * Sends a purchase request for the same feature id that startWriteUserData checks with
	 * hasFeature, so a completed purchase unlocks that flow.
	 */
	private static void onPurchaseUserDataConfirmed(DialogInterface dialog, int id)
	{
		SdmHandler.LOG.log("showIAPDialog: Purchase RFID-NFC User Data Reading & Writing\n");
		CallbackSender.getInstance().sendPurchaseRequest("smkp_rfid_nfc_user_data_read_write");
	}

	/**
	 * Shows a non-cancelable dialog that lists the active same-type devices with one checkable row
	 * each. The adapter is kept in deviceAdapter so onCheckedChanged can redraw the rows. OK is
	 * the only way to close the dialog.
	 */
	private void showGlobalDialog()
	{
		SdmHandler.LOG.log("showGloballyDialog\n");

		// Rebuilds deviceList first so the adapter shows the current set of same-type devices plus
		// this device.
		refreshActiveGroupDevices();

		ListView lv = new ListView(getActivity());
		lv.setAdapter(deviceAdapter = new SelectableDeviceAdapter(getActivity(), deviceList, deviceAddress));

		((SelectableDeviceAdapter) deviceAdapter).setListener(this);

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

		builder.setCancelable(false);
		final String message = String.format("Device Type settings\nType: %s", ScannerHandler.getTypeName(scannerType));
		SdmHandler.LOG.log("showGloballyDialog\n" + message);

		builder.setTitle(message);
		builder.setMessage("   ");
		builder.setView(lv);

		androidx.appcompat.app.AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog2, id2) -> onGlobalDialogOk(dialog2, id2));
		dialog.show();
	}

	/**
	 * Clears deviceAdapter so later checkbox callbacks do nothing, then recolours the menu from
	 * the device's group flag.
	 */
	private void onGlobalDialogOk(DialogInterface dialog, int id) {
		deviceAdapter = null;
		dialog.dismiss();
		updateGroupSettings(deviceAddress);
	}

	/**
	 * Power summary: types 20, 24 and 38 also show milliwatts as maxPowerValue × percent / 100,
	 * for example 500 × 40 / 100 = 200 mW on type 24. Other types show only the raw value. The
	 * pages slider shows its page count.
	 */
	private void updateSeekBarSummary(Preference preference) {

		if (preference instanceof PowerSeekBarPreference) {
			int currentValue = ((PowerSeekBarPreference) preference).getPower();
			if (scannerType != 20 && scannerType != 24 && scannerType != 38) {
				readerPowerPref.setSummary(String.format(getString(StringIds.power_value_summary), currentValue));
				return;
			}
			readerPowerPref.setSummary(String.format(getString(StringIds.power_value_summary_mw), currentValue, maxPowerValue * currentValue / 100));
			return;
		}
		if (preference instanceof PagesSeekBarPreference) {
			PagesSeekBarPreference pages = (PagesSeekBarPreference) preference;
			pages.setSummary(String.format(getString(StringIds.pages_value_summary), pages.getPages()));
		}
	}

	/**
	 * Shown when the user-data feature is not owned. Cancel only logs; Purchase sends the purchase
	 * request.
	 */
	private void showUserDataNotPurchased()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Write User Data");
		builder.setMessage("Option \"RFID-NFC User Data Reading & Writing\" is not purchased");
		builder.setNegativeButton("Cancel", (dialog, id) -> onPurchaseScannerCancel(dialog, id));
		builder.setPositiveButton("Purchase", (dialog, id) -> onPurchaseUserDataConfirmed(dialog, id));
		builder.create().show();
	}

	/**
	 * Only informs the user; onBaudrateChanged has already disconnected and asked for a reconnect
	 * before this dialog opens.
	 */
	private void showBaudrateChangedDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Need to re-connect");
		builder.setMessage("Baudrate changed, please re-connect remote device to apply changes");
		builder.setPositiveButton("OK", (dialog, id) -> onBaudrateDialogOk(dialog, id));
		builder.create().show();
	}

	private static void onBaudrateDialogOk(DialogInterface dialog, int id) {
	}

	/**
	 * Updates one preference's summary and, for three numeric text fields, limits the value to its
	 * range. A null preference, which findPreference returns for a key with no widget, matches no
	 * instanceof branch and is ignored.
	 */
	private void refreshPreferenceSummary(Preference preference) {

		if (preference instanceof ListPreferenceShowValueInSummary) {
			preference.setSummary(((ListPreferenceShowValueInSummary) preference).getEntry());
		}
		else if (preference instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) preference;

			// Empty text counts as 0, the value is limited to 0..128, and the limited text is
			// written back so the stored value matches the summary. Example: "200" becomes 128.
			// The write-back fires onSharedPreferenceChanged once more, which then finds the value
			// in range.
			if (preference == fixedNumberOfDigitsPref)
			{
				String digits = fixedNumberOfDigitsPref.getText();
				if (digits.length() == 0)
					digits = "0";

				int iDigits = Integer.valueOf(digits);
				if (iDigits < 0)
					iDigits = 0;
				else if (iDigits > 128)
					iDigits = 128;
				if (iDigits == 0)
					fixedNumberOfDigitsPref.setSummary("Disabled");
				else
					preference.setSummary(String.valueOf(iDigits));
				fixedNumberOfDigitsPref.setText(String.valueOf(iDigits));
			}
			else if (preference == userDataSize1Pref)
			{
				String digits = userDataSize1Pref.getText();
				if (digits.length() == 0)
					digits = "0";

				int iDigits = 0;
				try {
					iDigits = Integer.valueOf(digits);
				} catch (NumberFormatException e) {}

				if (iDigits < 1) {
					ToastHelper.showMessage(getActivity(), "The value changed to the lowest possible", Toast.LENGTH_SHORT);
					iDigits = 1;
				}
				else if (iDigits > 65536) {
					ToastHelper.showMessage(getActivity(), "The value changed to the maximum possible", Toast.LENGTH_SHORT);
					iDigits = 65536;
				}
				preference.setSummary(String.valueOf(iDigits));
				userDataSize1Pref.setText(String.valueOf(iDigits));
			}
			else if (preference == filterRssiLevelPref)
			{
				String digits = filterRssiLevelPref.getText();
				if (digits.length() == 0)
					digits = "0";

				int iDigits = Integer.valueOf(digits);
				if (iDigits < 0)
					iDigits = 0;
				else if (iDigits > 128 && scannerType != 20 && scannerType != 24 && scannerType != 38)
					iDigits = 128;
				if (iDigits == 0)
					filterRssiLevelPref.setSummary("Disabled");
				else
					preference.setSummary(String.valueOf(iDigits));
				filterRssiLevelPref.setText(String.valueOf(iDigits));
			}
			else
				preference.setSummary(editTextPref.getText());
		}
		else if (preference instanceof IDBitSeekBarPreference && preference.getKey().equalsIgnoreCase(idBitCountKey)
				&& idBitSeekBarPref.getValue() > 0) {
			if (csnCredentialCategory != null) {
				csnCredentialCategory.setSummary("CSN bit count enabled. Bit count: " + idBitSeekBarPref.getValue() + " PAC Format: " + (idBitCountSideCheckPref.isChecked() ? "on" : "off"));
			}
		}
	}

	/**
	 * Modes: 0 opens a fresh spinner whose cancel stops constant reading; 2 changes the text of a
	 * visible spinner or opens one; 3 dismisses it; 4 opens a fingerprint-assign spinner whose
	 * cancel turns assign mode off. Any other mode does nothing.
	 */
	private void showProgress(int type, final String title, final String message) {
		switch (type) {
			// Any dialog still showing is dismissed first so that only one spinner exists.
			case 0:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setOnCancelListener(dialog -> onWaitTagDialogCancel(dialog));
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
				progressDialog.show();
				break;
			// Unlike modes 0 and 4, a visible dialog is kept and only its message changes, so the
			// title and cancel handler from whoever opened it remain.
			case 2:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.setMessage(message);
				else {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setOnCancelListener(dialog -> onWaitTagCanceled(dialog));
					progressDialog.setTitle(title);
					progressDialog.setMessage(message);
					progressDialog.show();
				}
				break;
			case 3:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			// Cancelling this dialog (back key) is the only path here that turns assign mode off
			// again.
			case 4:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setOnCancelListener(dialog -> onAssignCancelled(dialog));
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
				progressDialog.show();
				break;
		}
	}

	/**
	 * Continue button of the note dialog shown by checkAndStartLockTag; it opens the lock-tag
	 * screen the note was shown before.
	 */
	private void onNoteContinue(DialogInterface dialog, int id)
	{
		startLockTagActivity(deviceName);
	}

	/**
	 * Cancel handler for spinners opened by mode 2. It stops constant reading and passes the
	 * snapshot's beep flag (deviceSettings.echo). Without a handler nothing is sent.
	 */
	private void onWaitTagCanceled(DialogInterface dialog) {
		if (deviceHandler != null) {
			SdmHandler.LOG.log("wait tag canceled\n");
			deviceHandler.setConstantRead(deviceAddress, false, deviceSettings.echo);
		}
	}

	/**
	 * The stored slider value is in steps of 5. Example: 3 shows "Current value is: 15", and 0
	 * shows "disabled".
	 */
	private void updateStreamMonitorSummary(Preference preference)
	{
		if (preference instanceof StreamMonitorSeekBarPreference)
		{
			StreamMonitorSeekBarPreference streamPref = (StreamMonitorSeekBarPreference) preference;
			int streamMonitorValue = streamPref.getCurrentValue();
			streamPref.setSummary(String.format("Current value is: %s",
					streamMonitorValue > 0 ? String.format("%d", streamMonitorValue * 5) : "disabled"));
		}
	}

	/**
	 * Yes button of the direct-mode dialog. It disconnects only when the connection state is 3
	 * (the state this class treats as connected); the checkbox keeps the user's choice and is
	 * saved with the rest.
	 */
	private void onDirectModeConfirmed(DialogInterface dialog, int id) {
		if (device.getConnectionState() == 3)
		{
			deviceService.disconnect(deviceAddress);
		}

		directModePending = false;
	}

	/**
	 * Continue opens the lock-tag screen; Cancel has no listener and only dismisses.
	 */
	private void showNoteDialog(String message)
	{
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

		builder.setTitle("Note");
		builder.setMessage(message);
		builder.setPositiveButton("Continue", (dialog, id) -> onNoteContinue(dialog, id));
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	/**
	 * Walks groups depth-first and updates every leaf, so summaries inside nested screens such as
	 * the CSN credential screen are filled as well.
	 */
	private void refreshAllSummaries(Preference preference) {

		if (preference instanceof PreferenceGroup) {
			PreferenceGroup g = (PreferenceGroup) preference;

			for (int i = 0; i < g.getPreferenceCount(); i++) {
				refreshAllSummaries(g.getPreference(i));
			}
			return;
		}
		refreshPreferenceSummary(preference);
	}

	/**
	 * Only the message code matters; case 3 reads nothing from the empty bundle.
	 */
	public static void sendClearMessage(String address, int command, int result) {

		if (messageHandler != null)
		{
			Message msg = messageHandler.obtainMessage(3);
			msg.setData(new Bundle());
			msg.sendToTarget();
		}
	}

	private static void onDialogDismiss(DialogInterface di, int id) {
	}

	/**
	 * Packs the result under the bundle keys that case 1 of messageHandler reads back.
	 */
	public static void sendResultMessage(String address, int command, int result, String message) {

		if (messageHandler != null)
		{
			Message msg = messageHandler.obtainMessage(1);
			Bundle bundle = new Bundle();
			bundle.putString("address", address);
			bundle.putInt("command", command);
			bundle.putInt("result", result);
			bundle.putString("message", message);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * Single-button information dialog; the OK handler is empty, so the button only dismisses.
	 */
	private void showInfoDialog(String info) {

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
		builder.setTitle("SerialDeviceManager");
		builder.setMessage(info);
		builder.setPositiveButton(android.R.string.ok, (di, id) -> onDialogDismiss(di, id));
		builder.show();
	}

	/**
	 * Confirmed path of the type change. Setting pinMode to the new value makes the next change
	 * event for bluesnapTypeKey return early because the values already match.
	 */
	private void applyBlueSnapType(String tagTypePreferenceValue, int ind, DialogInterface dialog, int id)
	{
		ToastHelper.showMessage(getActivity(), String.format("Logic and name of the device %s will changed to '%s'", deviceName, tagTypePreferenceValue), Toast.LENGTH_LONG);

		SdmHandler.LOG.logf("onSharedPreferenceChanged. deviceHandler.changeBlueSnapType[%s]: ind= %d TypeName: %s\n,", deviceAddress, ind, tagTypePreferenceValue);
		deviceHandler.changeBlueSnapType(deviceAddress, ind);
		deviceSettings.pinMode = tagTypePreferenceValue;
	}

	/**
	 * A duration of 0 is Toast.LENGTH_SHORT.
	 */
	private void showAddressToast(String address, String msg)
	{
		ToastHelper.showMessage(getActivity().getApplicationContext(), String.format("Addr:%s\n%s", address, msg), 0);
	}

	/**
	 * The address is only logged. isPaused() is read here as the group flag: red menu titles mark
	 * a grouped device and white titles mark a single one.
	 */
	private void updateGroupSettings(String address)
	{
		if (device != null)
		{
			boolean group = device.isPaused();
			SdmHandler.LOG.logf("updateGroupSettings: %s [%B]\n", address, group);

			if (group)
			{
				updateMenuColor(Color.RED);
				return;
			}
			updateMenuColor(Color.WHITE);
		}
	}

	/**
	 * Shows the device name in green followed by the bracketed connection state name in an 8 px
	 * span. Called in onCreate and again for every connection-state broadcast for this address.
	 */
	void updateTitle(SioDevice device)
	{
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		if (actionBar != null)
		{
			String sHost = String.format("%s", device.getName());
			SpannableString hostText = new SpannableString(sHost);
			hostText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, hostText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			String sStatus = String.format("[%s]", BluetoothService.stateName(device.getConnectionState()));
			SpannableStringBuilder statusText = new SpannableStringBuilder(sStatus);
			statusText.setSpan(new AbsoluteSizeSpan(8), 0, sStatus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle((Spanned) TextUtils.concat(hostText, " ", statusText));
		}
	}

	/**
	 * keyboardMode is the checkbox state after the user's toggle, so setChecked(!keyboardMode)
	 * restores the previous state. It runs while directModePending is still true, so the change
	 * event it fires does not reopen the dialog.
	 */
	private void onDirectModeCancelled(boolean keyboardModeCb, DialogInterface dialog, int id) {

		keyboardModePref.setChecked(!keyboardModeCb);
		directModePending = false;
	}

	/**
	 * Assign mode is turned on before the spinner appears; cancelling the mode-4 spinner turns it
	 * off again through onAssignCancelled.
	 */
	private void assignFingerprint() {

		deviceService.getDeviceHandler().setAssignMode(deviceAddress, true);
		showProgress(4, "Note", "Assign fingerprint");
	}

	/**
	 * Request 54; onActivityResult writes the returned NDEF bytes to the tag.
	 */
	private void startCloneIdActivity() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("connected_device_address", deviceAddress);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), CloneIDNDEFActivity.class.getName()));
		startActivityForResult(intent, 54);
	}

	/**
	 * Runs before the new value is stored, and returning true accepts it. Only a real change while
	 * connected (state 3) disconnects, shows the notice and calls connectDisconnect(1, device).
	 * When disconnected the value is only stored, and the snapshot takes it on save.
	 */
	private boolean onBaudrateChanged(Preference preference, Object newValue)
	{
		if (!newValue.equals(baudratePref.getValue()) && device.getConnectionState() == 3) {
			deviceService.disconnect(deviceAddress);
			showBaudrateChangedDialog();
			deviceService.connectDisconnect(1, device);
		}

		return true;
	}

	/**
	 * Request 52; any result refreshes the heartbeat summary and saves the settings.
	 */
	private void startMonitorEpcActivity()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), MonitorEPCActivity.class.getName()));
		intent.putExtra("address", deviceAddress);
		startActivityForResult(intent, 52);
	}

	/**
	 * Request 56 has no branch in onActivityResult, so its result is ignored here.
	 */
	private void startNf4PreferredDataType()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), NF4PreferedDataTypeActivitySDM.class.getName()));
		startActivityForResult(intent, 56);
	}

	/**
	 * Request 55; an OK result forces the post format to decoder_format entry 6.
	 */
	private void startNf4PacSettings()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("adderess", deviceAddress);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), NF4PAcSettingsActivitySDM.class.getName()));
		startActivityForResult(intent, 55);
	}

	/**
	 * Cancel handler of the mode-4 spinner; it turns assign mode off for this address.
	 */
	private void onAssignCancelled(DialogInterface dialog) {
		if (deviceHandler != null) {
			SdmHandler.LOG.log("CMD_SHOW_ASSIGN  tag canceled\n");
			deviceService.getDeviceHandler().setAssignMode(deviceAddress, false);
		}
	}

	/**
	 * Passes address, name and scanner type; request 59 has no branch in onActivityResult.
	 */
	private void startWriteAfi()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteAfiActivity.class.getName()));
		intent.putExtra("connected_device_address", deviceAddress);
		intent.putExtra("connected_device_name", deviceName);
		intent.putExtra("connected_device_type", scannerType);
		startActivityForResult(intent, 59);
	}

	/**
	 * Yes button of the raw-mode warning keeps the box ticked.
	 */
	private void onRawModeConfirmed(DialogInterface dialog, int button) {

		rawModePref.setChecked(true);
	}

	/**
	 * Request 50; onActivityResult writes the returned NDEF bytes.
	 */
	private void startWriteNdef()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteNDEFActivity.class.getName()));
		startActivityForResult(intent, 50);
	}

	/**
	 * Only devices that pass isUhf, isSnfHf or isRs4 may lock tags; others get a warning toast.
	 * isRs4 devices see a note first and reach the lock screen only through its Continue button.
	 */
	private void checkAndStartLockTag(String name)
	{
		if (!ScannerHandler.isUhf(name) && !ScannerHandler.isSnfHf(name) && !ScannerHandler.isRs4(name))
		{
			ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.lock_tag_warning), Toast.LENGTH_LONG);
			return;
		}
		if (ScannerHandler.isRs4(deviceName))
		{
			showNoteDialog("idChamp RS4 currently supports only tag lock for Mifare Ultralight chips");
			return;
		}
		startLockTagActivity(deviceName);
	}

	/**
	 * Request 58; onActivityResult writes the returned NDX string.
	 */
	public void startWriteDx1Fdx()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteForDX1FDXHDXActivity.class.getName()));
		intent.putExtra("connected_device_address", deviceAddress);
		intent.putExtra("connected_device_name", deviceName);
		intent.putExtra("connected_device_type", scannerType);
		startActivityForResult(intent, 58);
	}

	/**
	 * The host must be DeviceSettingsActivity; the alert shows the device name above the result
	 * text.
	 */
	private void showTagWriteResult(String address, String message)
	{
		((DeviceSettingsActivity) getActivity()).showAlert(String.format("%s\n%s", deviceName, message), "Write tag result");
	}

	/**
	 * Request 45; onActivityResult takes the returned tag id and either writes it directly or
	 * starts constant reading.
	 */
	private void startWriteTag()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteTagActivity.class.getName()));
		intent.putExtra("connected_device_address", deviceAddress);
		intent.putExtra("connected_device_name", deviceName);
		intent.putExtra("connected_device_type", scannerType);
		startActivityForResult(intent, 45);
	}

	/**
	 * Opens the user-data editor only when the purchase flags contain the user-data feature;
	 * missing flags or a missing feature show the purchase prompt.
	 */
	private void startWriteUserData()
	{
		FeatureFlags f = deviceService.purchases;
		if (f != null && f.hasFeature("smkp_rfid_nfc_user_data_read_write"))
		{
			Intent intent = new Intent(getActivity(), WriteUserDataActivity.class);
			intent.putExtra("connected_device", deviceName);
			// Type 32 passes the tag mode currently selected on the screen; every other type
			// passes the first mifareTypes entry.
			if (scannerType == 32)
			{
				intent.putExtra("tag_type", scanfobModePref.getValue());
			}
			else
				intent.putExtra("tag_type", ScanOptions.mifareTypes[0]);
			intent.putExtra("scanner_type", scannerType);
			startActivityForResult(intent, 46);
			return;
		}
		showUserDataNotPurchased();
	}

	/**
	 * Always reports the click as handled; no debounce here.
	 */
	private boolean onPacsClick(Preference preference)
	{
		startNf4PacSettings();
		return true;
	}

	/**
	 * Reloads the profile from its folder on every call and returns false as soon as
	 * HFTAG_ISO14443B or HFTAG_ISO15693 has param 1. Used to block user-data and NDEF writes on
	 * isNf4 devices when neither HF tag action is on.
	 */
	private boolean hasNoHfTags()
	{
		ProfileManager profileManager = ProfileManager.getInstance(getActivity());
		profileManager.loadProfileFromFolder();
		ArrayList<Action> profileActions = profileManager.profile.getActions();

		for (Action action : profileActions)
		{
			if (action.getName().equals("HFTAG_ISO14443B"))
			{
				if (action.getParam() == 1)
					return false;
				continue;
			}
			if (action.getName().equals("HFTAG_ISO15693") && action.getParam() == 1)
				return false;
		}

		return true;
	}

	/**
	 * Packs the lock result for case 4 of messageHandler.
	 */
	public static void sendLockTagResult(int result) {

		if (messageHandler != null) {
			Message msg = messageHandler.obtainMessage(4);
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * Cancel handler of spinners opened by mode 0; it stops constant reading the same way as the
	 * mode-2 handler.
	 */
	private void onWaitTagDialogCancel(DialogInterface dialog) {
		if (deviceHandler != null) {
			SdmHandler.LOG.log("wait tag canceled\n");
			deviceHandler.setConstantRead(deviceAddress, false, deviceSettings.echo);
		}
	}

	/**
	 * Unticking fires the change listener again, but with the box unchecked, so the warning does
	 * not reappear.
	 */
	private void onRawModeCancelled(DialogInterface dialog, int button) {

		rawModePref.setChecked(false);
	}

	private boolean onPreferedEpcCsnClick(Preference preference)
	{
		startNf4PreferredDataType();
		return true;
	}

	/**
	 * Puts the stored type back into the list. The resulting change event matches pinMode and
	 * returns early, so no type change is sent.
	 */
	private void onBlueSnapCancelled(DialogInterface dialog, int id) {

		bluesnapTypePref.setValue(deviceSettings.pinMode);
	}

	/**
	 * Same 1000 ms debounce as onMonitorEpcPrefClick, written as an accept-first test.
	 */
	private boolean onRs4ContactlessClick(Preference preference)
	{
		if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
			lastClickTime = SystemClock.elapsedRealtime();
			startRs4Contactless(deviceAddress);
			return true;
		}
		return false;
	}

	/**
	 * Same shared 1000 ms debounce; an accepted click opens the contactless config screen with
	 * request 5.
	 */
	private boolean onNf4ContactlessClick(Preference preference)
	{
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return false;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		startNf4ContactlessConfig(deviceAddress);
		return true;
	}

	/**
	 * Logs only; also the Cancel handler of the user-data purchase prompt.
	 */
	private static void onPurchaseScannerCancel(DialogInterface dialog, int button) {
		SdmHandler.LOG.log("showPurchaseScannerDialog: Cancel\n");
	}

	/**
	 * Request 49; an OK result carrying a payload sends lockTag to the device.
	 */
	private void startLockTagActivity(String name)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), LockTagActivity.class.getName()));
		intent.putExtra("device_name", name);
		startActivityForResult(intent, 49);
	}

	/**
	 * Unlike performTagAction, there is no connection check here; only supportsNdef on the name
	 * decides.
	 */
	public void onCloneIdClick()
	{
		if (StringChecks.supportsNdef(deviceName))
		{
			startCloneIdActivity();
			return;
		}
		ToastHelper.showMessage(getActivity().getApplicationContext(), getString(StringIds.clone_id_warning) + "\n" + getResources().getString(StringIds.scanner_not_support_tag_operation), 0);
	}

	public void onLockTagClick()
	{
		requestLockTag();
	}

	/**
	 * A connection state other than 3 gives the not-connected toast; otherwise
	 * checkAndStartLockTag decides which lock flow applies.
	 */
	void requestLockTag()
	{
		if (device.getConnectionState() == 3)
		{
			checkAndStartLockTag(deviceName);
			return;
		}
		ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.warning_device_is_not_connected), 0);
	}

	/**
	 * Text that does not parse is replaced by "1000" both in the preference and in the value sent,
	 * so the next call reads a valid number.
	 */
	public void applyRtsPulseTime()
	{
		if (device.getConnectionState() == 3)
		{
			int pulseTime;
			try
			{
				pulseTime = Integer.parseInt(pulseTimeRtsPref.getText());
			}
			catch (NumberFormatException e)
			{
				System.out.println("Could not parse " + e);
				pulseTimeRtsPref.setText("1000");
				pulseTime = 1000;
			}
			deviceService.setRtsLine(deviceAddress, pulseTime);
			return;
		}
		ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.warning_device_is_not_connected), 0);
	}

	/**
	 * Inverse of getTagTypeLabel, comparing case-insensitively with the localized labels. Unknown
	 * text maps to 0, which getTagTypeLabel turns back into the barcode1 label, so codes 0, 2, 3,
	 * 10, 13 and 36 survive a round trip.
	 */
	int getTagTypeCode(String tagType) {

		if (tagType.equalsIgnoreCase(getString(StringIds.tag_type_barcode1))) {
			return 0;
		}
		if (tagType.equalsIgnoreCase(getString(StringIds.tag_type_iso14443a))) {
			return 2;
		}
		if (tagType.equalsIgnoreCase(getString(StringIds.tag_type_iso15693))) {
			return 3;
		}
		if (tagType.equalsIgnoreCase(getString(StringIds.tag_type_iso18000))) {
			return 10;
		}
		if (tagType.equalsIgnoreCase(getString(StringIds.tag_type_qrcode))) {
			return 13;
		}
		if (tagType.equalsIgnoreCase(getString(StringIds.tag_type_lf_readerconfig))) {
			return 36;
		}
		return 0;
	}

	/**
	 * Any code outside 2, 3, 10, 13 and 36 falls back to the barcode1 label.
	 */
	String getTagTypeLabel(int tagType) {
		switch (tagType) {
			case 2:
				return getString(StringIds.tag_type_iso14443a);
			case 3:
				return getString(StringIds.tag_type_iso15693);
			case 10:
				return getString(StringIds.tag_type_iso18000);
			case 13:
				return getString(StringIds.tag_type_qrcode);
			case 36:
				return getString(StringIds.tag_type_lf_readerconfig);
			default:
				return getString(StringIds.tag_type_barcode1);
		}
	}

	/**
	 * Removes every non-digit before parsing, and counts outside 1..17 become 1. Example: "Pages:
	 * 12" gives 12 and "20" gives 1. The count is committed under userDataPagesKey as well as
	 * shown on the slider.
	 */
	void setUserDataPages(String pages) {

		int iPages = Integer.parseInt(pages.replaceAll("[\\D]", ""));

		if (iPages < 1 || iPages > 17) {
			iPages = 1;
		}

		SdmHandler.LOG.logf("SettingsFragment.setUserDataPagesValue. %d\n", iPages);
		pagesPref.setPages(iPages);
		pagesPref.setSummary(String.format(getString(StringIds.pages_value_summary), iPages));
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext()).edit();
		ed.putInt(userDataPagesKey, iPages);
		ed.commit();
	}

	/**
	 * Shows either the user-data set (write user data, user-data post, separator, pages) or the
	 * EPC/NDX set, based on the current tag mode.
	 */
	void updatePostFormatGroups()
	{
		PreferenceScreen prefs = (PreferenceScreen) findPreference("app_settings");
		PreferenceGroup preferenceCat = (PreferenceCategory) findPreference("post_format_cat");
		PreferenceGroup additionalTagPostCat = (PreferenceCategory) findPreference("addit_tag_cat");

		String scanfobModeValue = scanfobModePref.getValue();
		String[] tagTypes = ScanOptions.tagTypes;

		// Only tagTypes entry 3 selects the user-data layout; nothing else changes.
		if (scanfobModeValue.equals(tagTypes[3]))
		{
			additionalTagPostCat.addPreference(writeUserDataPref);
			additionalTagPostCat.removePreference(writeNdxPref);
			preferenceCat.addPreference(userDataPostPref);
			preferenceCat.addPreference(separatorPref);
			preferenceCat.addPreference(pagesPref);
			preferenceCat.removePreference(postEpcPref);
			return;
		}

		// Any other mode is forced to tagTypes entry 2 before the EPC/NDX layout is shown.
		scanfobModePref.setValue(tagTypes[2]);

		additionalTagPostCat.removePreference(writeUserDataPref);
		additionalTagPostCat.addPreference(writeNdxPref);

		preferenceCat.removePreference(userDataPostPref);
		preferenceCat.removePreference(separatorPref);
		preferenceCat.removePreference(pagesPref);
		preferenceCat.addPreference(postEpcPref);
	}

	/**
	 * Sends a request only when the purchase flags exist and give a non-empty purchase id for this
	 * device name; otherwise nothing happens.
	 */
	public void onPurchaseScannerClick()
	{
		SdmHandler.LOG.logf("SettingsFragment.clickPurchaseScanner: %s\n", deviceName);

		CallbackSender callbackSender = CallbackSender.getInstance();

		if (callbackSender != null) {
			FeatureFlags f = deviceService.purchases;
			if (f != null) {
				String feature = f.getPurchaseId(deviceName);

				if (!feature.isEmpty()) {
					callbackSender.sendPurchaseRequest(feature);
				}
			}
		}
	}

	public void onWriteAfiClick()
	{
		performTagAction(5);
	}

	/**
	 * Action 0 is the EPC write flow.
	 */
	public void onWriteEpcClick()
	{
		performTagAction(0);
		updatePending = true;
	}

	/**
	 * Prunes the fully inflated tree for this device. Generic removals and per-type enable flags
	 * come first. Devices passing supportsBluetoothType (except types 106 and 44) then go through
	 * a name-keyed family chain that re-adds the post entries each family needs and returns. Other
	 * devices lose the post-format, power, tag-type and tag-action categories. Removal only
	 * detaches an entry, so order matters: a later addPreference shows it again. Runs after
	 * initPreferencesWithValues because several checks read loaded values.
	 */
	public void updateSettingsForDevice(String deviceName, ScannerSettings settings) {

		PreferenceGroup prefs = (PreferenceScreen) findPreference("app_settings");
		PreferenceGroup preferenceCat = (PreferenceCategory) findPreference("post_format_cat");
		PreferenceGroup preferenceCat1 = (PreferenceCategory) findPreference("post_format_cat1");
		PreferenceGroup tagTypeCat = (PreferenceCategory) findPreference("tag_type_cat");
		PreferenceGroup timingCat = (PreferenceCategory) findPreference("timing_cat");
		PreferenceGroup powerCat = (PreferenceCategory) findPreference("power_cat");
		PreferenceGroup commonCat = (PreferenceCategory) findPreference("common_cat");
		PreferenceGroup additionalTagPostCat = (PreferenceCategory) findPreference("addit_tag_cat");
		PreferenceCategory batchCat = (PreferenceCategory) findPreference("batch_cat");
		PreferenceCategory postFlagsCat = (PreferenceCategory) findPreference("post_flags_cat");
		PreferenceCategory dataStreamCat = (PreferenceCategory) findPreference("data_stream_cat");
		PreferenceCategory rtsLineCat = (PreferenceCategory) findPreference("rts_line_cat");
		PreferenceCategory antennaCat = (PreferenceCategory) findPreference("antenna_cat");
		// Stored in a field so refreshPreferenceSummary can later write the bit-count summary onto
		// this screen entry.
		csnCredentialCategory = (PreferenceScreen) findPreference("csn_credential_category");
		PreferenceCategory bluesnapTypeCat = (PreferenceCategory) findPreference("bluesnap_type_cat");
		PreferenceCategory portSettingsCat = (PreferenceCategory) findPreference("port_settings_cat");

		// Can be cleared further down for type 23 with keyboard mode on, which sends that device
		// into the non-RFID branch at the end.
		boolean bRfidScanner = ScannerHandler.supportsBluetoothType(deviceName, bleDevice, device.getIndex());
		SdmHandler.LOG.logf("SettingsFragment.ScannerType=%d\n", scannerType);
		SdmHandler.LOG.logf("SettingsFragment.bRfidScanner=%B\n", bRfidScanner);

		if (device.isPaused())
		{
			updateMenuColor(Color.RED);
		}
		else
		{
			updateMenuColor(Color.WHITE);
		}

		// Hidden for every type at first; the type-37 branch re-adds the first two, and several
		// family branches re-add the RSSI filter.
		preferenceCat.removePreference(pacsNf4Pref);
		preferenceCat.removePreference(preferedEpcCsnPostPref);
		preferenceCat.removePreference(ignoreUnstablePref);
		powerCat.removePreference(filterRssiLevelPref);

		// The type-selection category is kept only for names passing isDb9 or isDex.
		if (!ScannerHandler.isDb9(deviceName) && !ScannerHandler.isDex(deviceName))
			prefs.removePreference(bluesnapTypeCat);

		// purchase option is shown only while the scanner is still locked
		if (deviceService.purchases != null && !deviceService.isGenuine(deviceAddress, deviceName, device.getDeviceType()))
		{
			// Enabled only when getPurchasedFeature returns an empty string for this name;
			// otherwise the entry stays visible but greyed out.
			purchaseScannerPref.setEnabled(deviceService.purchases.getPurchasedFeature(deviceName).length() <= 0);
		}
		else
			prefs.removePreference(purchaseScannerPref);

		// Type 33 is the only type that keeps the RTS line category, and it loses the common, data
		// stream and post flags categories instead.
		if (scannerType == 33)
		{
			prefs.removePreference(commonCat);
			prefs.removePreference(dataStreamCat);
			prefs.removePreference(postFlagsCat);
		}
		else
			prefs.removePreference(rtsLineCat);

		// Only type 22 enables the stream monitor slider and keeps the PC and CRC post lists.
		if (scannerType == 22) {
			streamMonitorTimePref.setEnabled(true);
		}
		else
		{
			preferenceCat.removePreference(pcPostPref);
			preferenceCat.removePreference(crcPostPref);
		}

		// Port settings, which hold the baud rate list, stay only for device type 4.
		if (device.getDeviceType() != 4)
		{
			prefs.removePreference(portSettingsCat);
		}

		// Types 0, 34 and 106 keep the start flag and action byte lists enabled and lose RSSI post
		// and constant read; all other types grey the two lists out. Types 23 and 106 then change
		// this again below.
		if (scannerType != 0 && scannerType != 34 && scannerType != 106)
		{
			actionBytePref.setEnabled(false);
			startFlagPref.setEnabled(false);
		}
		else
		{
			commonCat.removePreference(rfidRssiPostPref);
			commonCat.removePreference(constantReadModePref);
		}

		if (scannerType == 23) {
			actionBytePref.setEnabled(true);
			startFlagPref.setEnabled(true);
		}

		if (scannerType == 106)
		{
			actionBytePref.setEnabled(false);
			startFlagPref.setEnabled(false);
			prefs.removePreference(timingCat);
		}

		if (!ScannerHandler.isScanfobGeneric(deviceName))
		{
			prefs.removePreference(batchCat);
		}

		// Allow-list of scanner types that keep the beep checkbox.
		if (scannerType != 6 && scannerType != 7 && scannerType != 3 && scannerType != 21
				&& scannerType != 41 && scannerType != 16 && scannerType != 31 && scannerType != 37
				&& scannerType != 102 && scannerType != 107 && scannerType != 108 && scannerType != 103
				&& scannerType != 105)
		{
			commonCat.removePreference(enableBeepPref);
		}

		// Only types 8, 9, 20, 24 and 38 keep RSSI posting, even though the block above already
		// removed it for types 0, 34 and 106.
		if (scannerType != 8 && scannerType != 20 && scannerType != 24 && scannerType != 38 && scannerType != 9)
		{
			commonCat.removePreference(rfidRssiPostPref);
		}

		// The second post-format category exists only for types 29 and 39, and the next block
		// trims it differently for each.
		if (scannerType != 29 && scannerType != 39)
		{
			prefs.removePreference(preferenceCat1);
		}

		// Type 39 drops the unit and rounding entries; the ignore-unstable box is enabled only
		// when the device's registration type is 2.
		if (scannerType == 39)
		{
			preferenceCat1.removePreference(unitTypePref);
			preferenceCat1.removePreference(showUnitTypePref);
			preferenceCat1.removePreference(roundDownEnablePref);
			preferenceCat1.removePreference(roundDownValuePref);

			String feature = deviceService.getDeviceId();
			int featureType = deviceService.getRegistrationType(feature);

			ignoreUnstablePref.setEnabled(featureType == 2);
		}
		else if (scannerType == 29)
		{
			preferenceCat1.removePreference(ignoreUnstablePref);
		}

		// Contactless config, credential format and keyboard mode belong to type 23 only.
		if (scannerType != 23)
		{
			tagTypeCat.removePreference(rs4ContactlessConfigPref);
			preferenceCat.removePreference(rs4CredentialFormatPref);
			commonCat.removePreference(keyboardModePref);
		}

		// Type 23 renames the EPC post list and, as in onSharedPreferenceChanged, greys out the
		// credential format while posting is off. With keyboard mode on (deviceSettings.verbose)
		// it hides the reading options and takes the non-RFID path.
		if (scannerType == 23)
		{
			postEpcPref.setTitle(getString(StringIds.global_settings_rs4_post_epc_pref));
			postEpcPref.setDialogTitle(getString(StringIds.global_settings_rs4_post_epc_pref));

			if (postEpcPref.getValue().equals(getString(StringIds.post_off)))
			{
				rs4CredentialFormatPref.setEnabled(false);
			}

			if (deviceSettings.verbose)
			{
				commonCat.removePreference(rfidRssiPostPref);
				commonCat.removePreference(constantReadModePref);

				tagTypeCat.removePreference(rs4ContactlessConfigPref);
				preferenceCat.removePreference(rs4CredentialFormatPref);
				bRfidScanner = false;
			}
		}
		else if (scannerType == 5 || scannerType == 7 || scannerType == 19 || scannerType == 31)
		{
			postEpcPref.setTitle(getString(StringIds.global_settings_usl_post_epc_pref));
			postEpcPref.setDialogTitle(getString(StringIds.global_settings_usl_post_epc_pref));
		}
		else if (scannerType == 37)
		{
			postEpcPref.setTitle(getString(StringIds.global_settings_CF_ru5103_post_epc_pref));
			postEpcPref.setDialogTitle(getString(StringIds.global_settings_CF_ru5103_post_epc_pref));

			preferenceCat.addPreference(pacsNf4Pref);
			preferenceCat.addPreference(preferedEpcCsnPostPref);

			tagTypeCat.removePreference(scanfobModeListPref);

			if (idBitSeekBarPref.getValue() > 0 && csnCredentialCategory != null) {

				csnCredentialCategory.setSummary("CSN bit count enabled. Bit count: " + idBitSeekBarPref.getValue() + " PAC Format: " + (idBitCountSideCheckPref.isChecked() ? "on" : "off"));
			}
		}

		// Every type except 37 loses the bit-count, tech-info, search delay and AFI entries.
		if (scannerType != 37)
		{
			commonCat.removePreference(showTechInfoPref);
			if (csnCredentialCategory != null)
				preferenceCat.removePreference(csnCredentialCategory);
			preferenceCat.removePreference(idBitSeekBarPref);
			preferenceCat.removePreference(idBitCountSideCheckPref);
			preferenceCat.removePreference(nf4FacCheckPref);

			tagTypeCat.removePreference(nf4ContactlessConfigPref);
			timingCat.removePreference(nf4SearchTagDelayPref);
			additionalTagPostCat.removePreference(writeAfiPref);
		}

		// Runs after the removal just above, so type 44 gets the search delay slider back.
		if (scannerType == 44)
		{
			timingCat.addPreference(nf4SearchTagDelayPref);
		}

		// Only types 6, 7, 16, 22 and 26 keep the auto-off list, the same set whose values
		// initPreferencesWithValues formats in minutes.
		if (scannerType != 6 && scannerType != 7 && scannerType != 22 && scannerType != 26 && scannerType != 16)
		{
			commonCat.removePreference(autoOffTimePref);
		}

		if (scannerType != 17)
		{
			commonCat.removePreference(rfidOrBarcodePref);
		}

		// Antenna selection, antenna posting and the watchdog slider belong to type 38 only.
		if (scannerType != 38)
		{
			prefs.removePreference(antennaCat);
			preferenceCat.removePreference(antennaPostPref);
			commonCat.removePreference(watchDogTimerPref);
		}

		// Types 106 and 44 are excluded even when they pass supportsBluetoothType, so they follow
		// the non-RFID branch.
		if (bRfidScanner && scannerType != 106 && scannerType != 44) {

			if (!bleDevice)
				timingCat.removePreference(delayBleBlockPref);

			// applyPowerSettings returns false for types without a power range, and the whole
			// power category is then removed.
			if (!applyPowerSettings(scannerType, settings.maxLength))
				prefs.removePreference(powerCat);

			// All post-format entries are removed first; each family branch below adds back
			// exactly the ones it supports.
			preferenceCat.removePreference(tagTypePref);
			preferenceCat.removePreference(postEpcPref);
			preferenceCat.removePreference(tidPostPref);
			preferenceCat.removePreference(utidoPostPref);
			preferenceCat.removePreference(userDataPostPref);
			preferenceCat.removePreference(userDataSizePref);
			preferenceCat.removePreference(userDataSize1Pref);
			preferenceCat.removePreference(separatorPref);
			preferenceCat.removePreference(pagesPref);
			writeEpcPref.setEnabled(false);
			lockTagPref.setEnabled(false);

			additionalTagPostCat.removePreference(writeNdxPref);

			if (deviceName != null)
			{
				assignFingerprintPref.setEnabled(false);

				// First-match chain: each family branch returns, so a name matching several checks
				// gets only the first one's layout. Names that match none end at the EPC/CSN title
				// fallback.
				if (ScannerHandler.isIp30(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(tidPostPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);
					commonCat.removePreference(constantReadModePref);

					writeEpcPref.setEnabled(true);
					return;
				}
				// isUhf devices get the fullest post set and the RSSI filter, and utido posting is
				// reset to the first output format, not read from the device.
				if (ScannerHandler.isUhf(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(tidPostPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);
					tagTypeCat.removePreference(scanfobModeListPref);
					powerCat.addPreference(filterRssiLevelPref);

					utidoPostPref.setValue(ScanOptions.outputFormats[0]);

					intervalTimePref.setEnabled(true);
					scanningTimePref.setEnabled(true);
					userDataSize1Pref.setEnabled(true);
					writeEpcPref.setEnabled(true);
					lockTagPref.setEnabled(true);
					writeNdefPref.setEnabled(false);
					return;
				}
				// These families cannot write EPC or lock tags, so both entries are removed; TID
				// and utido posting are reset to the first output format.
				if (ScannerHandler.isSnfHf(deviceName) || ScannerHandler.isNf2(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);
					tidPostPref.setValue(ScanOptions.outputFormats[0]);
					utidoPostPref.setValue(ScanOptions.outputFormats[0]);

					intervalTimePref.setEnabled(true);
					scanningTimePref.setEnabled(true);
					userDataSize1Pref.setEnabled(true);
					additionalTagPostCat.removePreference(lockTagPref);
					additionalTagPostCat.removePreference(writeEpcPref);
					powerCat.addPreference(filterRssiLevelPref);
					return;
				}
				if (ScannerHandler.isRs4(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);
					tidPostPref.setValue(ScanOptions.outputFormats[0]);
					utidoPostPref.setValue(ScanOptions.outputFormats[0]);

					intervalTimePref.setEnabled(true);
					scanningTimePref.setEnabled(true);
					userDataSize1Pref.setEnabled(true);
					lockTagPref.setEnabled(true);
					return;
				}
				// These two families show every post list but no timing or tag-type categories.
				if (ScannerHandler.is1153(deviceName) || ScannerHandler.is1128(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(tidPostPref);
					preferenceCat.addPreference(utidoPostPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);
					prefs.removePreference(timingCat);
					prefs.removePreference(tagTypeCat);
					return;
				}
				if (ScannerHandler.isUsl(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);
					writeEpcPref.setEnabled(true);
					return;
				}
				if (ScannerHandler.isNf3(deviceName))
				{
					prefs.removePreference(tagTypeCat);
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);

					writeUserDataPref.setEnabled(true);
					writeNdefPref.setEnabled(true);
					return;
				}
				// isNf4 devices get assign fingerprint, user-data and NDEF writing back, but no
				// separator list.
				if (ScannerHandler.isNf4(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);

					assignFingerprintPref.setEnabled(true);
					writeUserDataPref.setEnabled(true);
					writeNdefPref.setEnabled(true);
					return;
				}
				if (ScannerHandler.isEuaOrQid(deviceName) || ScannerHandler.isEua(deviceName) || ScannerHandler.isEub4(deviceName))
				{
					preferenceCat.addPreference(postEpcPref);
					preferenceCat.addPreference(userDataPostPref);
					preferenceCat.addPreference(userDataSize1Pref);
					preferenceCat.addPreference(separatorPref);
					powerCat.addPreference(filterRssiLevelPref);

					intervalTimePref.setEnabled(true);
					scanningTimePref.setEnabled(true);
					userDataSize1Pref.setEnabled(true);
					writeEpcPref.setEnabled(true);

					prefs.removePreference(tagTypeCat);
					return;
				}
				// These families keep only the EPC post list; isUltraRsa additionally loses the
				// power category that applyPowerSettings just set up.
				if (ScannerHandler.isUltraRsa(deviceName) || ScannerHandler.isU5106(deviceName) || ScannerHandler.isU5109(deviceName))
				{
					SdmHandler.LOG.log("SettingsFragment.addPreference isDeviceCfRu5103 epcOrCsnPref\n");

					preferenceCat.addPreference(postEpcPref);
					prefs.removePreference(timingCat);
					prefs.removePreference(tagTypeCat);
					prefs.removePreference(additionalTagPostCat);
					commonCat.removePreference(constantReadModePref);

					if (ScannerHandler.isUltraRsa(deviceName))
					{
						prefs.removePreference(powerCat);
					}
					return;
				}
				// Limits the mode list to tagTypesSubset, picks the post layout from the current
				// mode, then reads the page count from settings.uartMode, the same field that
				// savePreferencesToDeviceDB fills from the pages slider for type 32.
				if (ScannerHandler.isDx1(deviceName))
				{
					scanfobModePref.setTitle("DX1 tag type");
					scanfobModePref.setDialogTitle("DX1 tag type");

					scanfobModePref.setEntries(ScanOptions.tagTypesSubset);
					scanfobModePref.setEntryValues(ScanOptions.tagTypesSubset);

					separatorPref.setEntries(ScanOptions.separatorsWithPost);
					separatorPref.setEntryValues(ScanOptions.separatorsWithPost);

					prefs.removePreference(dataStreamCat);
					prefs.removePreference(timingCat);
					commonCat.removePreference(constantReadModePref);
					additionalTagPostCat.removePreference(writeEpcPref);
					additionalTagPostCat.removePreference(writeNdefPref);
					additionalTagPostCat.removePreference(lockTagPref);

					preferenceCat.removePreference(byteOrderPostPref);
					preferenceCat.addPreference(postEpcPref);

					postEpcPref.setTitle(getString(StringIds.post_dx1_pref));
					postEpcPref.setDialogTitle(getString(StringIds.post_dx1_pref));

					updatePostFormatGroups();
					setUserDataPages(settings.uartMode);
					return;
				}
				tidPostPref.setTitle(getString(StringIds.get_epc_csn));
				return;
			}

			// Reached only when deviceName is null: the timing and user-data entries stay visible
			// but are greyed out.
			intervalTimePref.setEnabled(false);
			scanningTimePref.setEnabled(false);
			userDataPostPref.setEnabled(false);
			userDataSize1Pref.setEnabled(false);
			tidPostPref.setTitle(getString(StringIds.get_epc_csn));
			return;
		}

		// Non-RFID branch: post-format, power, tag-type and tag-action categories are removed as
		// whole groups.
		prefs.removePreference(preferenceCat);
		prefs.removePreference(powerCat);
		prefs.removePreference(tagTypeCat);
		prefs.removePreference(additionalTagPostCat);

		if (ScannerHandler.isDx1(deviceName))
			preferenceCat.removePreference(userDataSize1Pref);
		else
			preferenceCat.removePreference(userDataSizePref);

		// Non-BLE devices lose all timing; BLE devices keep the category without scanning and
		// interval time, leaving the BLE delay slider.
		if (!bleDevice) {
			prefs.removePreference(timingCat);
			return;
		}
		timingCat.removePreference(scanningTimePref);
		timingCat.removePreference(intervalTimePref);
	}

	/**
	 * Turns a stored size into a byte count, where a trailing K or k multiplies by 1024. Example:
	 * "2K" gives "2048" and "300" gives "300". Text that does not parse, such as "abc" or a lone
	 * "k", gives the default "64".
	 */
	String convertUserDataSize(String value)
	{
		ScannerHandler.LOG.logf("SettingsFragment.updateUserDataSize: %s\n", value);

		String digits = value;
		int multiply = 1;

		if (value.endsWith("K") || value.endsWith("k"))
		{
			digits = value.substring(0, value.length() - 1);
			multiply = 1024;
		}

		int digit = 64;

		try {
			digit = Integer.parseInt(digits) * multiply;
		} catch (NumberFormatException e) {}

		String newValue = String.valueOf(digit);

		ScannerHandler.LOG.logf("SettingsFragment.updateUserDataSize: %s -> %s bytes\n", value, newValue);

		return newValue;
	}

	/**
	 * Copies the snapshot into every widget, including hidden ones. ScannerSettings field names
	 * are reused for these settings, and the log lines below list the mapping (pinMode carries the
	 * tag, unit or type choice, connectTimeout the scanning time, and so on).
	 * savePreferencesToDeviceDB writes the same fields back. Runs in onCreate, before the change
	 * listener is registered in onResume, so nothing here opens a dialog.
	 */
	public void initPreferencesWithValues(ScannerSettings ds)
	{
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  tag_type or unit_type or bluesnap_type = %s\n", ds.pinMode);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  epc_posting_format = %s\n", ds.mode);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  pc_posting_format = %s\n", ds.role);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  crc_posting_format = %s\n", ds.serviceUuid);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  byte order = %s\n", ds.security);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  tid_posting_format = %s\n", ds.bondMode);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  utidu_posting_format = %s\n", ds.deviceName);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  userdata_posting_format = %s\n", ds.dataMode);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  userdata_size = %s\n", ds.uartMode);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rfid_delimiter = %s\n", ds.passKey);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rfid_rssi_post = %b\n", ds.autoConnect);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rfid_filter_rssi_level = %d\n", ds.txPower);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rfid_constant_read = %b\n", ds.hidden);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  show_tech_info = %b\n", ds.pulseEnabled);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  keyboard_mode = %b\n", ds.verbose);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rfid_scanning_time = %d\n", ds.connectTimeout);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rfid_interval_time = %d\n", ds.scanMode);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  delay_ble_block = %d\n", ds.retries);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rfid_reader_power = %d\n", ds.maxLength);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  bRawMode = %b\n", ds.debugLog);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  bBeep = %b\n", ds.echo);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  BaudRate = %d\n", ds.baudRate);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  StartByte = %d\n", ds.delay);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  ActionByte = %d\n", ds.dataBits);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  scanfob mode = %s\n", ds.firmware);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  batch_mode or show_unit_type or Ignore unstable = %B\n", ds.wakeOnRtc);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  autoclear_batch = %B\n", ds.sleepEnabled);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  setup_time = %B\n", ds.resetOnIdle);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  stream_monitor_time = %d\n", ds.sniffLevel);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  packet_by_timer = %d\n", ds.sniffInterval);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  auto_off_time = %d\n", ds.pairTimeout);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  rs4CredentialFormat = %s\n", ds.ledMode);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  fixed_number_digits = %d\n", ds.rxBuffer);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  antennas = %d\n", ds.txBuffer);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  watch_dog_timer = %d\n", ds.maxPeers);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  id_bit_count = %d\n", ds.stopBits);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  id_bit_count = %d\n", ds.stopBits);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  bGroup = %B\n", ds.useCrc);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  show_tech_info = %B\n", ds.pulseEnabled);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  keyboard_mode = %B\n", ds.verbose);
		SdmHandler.LOG.logf("SettingsFragment.initPrefWithInitialValues.  nf4_search_tag_delay = %d\n", ds.responseTimeout);

		// The slider values are committed to the default SharedPreferences under their keys first,
		// and then also set on the slider objects further down.
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
		ed.putInt(scanningTimeKey, ds.connectTimeout);
		ed.putInt(intervalTimeKey, ds.scanMode);
		ed.putInt(delayBleBlockKey, ds.retries);
		ed.putInt(streamMonitorTimeKey, ds.sniffLevel);
		ed.putInt(packetByTimerModeKey, ds.sniffInterval);
		ed.putInt(nf4SearchTagDelayKey, ds.responseTimeout);
		ed.commit();

		// isDb9 names get entry 0 and isDex names entry 1, and both also copy it into pinMode;
		// names equal to entries 2..4 select that entry. Otherwise an empty value falls back to
		// entry 0 and any other value is kept.
		if (ScannerHandler.isDb9(deviceName))
		{
			bluesnapTypePref.setValue(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[0]);
			deviceSettings.pinMode = bluesnapTypePref.getValue();
		}
		else if (ScannerHandler.isDex(deviceName))
		{
			bluesnapTypePref.setValue(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[1]);
			deviceSettings.pinMode = bluesnapTypePref.getValue();
		}
		else if (deviceName.equals(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[2]))
		{
			bluesnapTypePref.setValue(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[2]);
		}
		else if (deviceName.equals(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[3]))
		{
			bluesnapTypePref.setValue(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[3]);
		}
		else if (deviceName.equals(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[4]))
		{
			bluesnapTypePref.setValue(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[4]);
		}
		else if (bluesnapTypePref.getValue().length() == 0)
		{
			bluesnapTypePref.setValue(getResources().getStringArray(ArrayResIds.bluesnap_type_array)[0]);
		}

		SdmHandler.LOG.logf("SettingsFragment.bluesnapTypePref.value: %s\n", bluesnapTypePref.getValue());
		unitTypePref.setValue(ds.pinMode);
		postEpcPref.setValue(ds.mode);
		pcPostPref.setValue(ds.role);
		crcPostPref.setValue(ds.serviceUuid);

		// An empty or null byte order leaves the list's current value in place.
		if (ds.security != null && !ds.security.contentEquals(""))
		{
			byteOrderPostPref.setValue(ds.security);
		}

		tidPostPref.setValue(ds.bondMode);
		utidoPostPref.setValue(ds.deviceName);
		userDataPostPref.setValue(ds.dataMode);

		// The two user-data size widgets share uartMode: the list takes it as stored and the text
		// field takes the byte count from convertUserDataSize.
		if (userDataSizePref != null)
			userDataSizePref.setValue(ds.uartMode);

		if (userDataSize1Pref != null)
			userDataSize1Pref.setText(convertUserDataSize(ds.uartMode));

		String rssiLevel = String.format("%d", ds.txPower);
		filterRssiLevelPref.setText(rssiLevel);
		filterRssiLevelPref.setSummary(rssiLevel);
		separatorPref.setValue(ds.passKey);
		// powerLevel is an index into antenna_post_array, the same index that
		// savePreferencesToDeviceDB rebuilds as iPostingType.
		antennaPostPref.setValue(getResources().getStringArray(ArrayResIds.antenna_post_array)[ds.powerLevel]);
		scanfobModePref.setValue(ds.firmware);

		rawModePref.setChecked(ds.debugLog);
		rfidRssiPostPref.setChecked(ds.autoConnect);
		enableBeepPref.setChecked(ds.echo);
		constantReadModePref.setChecked(ds.hidden);
		showTechInfoPref.setChecked(ds.pulseEnabled);
		keyboardModePref.setChecked(ds.verbose);

		scanningTimePref.setValue(ds.connectTimeout);
		intervalTimePref.setValue(ds.scanMode);
		nf4SearchTagDelayPref.setValue(ds.responseTimeout);
		delayBleBlockPref.setValue(ds.retries);
		streamMonitorTimePref.setCurrentValue(ds.sniffLevel);
		packetByTimerPref.setCurrentValue(ds.sniffInterval);
		idBitSeekBarPref.setValue(ds.stopBits);
		nf4FacCheckPref.setChecked(ds.autoReset);
		idBitCountSideCheckPref.setChecked(ds.enabled);

		// The start flag and action byte are stored as numeric codes and shown through
		// getTagTypeLabel.
		startFlagPref.setValue(getTagTypeLabel(ds.delay));
		actionBytePref.setValue(getTagTypeLabel(ds.dataBits));
		baudratePref.setValue(String.valueOf(ds.baudRate));
		// wakeOnRtc feeds three checkboxes (and the RFID/barcode list below); on save, the scanner
		// type decides which one is read back.
		batchModePref.setChecked(ds.wakeOnRtc);
		showUnitTypePref.setChecked(ds.wakeOnRtc);
		ignoreUnstablePref.setChecked(ds.wakeOnRtc);
		autoclearBatchPref.setChecked(ds.sleepEnabled);
		setupTimePref.setChecked(ds.resetOnIdle);

		// Most types show "N min" from seconds, and 0 becomes 300 seconds. Example: 0 gives "5
		// min" and 600 gives "10 min".
		if (scannerType != 26 && scannerType != 16)
		{
			if (ds.pairTimeout == 0)
				ds.pairTimeout = 300;

			String value = String.format("%d min", ds.pairTimeout / 60);
			autoOffTimePref.setValue(value);
		}
		else
		{
			autoOffTimePref.setEntries(ArrayResIds.auto_off_time);
			autoOffTimePref.setEntryValues(ArrayResIds.auto_off_time);
			autoOffTimePref.setDefaultValue(getResources().getStringArray(ArrayResIds.auto_off_time)[6]);

			int iMinutes = ds.pairTimeout / 60;
			if (iMinutes < 0)
				iMinutes = 0;
			else if (iMinutes > 60)
				iMinutes = 60;

			ds.pairTimeout = iMinutes * 60;
			SdmHandler.LOG.logf("SCANNER new auto_off_time=%d\n", ds.pairTimeout);

			if (iMinutes == 0)
			{
				autoOffTimePref.setValue(getResources().getStringArray(ArrayResIds.auto_off_time)[6]);
			}
			else
			{
				String value = String.format("%d min", ds.pairTimeout / 60);
				autoOffTimePref.setValue(value);
			}
		}

		if (!ds.wakeOnRtc)
			rfidOrBarcodePref.setValue(getResources().getStringArray(ArrayResIds.rfid_or_barcode_array)[0]);
		else
			rfidOrBarcodePref.setValue(getResources().getStringArray(ArrayResIds.rfid_or_barcode_array)[1]);

		// Stored formats containing the "H10301 26-bit" text are replaced by entry 3 of the
		// credential array before being shown.
		if (ds.ledMode != null)
		{
			if (ds.ledMode.contains("H10301 26-bit"))
			{
				ds.ledMode = getResources().getStringArray(ArrayResIds.rs4_credential_format_array)[3];
			}

			rs4CredentialFormatPref.setValue(ds.ledMode);
		}

		// Limits the value to 0..128 like the fixed digits field in refreshPreferenceSummary, and
		// writes it back into ds.
		if (ds.rxBuffer < 0)
			ds.rxBuffer = 0;
		else if (ds.rxBuffer > 128)
			ds.rxBuffer = 128;
		String numberOfDigitsValue = String.format("%d", ds.rxBuffer);

		fixedNumberOfDigitsPref.setText(numberOfDigitsValue);
		fixedNumberOfDigitsPref.setSummary(numberOfDigitsValue);

		// txBuffer is an antenna bitmask: bit 0 to bit 3 tick antennas 0 to 3. Example: 5 ticks
		// antennas 0 and 2.
		antenna0Pref.setChecked((ds.txBuffer & 1) == 1);
		antenna1Pref.setChecked((ds.txBuffer & 2) == 2);
		antenna2Pref.setChecked((ds.txBuffer & 4) == 4);
		antenna3Pref.setChecked((ds.txBuffer & 8) == 8);

		watchDogTimerPref.setCurrentValue(ds.maxPeers);
		nf4SearchTagDelayPref.setValue(ds.responseTimeout);
	}

	public void onWriteNdefClick()
	{
		performTagAction(2);
	}

	public void onWriteNdxClick()
	{
		performTagAction(4);
	}

	public void clickSetupScanner(boolean bCheckChanges)
	{
		SdmHandler.LOG.log("SettingsFragment.clickSetupScanner\n");
		savePreferencesToDeviceDB(bCheckChanges);
	}

	public void onWriteUserDataClick()
	{
		performTagAction(1);
		updatePending = true;
	}

	/**
	 * Returns false for types without a power range. Otherwise it sets the slider's title, range
	 * and value from the device power, commits that value under readerPowerKey and fills the
	 * summary.
	 */
	boolean applyPowerSettings(int scannerType, int thisDevicePower)
	{
		if (scannerType != 6 && scannerType != 7 && scannerType != 20 && scannerType != 24 && scannerType != 38
				&& scannerType != 22 && scannerType != 8 && scannerType != 17 && scannerType != 18
				&& scannerType != 103 && scannerType != 105 && scannerType != 42)
		{
			return false;
		}

		// Starts from the generic title; the first matching name test below replaces it, and a
		// name matching none keeps the generic title.
		readerPowerTitle = getString(StringIds.reader_power);
		int maxValue = 15;

		if (deviceName != null)
		{
			String[] shortCodes = DeviceConstants.deviceShortCodes;
			if (deviceName.contains(shortCodes[1])) {
				readerPowerTitle = getString(StringIds.idchamp_usl_reader_power);
			} else if (deviceName.contains("Scanfob-U")) {
				readerPowerTitle = getString(StringIds.scanfob_uhf_reader_power);
			} else if (deviceName.contains("IP30")) {
				readerPowerTitle = getString(StringIds.ip30_reader_power);
			} else if (deviceName.contains("idChamp-1128") || deviceName.endsWith("-1128")) {
				readerPowerTitle = getString(StringIds.idchamp_1128_reader_power);
			} else if (deviceName.contains("idChamp-1153") || deviceName.endsWith("-1153")) {
				readerPowerTitle = getString(StringIds.idchamp_1153_reader_power);
			} else if (deviceName.contains(shortCodes[5])) {
				readerPowerTitle = getString(StringIds.idchamp_eua_reader_power);
			} else if (deviceName.contains(shortCodes[15])) {
				readerPowerTitle = getString(StringIds.ultra_rsa_reader_power);
			} else if (ScannerHandler.isEuaOrQid(deviceName)) {
				readerPowerTitle = getString(StringIds.euaorqid_reader_power);
			} else if (ScannerHandler.isUsl(deviceName)) {
				readerPowerTitle = getString(StringIds.usl_reader_power);
			} else if (ScannerHandler.isU5106(deviceName)) {
				readerPowerTitle = getString(StringIds.idchamp_u5106_reader_power);
			} else if (ScannerHandler.isU5109(deviceName)) {
				readerPowerTitle = getString(StringIds.idchamp_u5109_reader_power);
			}
		}

		// Negative device power becomes 0 here, but the type branches for 17/18, 20/24/38 and
		// 103/105 compute power from thisDevicePower directly.
		int power = thisDevicePower < 0 ? 0 : thisDevicePower;
		int minValue;

		switch (scannerType)
		{
		case 6:
		case 7:
			maxValue = 19;
			minValue = 0;
			break;

		// Type 8 keeps the initial maximum of 15.
		case 8:
			minValue = 0;
			break;

		// Device value plus 10, range 10..29; savePreferencesToDeviceDB subtracts 10 again.
		// Example: a device power of 5 shows 15.
		case 17:
		case 18:
			power = thisDevicePower + 10;
			minValue = 10;
			maxValue = 29;
			break;

		// Device value plus 1, shown as a 1..100 percent scale; savePreferencesToDeviceDB
		// subtracts 1 again.
		case 20:
		case 24:
		case 38:
			power = thisDevicePower + 1;
			maxValue = 100;
			minValue = 1;
			break;

		case 22:
			maxValue = 19;
			minValue = 0;
			break;

		case 103:
		case 105:
			maxValue = 30;
			power = thisDevicePower;
			minValue = 0;
			break;

		default:
			maxValue = 19;
			minValue = 0;
			break;
		}

		// Only the upper limit is enforced. Example: type 6 with a device power of 25 shows 19.
		if (power > maxValue)
			power = maxValue;

		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
		ed.putInt(readerPowerKey, power);
		ed.commit();

		readerPowerPref.setEnabled(true);
		readerPowerPref.setMinValue(minValue);
		readerPowerPref.setMaxValue(maxValue);
		readerPowerPref.setPower(power);
		readerPowerPref.setTitle(readerPowerTitle);
		if (scannerType != 20 && scannerType != 24 && scannerType != 38) {
			readerPowerPref.setSummary(String.format(getString(StringIds.power_value_summary), power));
		}
		else {
			readerPowerPref.setSummary(String.format(getString(StringIds.power_value_summary_mw), power, maxPowerValue * power / 100));
		}

		return true;
	}

	/**
	 * Remembers the box state after the toggle so Cancel can restore it. The warning text about
	 * disconnecting appears only when the connection state is 3.
	 */
	public void showDirectModeDialog() {
		directModePending = true;

		final boolean cb = keyboardModePref.isChecked();

		String warning = device.getConnectionState() == 3 ? "The device will be disconnected. " : "";

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle("Direct mode");
		builder.setMessage(String.format("%sYou have to toggle the switch on the device.\nAre you sure you want to do this?", warning));

		builder.setPositiveButton(android.R.string.yes, (dialog, id) -> onDirectModeConfirmed(dialog, id));
		builder.setNegativeButton(android.R.string.no, (dialog, id) -> onDirectModeCancelled(cb, dialog, id));
		builder.show();
	}

	/**
	 * Action codes: 0 EPC write, 1 user data, 2 NDEF, 4 NDX, 5 AFI, 6 assign fingerprint; any
	 * other code returns silently. When the connection state is not 3, every code, known or not,
	 * gives the not-connected toast.
	 */
	void performTagAction(int newAction)
	{
		if (device.getConnectionState() == 3)
		{
			switch (newAction) {
				case 0:
					if (StringChecks.supportsWriteTag(deviceName))
					{
						startWriteTag();
						return;
					}
					ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.Unable_set_post_epc_code), 0);
					return;

				// isNf4 devices are refused when hasNoHfTags finds neither HF tag action enabled;
				// the same check guards NDEF below.
				case 1:
					if (StringChecks.supportsUserData(deviceName))
					{
						if (ScannerHandler.isNf4(deviceName) && hasNoHfTags())
						{
							ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.nf4_unsupported_tag_type_for_user_data), 0);
							return;
						}
						startWriteUserData();
						return;
					}
					ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.scanner_not_support_tag_operation), 0);
					return;

				case 2:
					if (StringChecks.supportsNdef(deviceName))
					{
						if (ScannerHandler.isNf4(deviceName) && hasNoHfTags())
						{
							ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.nf4_unsupported_tag_type_for_ndef), 0);
							return;
						}
						startWriteNdef();
						return;
					}
					ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.scanner_not_support_tag_operation), 0);
					return;

				case 4:
					if (StringChecks.supportsNdx(deviceName))
					{
						startWriteDx1Fdx();
						return;
					}
					ToastHelper.showMessage(getActivity().getApplicationContext(), "Not supported. Please use DX1", 0);
					return;

				case 5:
					if (StringChecks.supportsAfi(deviceName))
					{
						startWriteAfi();
						return;
					}
					ToastHelper.showMessage(getActivity().getApplicationContext(), "Not supported.\nPlease use NF4 or BB2 reader", 0);
					return;

				case 6:
					assignFingerprint();
					return;

				default:
					return;
			}
		}
		ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.warning_device_is_not_connected), 0);
	}

	/**
	 * Redraws the group rows while the dialog is open; after OK clears deviceAdapter this does
	 * nothing.
	 */
	@Override
	public void onCheckedChanged(String address, boolean checked) {
		if (deviceAdapter != null)
			deviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads every widget, including hidden ones, applies type-specific mappings and offsets, and
	 * compares the result with the snapshot. With bCheckChanges and no difference the activity
	 * finishes as cancelled; otherwise the snapshot is updated and sent. A grouped device then
	 * copies the stored settings to the other grouped devices of the same type.
	 */
	public void savePreferencesToDeviceDB(boolean bCheckChanges)
	{
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB. bCheckChanges=%B\n", bCheckChanges);

		String tagType = tagTypePref.getValue();
		boolean checkBoxDataType = enableBeepPref.isChecked();
		String tidPostmm = tidPostPref.getValue();
		boolean bBatchMode = batchModePref.isChecked();

		// Type 29 stores unit type, rounding checkbox, rounding value and show-unit checkbox in
		// the fields that other types use for tag type, beep, TID post and batch mode. Type 39
		// takes batch mode from ignore-unstable, and types 0, isDb9 and isDex take the tag type
		// from the type-selection list.
		if (scannerType == 29)
		{
			tagType = unitTypePref.getValue();
			checkBoxDataType = roundDownEnablePref.isChecked();
			tidPostmm = roundDownValuePref.getValue();
			bBatchMode = showUnitTypePref.isChecked();
		}
		else if (scannerType == 39)
		{
			bBatchMode = ignoreUnstablePref.isChecked();
		}
		else if (scannerType == 0 || ScannerHandler.isDb9(deviceName) || ScannerHandler.isDex(deviceName))
		{
			tagType = bluesnapTypePref.getValue();
		}

		if (tagType == null)
			tagType = "";

		String epcPost = postEpcPref.getValue();
		String pcPost = pcPostPref.getValue();
		String crcPost = crcPostPref.getValue();
		String byteOrderPost = byteOrderPostPref.getValue();
		String utidoPost = utidoPostPref.getValue();
		String userDataPost = userDataPostPref.getValue();
		String userDataSize = userDataSize1Pref.getText();
		// Type 32 stores the pages slider count instead of the size text, matching
		// setUserDataPages reading it back from uartMode.
		if (scannerType == 32)
		{
			userDataSize = String.valueOf(pagesPref.getPages());
		}

		String separator = separatorPref.getValue();
		String rs4Credential = rs4CredentialFormatPref.getValue();
		String sScanFob = scanfobModePref.getValue();

		// refreshPreferenceSummary keeps this text numeric whenever it changes through the screen.
		int deviceFilterRssiLevel = Integer.parseInt(filterRssiLevelPref.getText());

		boolean bRawMode = rawModePref.isChecked();
		boolean bRfidRssi = rfidRssiPostPref.isChecked();
		boolean bIDConstantRead = constantReadModePref.isChecked();
		boolean bShowTechInfo = showTechInfoPref.isChecked();
		boolean bKeyboardMode = keyboardModePref.isChecked();
		int iScanningTime = scanningTimePref.getValue();
		int iInterval = intervalTimePref.getValue();
		int iBluetoothTimeoutMode = delayBleBlockPref.getValue();
		int iReaderCfPower = readerPowerPref.getPower();
		int iastreamMonitorTime = streamMonitorTimePref.getCurrentValue();
		int iPacketByTimer = packetByTimerPref.getCurrentValue();
		int iWatchDogTimerValue = watchDogTimerPref.getCurrentValue();
		int iIDBitCount = idBitSeekBarPref.getValue();
		boolean bFacPost = nf4FacCheckPref.isChecked();
		boolean bIdBitCountSideCheck = idBitCountSideCheckPref.isChecked();
		int iNF4SearchTagDelay = nf4SearchTagDelayPref.getValue();

		// Reverses the display offsets of applyPowerSettings: a slider value of 15 on type 17
		// saves 5, and 40 on type 24 saves 39. Types 17/18 also derive batch mode from the
		// RFID/barcode list, where any entry except 0 means true.
		if (scannerType == 17 || scannerType == 18) {
			iReaderCfPower -= 10;
			bBatchMode = !rfidOrBarcodePref.getValue().equals(getResources().getStringArray(ArrayResIds.rfid_or_barcode_array)[0]);
		}
		else if (scannerType == 20 || scannerType == 24 || scannerType == 38) {
			iReaderCfPower--;
		}

		int startByte = getTagTypeCode(startFlagPref.getValue());
		int actionByte = getTagTypeCode(actionBytePref.getValue());
		boolean bAutoclearBatch = autoclearBatchPref.isChecked();
		boolean bSetupTime = setupTimePref.isChecked();

		// Turns the list text back into seconds. Example: "10 min" becomes "10", so 600 s.
		// "Never", "AlwaysOn" and entry 6 of the auto-off array become 0, and text that still does
		// not parse also gives 0.
		String autoOffValue = autoOffTimePref.getValue().replace(" ", "").replace("min", "");
		autoOffValue = autoOffValue.replace("Never", "0").replace(getResources().getStringArray(ArrayResIds.auto_off_time)[6], "0")
				.replace("AlwaysOn", "0");
		int iAutoOffMinutes = 0;
		try {
			iAutoOffMinutes = Integer.parseInt(autoOffValue);
		} catch (NumberFormatException e) {}
		int iAutoOffTime = iAutoOffMinutes * 60;

		String fixedNumberOfDigits = fixedNumberOfDigitsPref.getText();
		if (fixedNumberOfDigits.length() == 0)
			fixedNumberOfDigits = "0";
		Integer fixedDigits = Integer.valueOf(fixedNumberOfDigits);
		int iIDFixedNumberOfDigit = fixedDigits;

		Integer baudRate = Integer.valueOf(baudratePref.getValue());
		int iBaudRate = baudRate;

		// Rebuilds the bitmask read by initPreferencesWithValues: antennas 0 and 2 ticked give 1 +
		// 4 = 5.
		int antenna = antenna0Pref.isChecked() ? 1 : 0;
		if (antenna1Pref.isChecked())
			antenna += 2;
		if (antenna2Pref.isChecked())
			antenna += 4;
		if (antenna3Pref.isChecked())
			antenna += 8;

		// Entries 1 and 2 of antenna_post_array map to their index; anything else is 0.
		int iPostingType;
		if (antennaPostPref.getValue().equals(getResources().getStringArray(ArrayResIds.antenna_post_array)[1]))
			iPostingType = 1;
		else if (antennaPostPref.getValue().equals(getResources().getStringArray(ArrayResIds.antenna_post_array)[2]))
			iPostingType = 2;
		else
			iPostingType = 0;

		boolean bGroup = device.isPaused();

		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  tag_type or unit type = %s\n", tagType);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  epc_posting_format = %s\n", epcPost);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  pc_posting_format = %s\n", pcPost);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  crc_posting_format = %s\n", crcPost);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  byte order format = %s\n", byteOrderPost);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  tid_posting_format or round enable (DISTO scanner) = %s\n", tidPostmm);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  utidu_posting_format = %s\n", utidoPost);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  userdata_posting_format = %s\n", userDataPost);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  userdata_size = %s\n", userDataSize);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rfid_delimiter = %s\n", separator);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  antenna_post_type = %s\n", iPostingType);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rfid_rssi_post = %b\n", bRfidRssi);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rfid_filter_rssi_level = %d\n", deviceFilterRssiLevel);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rfid_constant_read = %b\n", bIDConstantRead);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rfid_scanning_time = %d\n", iScanningTime);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rfid_interval_time = %d\n", iInterval);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  delay_ble_block = %d\n", iBluetoothTimeoutMode);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rfid_reader_power = %d\n", iReaderCfPower);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  bRawMode = %b\n", bRawMode);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  bBeep (or round enable DISTO scanner)= %b\n", checkBoxDataType);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  BaudRate = %d\n", baudRate);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  StartByte = %d\n", startByte);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  ActionByte = %d\n", actionByte);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  scanfob mode = %s\n", sScanFob);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  batch_mode or show_unit_type = %B\n", bBatchMode);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  autoclear_batch = %B\n", bAutoclearBatch);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  setup_time = %B\n", bSetupTime);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  stream_monitor_time = %d\n", iastreamMonitorTime);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  packet_by_timer = %d\n", iPacketByTimer);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  iAutoOffTime = %d\n", iAutoOffTime);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  rs4CredentialFormat = %s\n", rs4Credential);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  FixedNumberDigits = %d\n", fixedDigits);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  watch_dog_timer = %d\n", iWatchDogTimerValue);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  id_bit_count = %d\n", iIDBitCount);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  nf4_fac_post = %b\n", bFacPost);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  bGroup = %b\n", bGroup);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  id_bit_count_side = %b\n", bIdBitCountSideCheck);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  show_tech_info = %b\n", bShowTechInfo);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  keyboard_mode = %b\n", bKeyboardMode);
		SdmHandler.LOG.logf("SettingsFragment.savePreferencesToDeviceDB.  nf4_search_delay = %b\n", iNF4SearchTagDelay);

		// A different BLE delay is copied into the snapshot at once, and the flag then forces the
		// save branch even if every other setting matches.
		boolean scanSettingsChanged = true;
		if (iBluetoothTimeoutMode != deviceSettings.retries)
		{
			deviceSettings.retries = iBluetoothTimeoutMode;
		}
		else
			scanSettingsChanged = false;

		// Every compared value must match for the unchanged branch. A null credential format
		// counts as a match. Without bCheckChanges the settings are always applied.
		if (bCheckChanges
				&& tagType.equals(deviceSettings.pinMode)
				&& epcPost.equals(deviceSettings.mode)
				&& pcPost.equals(deviceSettings.role)
				&& crcPost.equals(deviceSettings.serviceUuid)
				&& tidPostmm.equals(deviceSettings.bondMode)
				&& utidoPost.equals(deviceSettings.deviceName)
				&& userDataPost.equals(deviceSettings.dataMode)
				&& userDataSize.equals(deviceSettings.uartMode)
				&& separator.equals(deviceSettings.passKey)
				&& bRfidRssi == deviceSettings.autoConnect
				&& deviceFilterRssiLevel == deviceSettings.txPower
				&& bIDConstantRead == deviceSettings.hidden
				&& iScanningTime == deviceSettings.connectTimeout
				&& iInterval == deviceSettings.scanMode
				&& iReaderCfPower == deviceSettings.maxLength
				&& bRawMode == deviceSettings.debugLog
				&& checkBoxDataType == deviceSettings.echo
				&& sScanFob.equals(deviceSettings.firmware)
				&& startByte == deviceSettings.delay
				&& actionByte == deviceSettings.dataBits
				&& bBatchMode == deviceSettings.wakeOnRtc
				&& bAutoclearBatch == deviceSettings.sleepEnabled
				&& bSetupTime == deviceSettings.resetOnIdle
				&& iastreamMonitorTime == deviceSettings.sniffLevel
				&& iPacketByTimer == deviceSettings.sniffInterval
				&& iAutoOffTime == deviceSettings.pairTimeout
				&& byteOrderPost.equals(deviceSettings.security)
				&& (rs4Credential == null || rs4Credential.equals(deviceSettings.ledMode))
				&& iIDFixedNumberOfDigit == deviceSettings.rxBuffer
				&& antenna == deviceSettings.txBuffer
				&& deviceSettings.powerLevel == iPostingType
				&& iWatchDogTimerValue == deviceSettings.maxPeers
				&& iIDBitCount == deviceSettings.stopBits
				&& bFacPost == deviceSettings.autoReset
				&& bIdBitCountSideCheck == deviceSettings.enabled
				&& bShowTechInfo == deviceSettings.pulseEnabled
				&& bKeyboardMode == deviceSettings.verbose
				&& bGroup == deviceSettings.useCrc
				&& iNF4SearchTagDelay == deviceSettings.responseTimeout
				&& iBaudRate == deviceSettings.baudRate
				&& !scanSettingsChanged)
		{
			SdmHandler.LOG.log("SettingsFragment.savePreferencesToDeviceDB.  SETTINGS NOT CHANGED\n");
			((DeviceSettingsActivity) getActivity()).finishWithCancel();
		}
		else
		{
			// Writes the collected values into the same snapshot fields that
			// initPreferencesWithValues read; a null credential format keeps the old value.
			deviceSettings.pinMode = tagType;
			deviceSettings.mode = epcPost;
			deviceSettings.role = pcPost;
			deviceSettings.serviceUuid = crcPost;
			deviceSettings.bondMode = tidPostmm;
			deviceSettings.deviceName = utidoPost;
			deviceSettings.dataMode = userDataPost;
			deviceSettings.uartMode = userDataSize;
			deviceSettings.passKey = separator;
			deviceSettings.autoConnect = bRfidRssi;
			deviceSettings.hidden = bIDConstantRead;
			deviceSettings.connectTimeout = iScanningTime;
			deviceSettings.scanMode = iInterval;
			deviceSettings.maxLength = iReaderCfPower;
			deviceSettings.firmware = sScanFob;
			deviceSettings.txPower = deviceFilterRssiLevel;
			deviceSettings.debugLog = bRawMode;
			deviceSettings.echo = checkBoxDataType;
			deviceSettings.baudRate = iBaudRate;
			deviceSettings.delay = startByte;
			deviceSettings.dataBits = actionByte;
			deviceSettings.wakeOnRtc = bBatchMode;
			deviceSettings.sleepEnabled = bAutoclearBatch;
			deviceSettings.resetOnIdle = bSetupTime;
			deviceSettings.sniffLevel = iastreamMonitorTime;
			deviceSettings.sniffInterval = iPacketByTimer;
			deviceSettings.pairTimeout = iAutoOffTime;
			deviceSettings.security = byteOrderPost;
			if (rs4Credential != null)
				deviceSettings.ledMode = rs4Credential;
			deviceSettings.rxBuffer = iIDFixedNumberOfDigit;
			deviceSettings.txBuffer = antenna;
			deviceSettings.powerLevel = iPostingType;
			deviceSettings.maxPeers = iWatchDogTimerValue;
			deviceSettings.stopBits = iIDBitCount;
			deviceSettings.autoReset = bFacPost;
			deviceSettings.enabled = bIdBitCountSideCheck;
			deviceSettings.useCrc = bGroup;
			deviceSettings.pulseEnabled = bShowTechInfo;
			deviceSettings.verbose = bKeyboardMode;
			deviceSettings.responseTimeout = iNF4SearchTagDelay;

			// Order: the protocol is updated and the parameters are stored, the activity finishes
			// with a result, and only a connected device (state 3) gets the new settings pushed at
			// once.
			DeviceService.getInstance().setProtocol(device, deviceSettings);

			SdmHandler.LOG.log("Before update scanner params\n");
			deviceManager.updateScannerParameters(deviceAddress, deviceSettings);

			((DeviceSettingsActivity) getActivity()).finishWithResult(deviceAddress, bCheckChanges);

			if (device.getConnectionState() == 3)
			{
				deviceHandler.setScannerSettings(deviceAddress);
			}
		}

		// Runs in both branches. The just-stored settings for this address are read back and saved
		// for every other same-type device in deviceList that also reports isPaused().
		if (bGroup)
		{
			SdmHandler.LOG.logf("SettingsFragment.GROUP [%s]\n", deviceAddress);

			refreshActiveGroupDevices();

			ScannerSettings ss = deviceService.getScannerSettings(deviceAddress);

			for (int i = 0; i < deviceList.size(); i++)
			{
				SioDevice thisDevice = (SioDevice) deviceList.get(i);
				if (thisDevice != null && !thisDevice.getKey().equals(deviceAddress))
				{
					String alternateAddress = thisDevice.getKey();
					if (thisDevice.isPaused())
					{
						SdmHandler.LOG.logf("SettingsFragment.GROUP.setScannerSettings: [%s -> %s]\n", deviceAddress, alternateAddress);
						deviceService.savePreferencesToDeviceDB(thisDevice.getKey(), ss);
					}
				}
			}
		}
	}

	/**
	 * Shown when raw mode is ticked. Yes keeps the box ticked, and No or the Cancel button unticks
	 * it.
	 */
	public void showRawModeDialog()
	{
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle("Raw mode");
		builder.setMessage(getString(StringIds.warning_raw_mode_message));
		builder.setPositiveButton(android.R.string.yes, (dialog, id) -> onRawModeConfirmed(dialog, id));
		builder.setNegativeButton(android.R.string.no, (dialog, id) -> onRawModeCancelled(dialog, id));
		builder.show();
	}

	/**
	 * Copies the active devices, then walks backwards so removals do not shift entries not yet
	 * visited. A device stays if its own computed scanner type equals this one or if it is this
	 * device.
	 */
	void refreshActiveGroupDevices()
	{
		deviceList = new NamedList<>();
		deviceManager.copyActiveDevices(deviceList);

		for (int i = deviceList.size() - 1; i >= 0; i--)
		{
			SioDevice thisDevice = (SioDevice) deviceList.get(i);
			String thisName = thisDevice.getName();

			// Each device's type is computed from its own BLE flag and index.
			boolean thisBle = thisDevice.getDeviceType() == 2;
			// Uses each device's own name, BLE flag and index, so devices of the same model on
			// different links can end up with different types.
			if (scannerType != ScannerHandler.getScannerType(thisName, thisBle, thisDevice.getIndex()) && !deviceAddress.equals(thisDevice.getKey()))
			{
				deviceList.remove(thisDevice);
			}
		}

		SdmHandler.LOG.logf("ActiveGroupDevicesList[type: %d]: %d \n", scannerType, deviceList.size());
	}

	/**
	 * Request 5; returning from this screen saves the settings without the change check.
	 */
	public void startNf4ContactlessConfig(String address)
	{
		Intent intent = new Intent(getActivity(), NF4ContactlessConfigSettingsActivitySDM.class);
		intent.putExtra("deviceAddress", address);
		startActivityForResult(intent, 5);
	}

	public void onAssignFingerprintClick()
	{
		performTagAction(6);
	}

	/**
	 * Recolours every menu item title with a foreground span; does nothing until
	 * onCreateOptionsMenu has stored the menu.
	 */
	void updateMenuColor(int color)
	{
		if (optionsMenu != null)
		{
			for (int i = 0; i < optionsMenu.size(); i++) {
				MenuItem mi = optionsMenu.getItem(i);
				SpannableString spanString = new SpannableString(optionsMenu.getItem(i).getTitle().toString());
				spanString.setSpan(new ForegroundColorSpan(color), 0, spanString.length(), 0);
				mi.setTitle(spanString);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Handles results of the child screens by request code; 56 and 59 have no branch and fall to
	 * default. The superclass call runs after every branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {

		// After the contactless config (5) and the FAC screen (6), the settings are saved without
		// the change check, whatever the result code.
		case 5:
		case 6:
			clickSetupScanner(false);
			break;

		// The returned tag id is stored as serial number. isUsl devices write it straight away and
		// the serial number is cleared. Other devices start constant reading with the beep
		// preference, and cancelling the mode-0 spinner stops it.
		case 45:
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					String tagId = data.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");
					if (device != null)
						device.setSettingsActive(true);
					DeviceService.getInstance().setSerialNumber(device, tagId);
					SdmHandler.LOG.logf("SettingsFragment.REQUEST_WRITE_EPC.  TagID = %s\n", tagId);

					if (deviceName != null && ScannerHandler.isUsl(deviceName))
					{
						SdmHandler.LOG.logf("SettingsFragment.REQUEST_WRITE_EPC. DeviceU1862  m_strTagID = %s\n", tagId);

						String putTag = getString(StringIds.put_tag_in_view);

						if (deviceHandler != null)
						{
							showProgress(0, getString(StringIds.wait_tag), putTag);
							deviceHandler.writeId(deviceAddress, tagId);
							DeviceService.getInstance().setSerialNumber(device, "");
						}
					}
					else if (deviceHandler != null)
					{
						showProgress(0, getString(StringIds.writing_epc), getString(StringIds.please_wait_stop_scan));
						deviceHandler.setConstantRead(deviceAddress, true, getPreferenceScreen().getSharedPreferences().getBoolean(enableBeepKey, false));
					}
				}
				else
					ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.bad_tag_data), 0);
			}
			break;

		// The payload and offset (default 1) go to writeUserData; the spinner text depends on
		// isUsl and isNf4.
		case 46:
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					String payload = data.getStringExtra("data");
					int offset = data.getIntExtra("offset", 1);

					String writingUserData = getString(StringIds.write_data_to_tags);
					if (deviceName != null && ScannerHandler.isUsl(deviceName))
						writingUserData = getString(StringIds.put_tag_in_view_user_data);
					else if (deviceName != null && ScannerHandler.isNf4(deviceName))
						writingUserData = getString(StringIds.writing_user_data_nf4);
					if (deviceHandler != null)
					{
						showProgress(0, getString(StringIds.writing_user_data), writingUserData);
						deviceHandler.writeUserData(deviceAddress, offset, null, payload);
					}
				}
				else
					ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.bad_user_data), 0);
			}
			break;

		// Nothing is sent unless both the handler and the payload are present; missing data shows
		// the bad-data toast.
		case 49:
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					String message = data.getStringExtra("payload");

					String writingDataText = getString(StringIds.write_data_to_tags);

					if (deviceHandler != null && message != null)
					{
						showProgress(0, getString(StringIds.lock_tag_msg), writingDataText);
						deviceHandler.lockTag(deviceAddress, message);
					}
				}
				else
					ToastHelper.showMessage(getActivity(), getResources().getString(StringIds.bad_user_data), 0);
			}
			break;

		// Sends the NDEF bytes at the returned offset (default 1); isRs4 and isNf4 devices get
		// their own spinner text.
		case 50:
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					String writeData = getString(StringIds.write_data_to_tags);
					String title = getString(StringIds.writing_ndef);
					byte[] tagDataBuffer = data.getByteArrayExtra("ndefData");
					int offset = data.getIntExtra("offset", 1);

					if (deviceName != null && ScannerHandler.isRs4(deviceName))
						writeData = getString(StringIds.put_rs4_tag_in_view);
					else if (deviceName != null && ScannerHandler.isNf4(deviceName))
						writeData = getString(StringIds.writing_ndef_nf4);

					showProgress(0, title, writeData);
					deviceHandler.writeNdef(deviceAddress, offset, null, tagDataBuffer);
				}
				else
					ToastHelper.showMessage(getActivity(), "No TAG defined", Toast.LENGTH_SHORT);
			}
			break;

		// Runs for any result code: reloads the heartbeat tag summary and saves without the change
		// check.
		case 52:
			String heartbeatTagID = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("heartbeat_tag", "");
			heartbeatPref.setSummary(heartbeatTagID);
			clickSetupScanner(false);
			break;

		case 54:
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					String writeData = getString(StringIds.write_data_to_tags);
					String title = getString(StringIds.writing_ndef_creden);
					byte[] tagDataBuffer = data.getByteArrayExtra("ndefData");
					int offset = data.getIntExtra("offset", 1);

					showProgress(0, title, deviceName != null && ScannerHandler.isRs4(deviceName) ? getString(StringIds.put_rs4_tag_in_view) : writeData);
					deviceHandler.writeNdef(deviceAddress, offset, null, tagDataBuffer);
				}
				else
					ToastHelper.showMessage(getActivity(), "No TAG defined", Toast.LENGTH_SHORT);
			}
			break;

		// After an OK from the PACS screen, the post format is set to decoder_format entry 6
		// unless it already is, and the user is told about the change.
		case 55:
			if (resultCode == Activity.RESULT_OK)
			{
				String[] decoderFormats = getResources().getStringArray(ArrayResIds.decoder_format);

				if (postEpcPref != null && postEpcPref.getValue() != null && !postEpcPref.getValue().equalsIgnoreCase(decoderFormats[6]))
				{
					postEpcPref.setValue(decoderFormats[6]);
					refreshPreferenceSummary(postEpcPref);
					((DeviceSettingsActivity) getActivity()).showAlert("CSN/PAC Post format has changed to " + decoderFormats[6], "Settings Change Notice");
				}
			}
			break;

		// Sends the returned NDX string; isDx1 devices get a dedicated spinner text.
		case 58:
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					String writeData = getString(StringIds.write_data_to_tags);
					String ndx = data.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");

					showProgress(0, "Writing NDX", deviceName != null && ScannerHandler.isDx1(deviceName) ? "Put tag in view of DX1" : writeData);
					deviceHandler.writeNdx(deviceAddress, ndx);
				}
				else
					ToastHelper.showMessage(getActivity(), "No TAG defined", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps the Activity for updateTitle, which runs in onCreate before getActivity-based helpers
	 * are used.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Builds the screen only when the address resolves to a device. The order matters: widgets are
	 * found first, then scannerType and the power scale are computed, values loaded, the tree
	 * pruned, summaries filled, and finally the connection receiver registered.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(logTag, "onCreate_1");

		SdmHandler.LOG.log("SettingsFragment.onCreate\n");
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Log.d(logTag, "onCreate_2");

		String address = getArguments().getString("deviceAddress");

		deviceManager = SerialDeviceManager.getInstance();
		if (deviceManager != null) {
			device = deviceManager.findDevice(address);
			if (device != null) {
				deviceSettings = device.getConfigCopy();

				deviceName = device.getName();
				deviceAddress = device.getKey();

				deviceService = DeviceManagerHolder.getInstance();
				deviceHandler = deviceService.getDeviceHandler();

				updateTitle(device);

				addPreferencesFromResource(PreferenceResources.preferences);

				baudratePref = (ListPreferenceShowValueInSummary) findPreference(baudrateKey);
				baudratePref.setOnPreferenceChangeListener((preference, newValue) -> onBaudrateChanged(preference, newValue));
				actionBytePref = (ListPreferenceShowValueInSummary) findPreference(actionByteKey);
				startFlagPref = (ListPreferenceShowValueInSummary) findPreference(startFlagKey);
				tagTypePref = (ListPreferenceShowValueInSummary) findPreference(tagTypeKey);
				unitTypePref = (ListPreferenceShowValueInSummary) findPreference(unitTypeKey);
				roundDownEnablePref = (CheckBoxPreference) findPreference(roundDownEnableKey);
				roundDownValuePref = (ListPreferenceShowValueInSummary) findPreference(roundDownValueKey);
				postEpcPref = (ListPreferenceShowValueInSummary) findPreference(epcPostKey);
				pcPostPref = (ListPreferenceShowValueInSummary) findPreference(pcPostKey);
				crcPostPref = (ListPreferenceShowValueInSummary) findPreference(crcPostKey);
				byteOrderPostPref = (ListPreferenceShowValueInSummary) findPreference(byteOrderPostKey);
				bluesnapTypePref = (ListPreferenceShowValueInSummary) findPreference(bluesnapTypeKey);
				tidPostPref = (ListPreferenceShowValueInSummary) findPreference(tidPostKey);
				utidoPostPref = (ListPreferenceShowValueInSummary) findPreference(utidoPostKey);
				userDataPostPref = (ListPreferenceShowValueInSummary) findPreference(userDataPostKey);
				userDataSizePref = (ListPreferenceShowValueInSummary) findPreference(userDataSizeKey);
				userDataSize1Pref = (EditTextPreference) findPreference(userDataSize1Key);
				filterRssiLevelPref = (EditTextPreference) findPreference(filterRssiLevelKey);
				pagesPref = (PagesSeekBarPreference) findPreference(userDataPagesKey);
				separatorPref = (ListPreferenceShowValueInSummary) findPreference(separatorKey);
				antennaPostPref = (ListPreferenceShowValueInSummary) findPreference(antennaPostKey);
				scanfobModePref = (ListPreferenceShowValueInSummary) findPreference(scanfobModeKey);
				autoOffTimePref = (ListPreferenceShowValueInSummary) findPreference(autoOffTimeKey);
				rawModePref = (CheckBoxPreference) findPreference(rawModeKey);
				rfidRssiPostPref = (CheckBoxPreference) findPreference(rssiPostKey);
				enableBeepPref = (CheckBoxPreference) findPreference(enableBeepKey);
				rs4ContactlessConfigPref = findPreference(rs4ContactlessConfigKey);
				nf4ContactlessConfigPref = findPreference(nf4ContactlessConfigKey);
				rs4CredentialFormatPref = (ListPreferenceShowValueInSummary) findPreference(rs4CsnCredentialFormatKey);
				constantReadModePref = (CheckBoxPreference) findPreference(constantReadModeKey);
				showTechInfoPref = (CheckBoxPreference) findPreference(showTechInfoKey);
				keyboardModePref = (CheckBoxPreference) findPreference(keyboardModeKey);
				nf4FacCheckPref = (CheckBoxPreference) findPreference(nf4FacCheckboxKey);
				scanningTimePref = (TimingSeekBarPreference) findPreference(scanningTimeKey);
				intervalTimePref = (TimingSeekBarPreference) findPreference(intervalTimeKey);
				delayBleBlockPref = (TimingSeekBar2Preference) findPreference(delayBleBlockKey);
				nf4SearchTagDelayPref = (NF4DelaySeekBarPreference) findPreference(nf4SearchTagDelayKey);
				streamMonitorTimePref = (StreamMonitorSeekBarPreference) findPreference(streamMonitorTimeKey);
				packetByTimerPref = (PacketByTimerSeekBarPreference) findPreference(packetByTimerModeKey);
				readerPowerPref = (PowerSeekBarPreference) findPreference(readerPowerKey);
				writeEpcPref = findPreference(writeEpcKey);
				writeAfiPref = findPreference(writeAfiKey);
				writeNdxPref = findPreference(writeNdxKey);
				writeUserDataPref = findPreference(writeUserDataKey);
				assignFingerprintPref = findPreference(assignFingerprintKey);
				lockTagPref = findPreference(lockTagKey);
				writeNdefPref = findPreference(writeNdefKey);
				setupScannerPref = findPreference(setupScannerKey);
				purchaseScannerPref = findPreference(purchaseScannerKey);
				fixedNumberOfDigitsPref = (EditTextPreference) findPreference(fixedNumberOfDigitsKey);
				idBitSeekBarPref = (IDBitSeekBarPreference) findPreference(idBitCountKey);
				idBitCountSideCheckPref = (CheckBoxPreference) findPreference(idBitCountSideCalculationKey);
				antenna0Pref = (CheckBoxPreference) findPreference(antenna0Key);
				antenna1Pref = (CheckBoxPreference) findPreference(antenna1Key);
				antenna2Pref = (CheckBoxPreference) findPreference(antenna2Key);
				antenna3Pref = (CheckBoxPreference) findPreference(antenna3Key);
				scanfobModeListPref = (ListPreferenceShowValueInSummary) findPreference(scanfobModeKey);

				pacsNf4Pref = findPreference("pref_pacs_nf4");
				pacsNf4Pref.setOnPreferenceClickListener(preference -> onPacsClick(preference));

				preferedEpcCsnPostPref = findPreference("pref_prefered_epc_csn_post");
				preferedEpcCsnPostPref.setOnPreferenceClickListener(preference -> onPreferedEpcCsnClick(preference));

				watchDogTimerPref = (WatchDogTimerSeekBarPreference) findPreference(watchDogTimerKey);
				enableRtsPref = findPreference(enableRtsKey);
				disableRtsPref = findPreference(disableRtsKey);
				pulseRtsPref = findPreference(pulseRtsKey);
				pulseTimeRtsPref = (EditTextPreference) findPreference(pulseTimeRtsKey);
				rfidOrBarcodePref = (ListPreferenceShowValueInSummary) findPreference(rfidOrBarcodeKey);

				// Setup stays disabled while the connection state is not 3.
				if (device.getConnectionState() != 3)
					setupScannerPref.setEnabled(false);

				batchModePref = (CheckBoxPreference) findPreference(batchModeKey);
				showUnitTypePref = (CheckBoxPreference) findPreference(showUnitTypeKey);
				ignoreUnstablePref = (CheckBoxPreference) findPreference(ignoreUnstableKey);
				autoclearBatchPref = (CheckBoxPreference) findPreference(autoclearBatchKey);
				setupTimePref = (CheckBoxPreference) findPreference(setupTimeKey);

				bleDevice = false;
				if (device.getDeviceType() == 2)
					bleDevice = true;

				scannerType = ScannerHandler.getScannerType(deviceName, bleDevice, device.getIndex());
				SdmHandler.LOG.logf("SettingsFragment.ScannerType = %d [ble type:%B]\n", scannerType, bleDevice);

				// The power slider switches to milliwatt display only for types 20, 24 and 38.
				maxPowerValue = getMaxPowerForType(scannerType);
				if (readerPowerPref != null)
				{
					readerPowerPref.configureMilliwatts(scannerType == 20 || scannerType == 24 || scannerType == 38, maxPowerValue);
				}

				rs4ContactlessConfigPref.setOnPreferenceClickListener(preference -> onRs4ContactlessClick(preference));
				nf4ContactlessConfigPref.setOnPreferenceClickListener(preference -> onNf4ContactlessClick(preference));

				// Loading values before pruning is needed because updateSettingsForDevice reads
				// the post format and bit count from the widgets.
				initPreferencesWithValues(deviceSettings);
				updateSettingsForDevice(deviceName, deviceSettings);
				// Set only after the screen is fully built, so Handler messages that arrive
				// earlier are dropped.
				currentInstance = this;

				refreshAllSummaries(getPreferenceScreen());

				heartbeatPref = findPreference(showMonitorScanKey);
				if (heartbeatPref != null) {
					String tagData = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("heartbeat_tag", "");
					heartbeatPref.setSummary(tagData);
					heartbeatPref.setOnPreferenceClickListener(preference -> onMonitorEpcPrefClick(preference));
				}

				updateStreamMonitorSummary(streamMonitorTimePref);

				// Receives connection broadcasts through LocalBroadcastManager and is unregistered
				// in onDestroy.
				connectionFilter = new IntentFilter("com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE");
				connectionReceiver = new ConnectionStateReceiver();
				LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, connectionFilter);
				SdmHandler.LOG.log("SettingsFragment.onCreate [End]\n");
			}
		}
	}

	/**
	 * Stores the menu for later recolouring and applies the group colour at once.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		optionsMenu = menu;

		if (device != null)
		{
			if (device.isPaused())
			{
				updateMenuColor(Color.RED);
				return;
			}
			updateMenuColor(Color.WHITE);
		}
	}

	/**
	 * Unregisters the receiver, clears the settings-active flag, closes any spinner and detaches
	 * currentInstance so the static Handler stops reaching this instance.
	 */
	@Override
	public void onDestroy() {

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);

		if (device != null)
			device.setSettingsActive(false);

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		currentInstance = null;

		super.onDestroy();
	}

	/**
	 * Only the global item opens a dialog, but every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ViewResourceIds.global)
		{
			showGlobalDialog();
		}

		return true;
	}

	/**
	 * Registered here and removed in onStop, so changes made while the screen is not in the
	 * foreground get no summary updates or dialogs.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Updates summaries for the changed key, then applies key-specific follow-ups. A key with no
	 * widget gives a null preference, which the summary helpers ignore.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		Preference preference = findPreference(key);
		refreshPreferenceSummary(preference);
		updateSeekBarSummary(preference);
		updateStreamMonitorSummary(preference);

		// Only turning constant read on for isUhf or isSnfHf devices shows the warning.
		if (key.equals(constantReadModeKey)) {
			boolean enable = constantReadModePref.isChecked();

			if ((ScannerHandler.isUhf(deviceName) || ScannerHandler.isSnfHf(deviceName)) && enable) {
				showInfoDialog(getString(StringIds.uhf_const_read_enable_warning));
			}
		}
		else if (key.equals(rawModeKey)) {
			if (rawModePref.isChecked())
				showRawModeDialog();
		}
		else if (key.equals(nf4FacCheckboxKey)) {
			if (nf4FacCheckPref.isChecked())
				startNf4Fac(deviceAddress);
		}
		else if (key.equals(unitTypeKey)) {
			if (unitTypePref.getValue().equals(getResources().getStringArray(ArrayResIds.unit_type)[2]))
				roundDownEnablePref.setChecked(true);
		}
		else if (key.equals(epcPostKey)) {

			String tagTypePreferenceValue = postEpcPref.getValue();

			// Type 23 greys out the credential format while posting is off; the early return skips
			// the other branches.
			if (scannerType == 23) {
				if (tagTypePreferenceValue.equals(getString(StringIds.post_off)))
				{
					rs4CredentialFormatPref.setEnabled(false);
					return;
				}
				rs4CredentialFormatPref.setEnabled(true);
			}
			else if (scannerType == 7) {
				String userDataValue = userDataPostPref.getValue();

				if (tagTypePreferenceValue.equals("OFF") && userDataValue.equals("OFF")) {
					ToastHelper.showMessage(getActivity().getApplicationContext(), "You disabled all formats to post data.\nPlease select at least one to post data.", Toast.LENGTH_LONG);
				}
			}
		}
		else if (key.equals(scanfobModeKey)) {
			// Type 32 switches the layout and saves at once without the change check.
			if (scannerType == 32)
			{
				SdmHandler.LOG.log("onSharedPreferenceChanged, before clickSetupScanner (DX1)\n");
				updatePostFormatGroups();
				clickSetupScanner(false);
			}
		}
		else if (key.equals(keyboardModeKey)) {
			SdmHandler.LOG.log("onSharedPreferenceChanged, before keyboardModePref (RS4)\n");
			// Skipped while a direct-mode dialog is pending, so the revert done by its Cancel
			// button does not open it again.
			if (!directModePending)
				showDirectModeDialog();
		}
		else if (key.equals(bluesnapTypeKey)) {

			final String tagTypePreferenceValue = bluesnapTypePref.getValue();

			// An unchanged value returns at once; this stops the loop when Cancel or a confirmed
			// change writes the value back.
			if (deviceSettings.pinMode.equals(tagTypePreferenceValue)) {
				SdmHandler.LOG.log("onSharedPreferenceChanged PREF_BLUESNAP_TYPE return\n");
				return;
			}

			// Position in bluesnap_type_array; a value not in the array gives -1.
			final int ind = Arrays.asList(getResources().getStringArray(ArrayResIds.bluesnap_type_array)).indexOf(tagTypePreferenceValue);

			// Entries after index 1 need confirmation. Entries 0 and 1, and a -1 from a missing
			// value, are applied directly below with only a toast.
			if (ind > 1)
			{
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

				builder.setCancelable(true);
				builder.setTitle("BlueSnap type");
				builder.setMessage(String.format("Logic and name of the device %s will changed to '%s'.\nTo back to DB9 or DEX type you will have to remove the device from DeviceManager list and connect the device again.\nAre you sure?", deviceName, tagTypePreferenceValue));
				builder.setPositiveButton(android.R.string.yes, (dialog, id) -> applyBlueSnapType(tagTypePreferenceValue, ind, dialog, id));
				builder.setNegativeButton(android.R.string.no, (dialog, id) -> onBlueSnapCancelled(dialog, id));
				builder.show();
				return;
			}

			ToastHelper.showMessage(getActivity(), String.format("Logic and name of the device %s will changed to '%s'", deviceName, tagTypePreferenceValue), Toast.LENGTH_LONG);

			SdmHandler.LOG.logf("onSharedPreferenceChanged. deviceHandler.changeBlueSnapType[%s]: ind= %d TypeName: %s\n,", deviceAddress, ind, tagTypePreferenceValue);
			deviceHandler.changeBlueSnapType(deviceAddress, ind);
			deviceSettings.pinMode = tagTypePreferenceValue;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Request 6; returning saves without the change check.
	 */
	public void startNf4Fac(String address)
	{
		Intent intent = new Intent(getActivity(), NF4FACSettingsActivitySDM.class);
		intent.putExtra("deviceAddress", address);
		startActivityForResult(intent, 6);
	}

	/**
	 * Milliwatts at 100 % power: 20 gives 150, 38 gives 1000, and 24 or any other type gives 500.
	 */
	int getMaxPowerForType(int scannerType) {
		switch (scannerType) {
			case 20:
				return 150;
			case 24:
				return 500;
			case 38:
				return 1000;
			default:
				return 500;
		}
	}

	/**
	 * Drops RTS only when the connection state is 3; otherwise shows the not-connected toast.
	 */
	public void onDisableRtsClick()
	{
		if (device.getConnectionState() == 3)
		{
			deviceService.setRts(deviceAddress, false);
			return;
		}
		ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.warning_device_is_not_connected), 0);
	}

	/**
	 * Uses startActivity, so unlike the other config screens no result returns and nothing is
	 * saved when it closes.
	 */
	public void startRs4Contactless(String address)
	{
		Intent intent = new Intent(getActivity(), RS4ContactlessConfigSettingsActivitySDM.class);
		intent.putExtra("deviceAddress", address);
		startActivity(intent);
	}

	/**
	 * Raises RTS only when the connection state is 3; otherwise shows the not-connected toast.
	 */
	public void onEnableRtsClick()
	{
		if (device.getConnectionState() == 3)
		{
			deviceService.setRts(deviceAddress, true);
			return;
		}
		ToastHelper.showMessage(getActivity().getApplicationContext(), getResources().getString(StringIds.warning_device_is_not_connected), 0);
	}

	/**
	 * Refreshes the action bar title when the broadcast is for this fragment's address; the state
	 * value is only logged because updateTitle reads the state from the device.
	 */
	class ConnectionStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE")) {

				String address = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS");

				if (deviceAddress.equals(address))
				{
					int connectionState = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0);
					SdmHandler.LOG.logf("SettingsFragment.setAddress[%s] CONNECTION_STATE=%d\n", deviceAddress, connectionState);
					updateTitle(device);
				}
			}
		}
	}
}
