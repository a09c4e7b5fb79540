/*
 * Preference screen for trigger settings, built from the trigger_settings resource. onCreate reads
 * the stored command mode, defaulting to "Disable", before inflating, then puts it into the list
 * preference with the same key; a click on the enable checkbox records its new state in
 * triggersEnabled. While resumed, it listens for shared-preference changes and refreshes the
 * changed preference's summary. It registers itself with the host activity as back handler, so a
 * back request runs onSettingsSaved and then finishes the activity.
 */
package com.garrobex.serialdevicemanager.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary;

import ui.PreferenceResources;

public class TriggerSettingsFragment extends PreferenceFragment
        implements TriggerSettingsActivitySDM.BackHandler,
        SharedPreferences.OnSharedPreferenceChangeListener {

    String triggerCommandMode;

    private ListPreferenceShowValueInSummary commandModePref;

    boolean triggersEnabled = false;

    /**
     * Only preferences of this list type get a summary, set to the entry shown for the current
     * value; others are left unchanged.
     */
    private void updateSummary(Preference p) {
        if (p instanceof ListPreferenceShowValueInSummary)
            p.setSummary(((ListPreferenceShowValueInSummary)p).getEntry());
    }
    public void onSettingsSaved(){
    }

    @Override
    public void onBackRequested() {
        onSettingsSaved();
        getActivity().finish();
    }

    public void loadCommandMode() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        triggerCommandMode = prefs.getString("pref_trigger_command_mode_key_sdm", "Disable");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCommandMode();
        addPreferencesFromResource(PreferenceResources.trigger_settings);
        CheckBoxPreference enablePref = (CheckBoxPreference) findPreference("pref_enable_triggers_btn");
        enablePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Reads the checkbox after the click has toggled it, so the field holds the new
                // state.
                triggersEnabled = enablePref.isChecked();
                return true;
            }
        });

        commandModePref = (ListPreferenceShowValueInSummary) findPreference("pref_trigger_command_mode_key_sdm");
        commandModePref.setValue(triggerCommandMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so summary updates only arrive while
        // the screen is in front.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // findPreference returns null for keys not on this screen, and the instanceof test in
        // updateSummary then skips them.
        updateSummary(findPreference(key));
    }

    /**
     * The host activity must be a TriggerSettingsActivitySDM, since it is cast to set this
     * fragment as its back handler.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ((TriggerSettingsActivitySDM) getActivity()).setBackHandler(this);
    }
}
