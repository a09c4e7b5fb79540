/*
 * Edits the settings of one BLE tag device picked by address. setAddress must run before onCreate,
 * because it loads the device, a copy of its config and the command handler that initPreferences
 * and the title code read. Edits to stored values arrive in onSharedPreferenceChanged, which
 * forwards each one to the device as a numbered command or renames it in the device registry. A
 * local broadcast receiver, registered in onCreate, refreshes the title and enables controls as
 * the connection state changes. onBack commits, may send a last search command, hands the address
 * back to the host and finishes.
 */
package com.garrobex.serialdevicemanager.settings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ble.BleDevice;
import bluetooth.BluetoothService;
import app.config.DeviceManagerHolder;
import app.config.ReaderKeyMapper;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;
import scanner.ScannerSettings;
import ui.ArrayResIds;
import ui.PreferenceResources;
import app.bluetoothutil.NamedList;
import app.bluetoothutil.ToastHelper;

@SuppressLint("NewApi")
public class ITagSettingFragment extends PreferenceFragment implements
        ITagSettingActivitySDM.BackPressedListener,
        SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Device registry used to look up the device and to store a new name.
     */
    SerialDeviceManager settingsRepo;

    /**
     * Keys of the rows in the iTag settings XML; onSharedPreferenceChanged dispatches on them.
     */
    public static String SEARCH_KEY = "pref_itag_search_sdm";
    public static String NAME_KEY = "pref_itag_name_sdm";
    public static String ACTION_KEY = "pref_itag_action_sdm";
    public static String ALARM_KEY = "pref_itag_alarm_switch_sdm";
    public static String WARNING_DISTANCE_KEY = "pref_itag_warning_distance_sdm";

    //region function
    String address;
    String deviceName;
    SdmServiceFactory deviceManager;
    SdmHandler triggerManager;
    /**
     * Values read from the device config copy in setAddress, then kept in step with user edits.
     */
    boolean alarmOn = false;
    int warningIndex = 0;

    boolean linkLossEnabled;
    int actionIndex = 0;
    /**
     * Search toggle: true means the next click sends value 1.
     */
    boolean searchEnabled = true;

    SwitchPreference alarmSwitchPref;
    ListPreferenceShowValueInSummary actionPref;
    ListPreferenceShowValueInSummary warningDistancePref;
    EditTextPreference namePref;
    Preference searchPref;


    /**
     * Built-in reader mappers whose names are appended to the action list in initPreferences;
     * stays null when the handler reports none.
     */
    NamedList<ReaderKeyMapper> triggerList = null;
    SioDevice device;
    ScannerSettings deviceSettings;

    ConnectionStateReceiver connectionReceiver = null;
    IntentFilter connectionFilter;

    /**
     * Receiver for connection state changes of the devices.
     */
    class ConnectionStateReceiver extends BroadcastReceiver {

        /**
         * Acts only on connection state broadcasts for this fragment's address. A missing state
         * extra reads as 0. Search needs a live connection, while the alarm switch and warning
         * distance also need the link loss service.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE")) {
                String address = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS");
                if (ITagSettingFragment.this.address.equals(address)) {
                    int connectionState = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0);
                    SdmHandler.logger.logFormat("ITagSettingFragmentSDM.setAddress[%s] CONNECTION_STATE=%d\n", ITagSettingFragment.this.address, connectionState);
                    ITagSettingFragment.refreshTitle(ITagSettingFragment.this, ITagSettingFragment.this.device);

                    //update state of some controls
                    boolean enableControls = isLinkLossSupported();
                    // 3: connected
                    boolean enabled = connectionState==3;
                    searchPref.setEnabled(enabled);
                    alarmSwitchPref.setEnabled(enabled && enableControls);
                    warningDistancePref.setEnabled(enabled && enableControls);
                }
            }
        }
    }


    static void refreshTitle(ITagSettingFragment act, SioDevice device) {
        act.setActionBarSubtitle(device);
    }

    /**
     * Sets the action bar title to the device key in green, followed by its connection state name
     * in brackets at 8 px. Returns unchanged when the fragment has no activity or the activity has
     * no action bar.
     */
    private void setActionBarSubtitle(final SioDevice device) {
        AppCompatActivity parentActivity = (AppCompatActivity)getActivity();
        if (parentActivity==null) return;
        ActionBar actionBar = parentActivity.getSupportActionBar();
        if (actionBar==null) return;


        String deviceAddress = String.format("%s", device.getKey());
        SpannableString address = new SpannableString(deviceAddress);
        address.setSpan(new ForegroundColorSpan(Color.GREEN), 0 , address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String state = String.format("[%s]", BluetoothService.stateName(device.getConnectionState()));
        SpannableStringBuilder superscriptSpan = new SpannableStringBuilder(state);
        superscriptSpan.setSpan(new AbsoluteSizeSpan(8), 0, state.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spanned combined = (Spanned) TextUtils.concat(address, " ", superscriptSpan);

        actionBar.setTitle(combined);
    }

    private boolean onSearchClick(Preference preference) {
        // Each click sends command 1 and flips the flag: the first click sends 1, the second 0,
        // and so on. onBack uses the flag to send a trailing 0 when the last value sent was 1.
        triggerManager.sendITagCmd(address, 1, (searchEnabled) ? 1 : 0);
        searchEnabled = !searchEnabled;
        return true;
    }

    /**
     * List rows show their chosen entry and text rows their text. A null row from an unknown key
     * matches neither and is skipped.
     */
    private void updateSummaryText(Preference pref) {
        if (pref instanceof ListPreferenceShowValueInSummary) {
            CharSequence text = ((ListPreferenceShowValueInSummary) pref).getEntry();
            pref.setSummary(text);
        }
        else if (pref instanceof EditTextPreference) {
            pref.setSummary(((EditTextPreference)pref).getText());
        }
    }

//endregion

    @Override
    public void onBack() {
        // Commits pending edits and drops the receiver before the activity closes, so no more
        // state broadcasts reach this fragment.
        commitPreferences();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);
        if (!searchEnabled) {
            triggerManager.sendITagCmd(address, 1, 0);
        }
        ((ITagSettingActivitySDM)getActivity()).returnResult(address, true);
        getActivity().finish();
    }

    /**
     * Must run before onCreate. Loads the device by address and reads a config copy. A non-zero
     * pairTimeout means the alarm is on, sniffLevel is the action index and maxLength the warning
     * distance index. A null device from findDevice fails at getName.
     */
    void setAddress(String address) {
        this.address = address;
        settingsRepo = SerialDeviceManager.getInstance();
        device = settingsRepo.findDevice(address);
        deviceName = device.getName();
        deviceSettings = device.getConfigCopy();
        triggerManager = DeviceManagerHolder.getInstance();
        alarmOn = ( deviceSettings.pairTimeout!=0);
        actionIndex = deviceSettings.sniffLevel;
        warningIndex = deviceSettings.maxLength;
        SdmHandler.logger.logFormat("ITagSettingFragmentSDM.setAddress[%s] bAlarmSwitch=%B iButtonAction=%d iWarnDistanc=%d bLINK_LOSS_SERVICE=%B\n",
                address, alarmOn, actionIndex, warningIndex, linkLossEnabled);
    }

    void initPreferences() {
        namePref = (EditTextPreference)findPreference(NAME_KEY);
        namePref.setText(deviceName);
        namePref.setSummary(deviceName);

        searchPref = findPreference(SEARCH_KEY);
        searchPref.setOnPreferenceClickListener((preference) -> onSearchClick(preference));
        // 3: connected
        if (device.getConnectionState()==3) {
            searchPref.setEnabled(true);
        }

        // Action entries are the fixed array followed by one "<reader> trigger" entry per built-in
        // reader. With three fixed items and two readers there are five entries, indexes 3 and 4
        // being triggers. Entries double as values, so findIndexOfValue later returns the
        // position.
        String[] list = getResources().getStringArray(ArrayResIds.itag_actions);
        List<String> itemArray = new ArrayList<String>();
        Collections.addAll(itemArray, list);
        if (triggerManager.hasBuiltInReaders()) {
            triggerList = triggerManager.getBuiltInReaders();
            if (triggerList!=null && triggerList.size()>0) {
                for (ReaderKeyMapper mapper: triggerList) {
                    itemArray.add(mapper.toString() + " trigger");
                }
            }
        }
        list=itemArray.toArray(new String[itemArray.size()]);

        actionPref = (ListPreferenceShowValueInSummary) findPreference(ACTION_KEY);
        actionPref.setEntries(list);
        actionPref.setEntryValues(list);
        // actionIndex comes from the device config and must fall within the combined list.
        actionPref.setValueIndex(actionIndex);

        warningDistancePref = (ListPreferenceShowValueInSummary) findPreference(WARNING_DISTANCE_KEY);
        warningDistancePref.setValueIndex(warningIndex);

        alarmSwitchPref = (SwitchPreference)findPreference(ALARM_KEY);
        alarmSwitchPref.setChecked(alarmOn);

        // Without the link loss service the alarm switch and warning distance stay disabled; the
        // receiver re-checks this on each state change.
        boolean enableControls = isLinkLossSupported();
        alarmSwitchPref.setEnabled(enableControls);
        warningDistancePref.setEnabled(enableControls);

    }

    boolean isLinkLossSupported() {
        // Asks the factory for a BLE service wrapper for the device on every call; returns false
        // when none can be made.
        deviceManager = SdmServiceFactory.getInstance();
        BleDevice bleDevice = deviceManager.createService(device);
        if (bleDevice!=null) {
            // BLE Link Loss service
            return bleDevice.isServicePresent("00001803-0000-1000-8000-00805f9b34fb");
        }

        return false;
    }

    public void ensurePreferences() {
        getPreferenceManager().getSharedPreferences();
    }
    public void commitPreferences() {
        getPreferenceManager().getSharedPreferences().edit().commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(PreferenceResources.itag_settings);
        ensurePreferences();

        connectionFilter = new IntentFilter("com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE");
        connectionReceiver = new ConnectionStateReceiver();
        // The receiver is registered here and removed in onBack or onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, connectionFilter);

        // initPreferences looks rows up by key, so the XML must be loaded first.
        initPreferences();

        setActionBarSubtitle(device);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is active only between onResume and onPause.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }

    /** Called when a shared preference is changed, added, or removed.
    * This may be called even if a preference is set to its existing value.
    *
    * @param sharedPreferences The {@link SharedPreferences} that received the change.
    * @param key The key of the preference that was changed, added, or removed.
    */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch forwards one edit: the name goes to the registry, the alarm switch as
        // command 2 with 1 or 0, the action as command 5 with its list index, and the warning
        // distance as command 3 with its index. An action index of 2 also shows a toast that a
        // scanner must be connected.
        Preference pref = findPreference(key);
        updateSummaryText(pref);

        if (key.equals(NAME_KEY)) {
            String name = namePref.getText();
            settingsRepo.updateName(address, name);
        } else if (key.equals(ALARM_KEY)) {
            alarmOn = alarmSwitchPref.isChecked();
            triggerManager.sendITagCmd(address, 2, alarmOn ? 1 : 0);
        }
        else if(key.equals(ACTION_KEY)) {
            actionIndex = actionPref.findIndexOfValue(actionPref.getValue());
            triggerManager.sendITagCmd(address, 5, actionIndex);
            if (actionIndex==2)
                ToastHelper.showMessage(getActivity().getApplicationContext(), "Scanner must be connected",Toast.LENGTH_LONG);
        }
        else if(key.equals(WARNING_DISTANCE_KEY)) {
            warningIndex = warningDistancePref.findIndexOfValue(warningDistancePref.getValue());
            triggerManager.sendITagCmd(address, 3, warningIndex);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ITagSettingActivitySDM)getActivity()).setBackListener(this);
    }
}
