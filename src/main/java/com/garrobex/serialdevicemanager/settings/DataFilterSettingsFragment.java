/*
 * Lets the user choose how repeated scans are handled, and opens the tag filter table.
 * loadPreferences fills the fields from stored settings before the XML screen is built, so
 * onCreate can set the checkboxes and summaries from them. Change listeners update the fields and
 * the visible rows. savePreferences writes the fields back on back press or on return from the
 * filter table. Checking never-post clears see-as-new and checking see-as-new clears never-post.
 * The category shows either the see-as-new seconds field or the clear-list button. The device
 * manager holder's data filter is saved on stop and reopened after the table closes.
 */
package com.garrobex.serialdevicemanager.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Toast;

import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTableManagerActivity;

import java.util.Locale;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.TagFilterManager;
import tables.FilterType;
import ui.PreferenceResources;
import app.bluetoothutil.ToastHelper;

/**
 * Screen for the duplicate-scan and tag filter options. Its own fields are written to
 * SharedPreferences only by savePreferences, which runs in onBack and on return from the filter table.
 */
public class DataFilterSettingsFragment extends PreferenceFragment implements
        DataFilterSettingsActivitySDM.BackPressedListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Defaults that loadPreferences keeps when a key is not yet stored: see-as-new starts on,
     * never-post and ignore-antenna start off.
     */
    private boolean seeAsNewEnabled = true;
    private boolean neverPostDupEnabled = false;
    private boolean ignoreAntennaEnabled = false;
    private int seeAsNewValue = 0;
    /**
     * Text of the allowed length setting, read in loadPreferences with "0" as default; onCreate
     * shows both "0" and "-1" as OFF.
     */
    String allowEqualsLength = "0";

    /**
     * Rows found in onCreate. The seconds field and the clear button are removed from and re-added
     * to the filter type category, so these references must outlive a removal.
     */
    EditTextPreference  seeAsNewValuePref;
    CheckBoxPreference  seeAsNewPref;
    CheckBoxPreference  noDupPostPref;
    CheckBoxPreference  ignoreAntennaPref;
    Preference          tagFiltersPref;
    CheckBoxPreference  tagTypeFiltersPref;
    Preference          clearNeverPostPref;


    /**
     * Runs from the dialog's OK button: clears the duplicate list held by the device manager
     * holder, then re-reads the count so the button summary shows what is left.
     */
    private void clearNeverPostDuplicates(DialogInterface dialog, int which) {
        DeviceManagerHolder.getInstance().clearDuplicates();
        clearNeverPostPref.setSummary(String.format("Clear list of Never post duplicate [%d]", getNeverPostCount()));
    }

    /**
     * Returning true marks the click as handled; showClearDialog decides between a toast and the
     * confirm dialog.
     */
    private boolean onClearNeverPostClick(Preference preference) {
        showClearDialog();
        return true;
    }

    /**
     * Only updates the field; the value reaches storage when savePreferences runs.
     */
    private boolean onIgnoreAntennaChanged(Preference preference, Object newValue) {
        ignoreAntennaEnabled =(Boolean)newValue;
        return true;
    }

    /**
     * Checking never-post turns see-as-new off, swaps the seconds field for the clear button,
     * saves the data filter and refreshes the count. Unchecking changes only the field, so both
     * options can end up off. setChecked on the other box does not run that box's change listener,
     * which is why its field is set here directly.
     */
    private boolean onNeverPostDupChanged(PreferenceCategory filterTypePresCategory, Preference preference, Object newValue) {
        //never post similar and see as new to be exclusive
        neverPostDupEnabled =(Boolean)newValue;
        if (neverPostDupEnabled) {
            seeAsNewEnabled = false;
            seeAsNewPref.setChecked(false);
            filterTypePresCategory.removePreference(seeAsNewValuePref);
            filterTypePresCategory.addPreference(clearNeverPostPref);
            DeviceManagerHolder.getInstance().saveDataFilter();
            clearNeverPostPref.setSummary(String.format("Clear list of Never post duplicate [%d]", getNeverPostCount()));
        }
        return true;
    }

    /**
     * Nothing to do; the dialog closes on its own when a button is pressed.
     */
    private static void onDialogCancel(DialogInterface dialog, int which) {
    }

    private boolean onTagFiltersClick(Preference preference) {
        openFilterTable();
        return true;
    }

    /**
     * The filter table button is usable only while tag type filtering is checked; onCreate applies
     * the same rule to the box's current state.
     */
    private boolean onTagTypeFiltersChanged(Preference preference, Object newValue) {
        boolean enable = (Boolean)newValue;
        tagFiltersPref.setEnabled(enable);
        return true;
    }

    /**
     * Counterpart of onNeverPostDupChanged: checking see-as-new clears never-post, shows the
     * seconds field, hides the clear button and saves the data filter. Unchecking changes only the
     * field.
     */
    private boolean onSeeAsNewChanged(PreferenceCategory filterTypePresCategory, Preference preference, Object newValue) {
        seeAsNewEnabled =(Boolean)newValue;
        if (seeAsNewEnabled) {
            neverPostDupEnabled = false;
            noDupPostPref.setChecked(false);
            filterTypePresCategory.addPreference(seeAsNewValuePref);
            filterTypePresCategory.removePreference(clearNeverPostPref);
            DeviceManagerHolder.getInstance().saveDataFilter();
        }
        return true;
    }
    /**
     * Only list rows of this type get their chosen entry as summary. A null row, from a key with
     * no row on this screen, fails the instanceof test and is ignored.
     */
    private void updateEntrySummary(Preference preference) {
        if (preference instanceof ListPreferenceShowValueInSummary) {
            CharSequence text = ((ListPreferenceShowValueInSummary) preference).getEntry();
            preference.setSummary(text);
        }
    }

    /**
     * The enable-by-length box turns the allowed length text field on or off to match its new
     * checked state.
     */
    private boolean onAllowLengthChanged(Preference preference, Object newValue) {
        boolean enable = (Boolean)newValue;
        Preference allowLengthPref = findPreference("pref_allow_length_equals");
        allowLengthPref.setEnabled(enable);
        return true;

    }

    @Override
    public void onBack() {
        // savePreferences runs here and on return from the filter table. onStop saves only the device manager's
        // state.
        savePreferences();
        getActivity().finish();
    }

    /**
     * Builds the tag filter button summary from the filter manager. Each shown total adds in the
     * matching start-with total: 5 block entries plus 2 block start-with entries give "Block:7".
     * The bracketed per-type counts go only to the log.
     */
    void updateFilterSummary(boolean useBkgnd) {
        TagFilterManager filterMgr = TagFilterManager.getInstance(getActivity());
        long blockCount = filterMgr.getFilterCount(FilterType.IGNORE);
        long blockTotal = filterMgr.getFilterTotal(FilterType.IGNORE);
        long allowCount = filterMgr.getFilterCount(FilterType.ALLOW);
        long allowTotal = filterMgr.getFilterTotal(FilterType.ALLOW);
        long blockFromVar = filterMgr.getFilterTotal(FilterType.IGNORE_START_WITH);
        long allowFromVar = filterMgr.getFilterTotal(FilterType.ALLOW_START_WITH);

        String info = String.format("Block:[%d]%d Allow:[%s]%d", blockCount, blockTotal, allowCount, allowTotal);
        SdmHandler.logger.logFormat("DataFilterSettingsFragment.updateTagFiltersSummary\n%s\n", info);

        String summary = String.format("Block:%d Allow:%d", blockTotal+blockFromVar, allowTotal+allowFromVar);
        tagFiltersPref.setSummary(summary);

    }

    /**
     * The table may have changed filters, so the data filter is reopened first. Then the fields
     * are saved, reloaded and the summary recounted. This runs for any result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdmHandler.logger.logFormat("DataFilterSettingsFragment.onActivityResult:%d\n", requestCode);
        // 1: request code of the filter table screen
        if (requestCode == 1) {
            DeviceManagerHolder.getInstance().reopenDataFilter();
            savePreferences();
            loadPreferences();
            updateFilterSummary(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the rows are set up: the checkbox states, the seconds summary and the
        // allowed length summary all come from the fields it fills.
        loadPreferences();

        // Load the preferences from an XML resource
        addPreferencesFromResource(PreferenceResources.data_filter_settings);

        // Holds both the seconds field and the clear button; the lambdas below capture it to move
        // those rows later.
        final PreferenceCategory filterTypePresCategory = (PreferenceCategory)findPreference("filter_type_pref_category");

        //never post duplicate
        noDupPostPref = (CheckBoxPreference)findPreference("pref_data_filter_no_dup_post_db_sdm");
        noDupPostPref.setChecked(neverPostDupEnabled);
        noDupPostPref.setOnPreferenceChangeListener((preference, newValue) -> onNeverPostDupChanged(filterTypePresCategory, preference, newValue));

        //ignore antenna source
        ignoreAntennaPref = (CheckBoxPreference)findPreference("pref_ignore_antenna_source_sdm");
        ignoreAntennaPref.setChecked(ignoreAntennaEnabled);
        ignoreAntennaPref.setOnPreferenceChangeListener((preference, newValue) -> onIgnoreAntennaChanged(preference, newValue));

        //See as new
        seeAsNewPref = (CheckBoxPreference)findPreference("pref_data_filter_see_as_new_sdm");
        seeAsNewPref.setChecked(seeAsNewEnabled);
        seeAsNewPref.setOnPreferenceChangeListener((preference, newValue) -> onSeeAsNewChanged(filterTypePresCategory, preference, newValue));
        seeAsNewValuePref = (EditTextPreference)findPreference("pref_data_filter_see_as_new_value_sdm");
        seeAsNewValuePref.setSummary("Post same scan value after: " + seeAsNewValue + " (sec)");

        //allowed length
        EditTextPreference allowEqualsLengthPref = (EditTextPreference) findPreference("pref_allow_length_equals");
        // Example: a stored "0" or "-1" shows "Allowed scan length: OFF", while "12" shows
        // "Allowed scan length: 12".
        if (allowEqualsLength.equals("-1")||allowEqualsLength.equals("0")) {
            allowEqualsLengthPref.setSummary("Allowed scan length: " + "OFF");
        }
        else {
            allowEqualsLengthPref.setSummary("Allowed scan length: " + allowEqualsLength);
        }

        clearNeverPostPref = findPreference("pref_clear_cash_never_post_btn");
        clearNeverPostPref.setOnPreferenceClickListener((preference) -> onClearNeverPostClick(preference));
        clearNeverPostPref.setSummary(String.format(Locale.US, "Clear list of Never post duplicate [%d]", getNeverPostCount()));

        // Only one of the two rows stays visible: the seconds field when see-as-new is on,
        // otherwise the clear button.
        if (!seeAsNewEnabled) {
            filterTypePresCategory.removePreference(seeAsNewValuePref);
        }
        else {
            filterTypePresCategory.removePreference(clearNeverPostPref);
        }


        tagFiltersPref = (Preference)findPreference("pref_tag_filters_btn");
        tagFiltersPref.setOnPreferenceClickListener((preference) -> onTagFiltersClick(preference));

        tagTypeFiltersPref = (CheckBoxPreference)findPreference("pref_tag_type_filters_enable_sdm");
        tagTypeFiltersPref.setOnPreferenceChangeListener((preference, newValue) -> onTagTypeFiltersChanged(preference, newValue));

        //allowed length
        CheckBoxPreference allowEqualsLengthEnablePref = (CheckBoxPreference) findPreference("pref_tag_enable_filter_by_length");
        allowEqualsLengthEnablePref.setOnPreferenceChangeListener((preference, newValue) -> onAllowLengthChanged(preference, newValue));

        // Same enable rule as onTagTypeFiltersChanged, applied to the state the box has when the
        // screen opens.
        tagFiltersPref.setEnabled(tagTypeFiltersPref.isChecked());
        updateFilterSummary(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // key is the key of the changed preference
        Preference pref = findPreference(key);
        updateEntrySummary(pref);
        if (pref instanceof EditTextPreference) {
            if (pref.getKey().equals("pref_data_filter_see_as_new_value_sdm")) {
                pref.setSummary("Post same scan value after: " + ((EditTextPreference) pref).getText() + " (sec)");
            }
            else if(pref.getKey().equals("pref_allow_length_equals")) {
                pref.setSummary("Allowed scan length: " +  ((EditTextPreference) pref).getText());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the device manager's data filter however the screen is left. The fields themselves
        // are not written here.
        DeviceManagerHolder.getInstance().saveDataFilter();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DataFilterSettingsActivitySDM)getActivity()).setBackListener(this);
    }

    void openFilterTable() {
        Intent filterTableIntent = new Intent(getActivity(), FilterTableManagerActivity.class);
        // Request code 1 routes the return to the branch in onActivityResult.
        this.startActivityForResult(filterTableIntent, 1);
    }

    //region never post similar
    int getNeverPostCount(){
        return DeviceManagerHolder.getInstance().getDuplicateCount();
    }
    //endregion

    //region Load/Save Preferences

    public void loadPreferences() {
        SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
        // Each read falls back to the field's current value, so the defaults above apply on first
        // launch. These keys differ from the checkbox row keys, except the antenna one.
        neverPostDupEnabled = sharedPref.getBoolean("filter_never_post_dup_db_sdm", neverPostDupEnabled);
        seeAsNewEnabled = sharedPref.getBoolean("filter_see_as_new_sdm", seeAsNewEnabled);
        seeAsNewValue = sharedPref.getInt("filter_see_as_new_value_sdm", seeAsNewValue);
        allowEqualsLength = sharedPref.getString("pref_allow_length_equals", "0");
        ignoreAntennaEnabled = sharedPref.getBoolean("pref_ignore_antenna_source_sdm", ignoreAntennaEnabled);
    }

    public void savePreferences() {
        SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean("filter_see_as_new_sdm", seeAsNewEnabled);
        editor.putBoolean("filter_never_post_dup_db_sdm", neverPostDupEnabled);
        editor.putBoolean("pref_ignore_antenna_source_sdm", ignoreAntennaEnabled);

        // Parses the seconds field: "30" stores 30, while null, empty or non-numeric text such as
        // "abc" stores 0.
        String value = seeAsNewValuePref.getText(); //integer in seconds
        if (value!=null && value.length()>0) {
            try {
                seeAsNewValue = Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                seeAsNewValue=0;
            }
        }
        else {
            seeAsNewValue = 0;
        }

        editor.putInt("filter_see_as_new_value_sdm", seeAsNewValue);

        // commit writes synchronously, so the values are stored before onBack finishes the
        // activity or onActivityResult reloads them.
        editor. commit();
    }
    //endregion

    protected void showClearDialog() {
        // An empty list shows a short toast instead of the dialog, so the dialog never offers to
        // clear zero entries.
        int dupCount = getNeverPostCount();
        if (dupCount==0) {
            ToastHelper.showMessage(getActivity(), "List is empty", Toast.LENGTH_SHORT);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Clear cache");
            builder.setMessage(String.format("Do you want to clear the list of duplicates tags filter (%d)?", dupCount));
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> clearNeverPostDuplicates(dialog, which));
            builder.setNegativeButton(android.R.string.no, (dialog, which) -> onDialogCancel(dialog, which));

            // Create and show the AlertDialog
            builder.show();
        }
    }
}
