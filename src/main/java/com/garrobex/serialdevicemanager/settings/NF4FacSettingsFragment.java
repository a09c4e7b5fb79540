/*
 * Shows one FAC bit range row for each parameter format of the loaded profile, and can start the
 * NF4 FAC wizard. loadFacProfiles builds the rows in onCreate and rebuilds them when the wizard
 * returns, so the category matches the profile as last loaded. Back only finishes the activity.
 */
package com.garrobex.serialdevicemanager.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.Toast;

import app.config.SdmHandler;
import app.profile.ParamFormat;
import app.profile.ProfileEngine;
import app.bluetoothutil.ToastHelper;

import com.garrobex.serialdevicemanager.FacBitStartAndCountBarPreference;

import java.util.ArrayList;

import ui.PreferenceResources;

public class NF4FacSettingsFragment extends PreferenceFragment implements NF4PAcSettingsActivitySDM.BackPressedListener {

    private Preference wizardPref;
    private PreferenceCategory facCategory;

    //region NF4 FAC_Params

    public void launchWizard() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(getActivity().getPackageName(), NF4FACWizardActivity.class.getName()));
        // 57: request code of the NF4 FAC wizard
        startActivityForResult(intent, 57);
    }

    /**
     * Runs for any result code of request 57, reloading the profile rows after the toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 57) {
            ToastHelper.showMessage(getActivity(), "12", Toast.LENGTH_LONG);
            loadFacProfiles();
        }
    }

    //end region

    private void loadFacProfiles() {
        // Walks backwards so removing a row does not shift the indexes still to visit. Only bit
        // range rows are removed; other rows in the category stay.
        for (int i = facCategory.getPreferenceCount() - 1; i >= 0; i--) {
            Preference existing = facCategory.getPreference(i);
            if (existing instanceof FacBitStartAndCountBarPreference) {
                facCategory.removePreference(existing);
            }
        }
        ProfileEngine profileEngine = ProfileEngine.getInstance(getActivity());
        profileEngine.loadProfile();

        final ArrayList<ParamFormat> formats = profileEngine.profile.getFormats();
        // The old rows are already gone at this point, so an empty profile leaves the category
        // without bit range rows.
        if (formats==null || formats.size()==0) {
            SdmHandler.logger.log("SettingsFragment.initNF4FacPref no profiles!!!\n");
            return;
        }
        for (ParamFormat paramFormat : formats) {
            // Each row gets its attributes from a fresh parse of the bit range XML; the parser is
            // closed once the constructor has read them.
            XmlResourceParser fpParser = getResources().getXml(PreferenceResources.fac_bit_start_and_count_bar);
            AttributeSet fpSet = Xml.asAttributeSet(fpParser);
            final FacBitStartAndCountBarPreference facDlg = new FacBitStartAndCountBarPreference(getActivity(), fpSet, paramFormat.getIndex());
            fpParser.close();
            SdmHandler.logger.logFormat("SettingsFragment.initNF4FacPref %d\n", paramFormat.getIndex());
            facDlg.setStartBit(paramFormat.getStartBit());
            facDlg.setBitCount(paramFormat.getBitCount());
            facDlg.setDelimiter(paramFormat.getDelimiter());
            SdmHandler.logger.logFormat("SettingsFragment.Start_bit %d\n", paramFormat.getStartBit());
            SdmHandler.logger.logFormat("SettingsFragment.BitCount %d\n", paramFormat.getBitCount());
            SdmHandler.logger.logFormat("SettingsFragment.Delimiter %s\n", paramFormat.getDelimiter());
            // Example: a format with index 2 is titled "FAC 2-bit".
            facDlg.setTitle("FAC " + paramFormat.getIndex() + "-bit");
            facCategory.addPreference(facDlg);
        }
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(PreferenceResources.nf4_fac_settings);
        wizardPref = (Preference) findPreference("pref_nf4_fac_wizard");
        facCategory = (PreferenceCategory) findPreference("nf4_fac_profile");
        loadFacProfiles();
    }

}
