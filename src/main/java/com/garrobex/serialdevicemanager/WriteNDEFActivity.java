/*
 * Lets the user pick an NDEF record type from a spinner, shows a matching input fragment, and
 * returns the encoded NDEF message bytes plus a write offset to the calling activity. Selecting a
 * spinner item calls showFragment, which places a new fragment in the container and tags it with
 * its layout name. onWriteClick later finds that fragment by container id and uses the tag to
 * choose which getNdefBytes to call. On success the bytes and offset go into the result intent and
 * the activity finishes; on failure it logs, shows a toast and stays open. The chosen type and
 * offset text persist in default shared preferences, saved in onPause and restored in onCreate.
 */
package com.garrobex.serialdevicemanager;

import app.config.SdmHandler;
import app.ndef.ui.BaseNdefFragment;
import app.ndef.ui.NdefAppFragment;
import app.ndef.ui.NdefEmailFragment;
import app.ndef.ui.NdefGeoFragment;
import app.ndef.ui.NdefPhoneFragment;
import app.ndef.ui.SmsWriteFragment;
import app.ndef.ui.TextWriteFragment;
import app.ndef.ui.UrlWriteFragment;
import app.ndef.ui.VCardWriteFragment;
import app.bluetoothutil.ToastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Arrays;
import java.util.Objects;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class WriteNDEFActivity extends MainBroadcastActivity {
    /**
     * The order matters: the spinner listener in onCreate maps positions 0 to 7 to fragments by
     * comparing against these entries, and loadPreferences restores the selection by finding the
     * saved display string here.
     */
    public static final String[] NDEF_TYPES = {"URL", "Plain text", "Phone number", "SMS", "GEO Location", "EMail", "Application", "Business card"};
    private static boolean flag = false;
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    Spinner spinner;
    Button button;
    EditText editText;

    /**
     * Static wrapper that lets the anonymous spinner listener reach the private showFragment of
     * the given activity.
     */
    static void launchFragment(WriteNDEFActivity activity, Context context, String subLayout) {
        activity.showFragment(context, subLayout);
    }

    private void showFragment(Context context, String subLayout) {
        BaseNdefFragment fragment;
        // Each case string becomes the fragment's tag below, and onWriteClick switches on that tag
        // to cast the fragment back, so both switches must list the same strings. Four fragment
        // types receive the context through setAppContext and four through setContext.
        switch (subLayout) {
            case "fragment_launch_app": {
                NdefAppFragment appFragment = new NdefAppFragment();
                fragment = appFragment;
                appFragment.setAppContext(context);
                break;
            }
            case "fragment_email": {
                NdefEmailFragment emailFragment = new NdefEmailFragment();
                fragment = emailFragment;
                emailFragment.setAppContext(context);
                break;
            }
            case "fragment_text": {
                TextWriteFragment textFragment = new TextWriteFragment();
                fragment = textFragment;
                textFragment.setContext(context);
                break;
            }
            case "fragment_phone": {
                NdefPhoneFragment phoneFragment = new NdefPhoneFragment();
                fragment = phoneFragment;
                phoneFragment.setAppContext(context);
                break;
            }
            case "fragment_vcard": {
                VCardWriteFragment vcardFragment = new VCardWriteFragment();
                fragment = vcardFragment;
                vcardFragment.setContext(context);
                break;
            }
            case "fragment_geo": {
                NdefGeoFragment geoFragment = new NdefGeoFragment();
                fragment = geoFragment;
                geoFragment.setAppContext(context);
                break;
            }
            case "fragment_sms": {
                SmsWriteFragment smsFragment = new SmsWriteFragment();
                fragment = smsFragment;
                smsFragment.setContext(context);
                break;
            }
            case "fragment_url": {
                UrlWriteFragment urlFragment = new UrlWriteFragment();
                fragment = urlFragment;
                urlFragment.setContext(context);
                break;
            }
            default:
                fragment = null;
                break;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in the container, so only one input
        // form exists at a time and findFragmentById in onWriteClick returns it.
        fragmentTransaction.replace(ViewResourceIds.ndefFragmentContainer, fragment, subLayout);
        fragmentTransaction.commit();
    }

    private void loadPreferences() {
        SharedPreferences sdm_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        sdm_prefs.getString("ndef_text_pref", "");
        // The offset is kept as the raw edit-text string, defaulting to "0"; it is only parsed
        // when writing.
        String strOffset = sdm_prefs.getString("edtOffset", "0");
        if (editText != null) {
            editText.setText(strOffset);
        }
        String strNdefType = sdm_prefs.getString("ndef_type_pref", "");
        String[] strArr = NDEF_TYPES;
        // The default "" is not in NDEF_TYPES, so on first run the spinner keeps its initial
        // position; a stored name is turned back into its index, e.g. "SMS" gives 3.
        if (Arrays.asList(strArr).contains(strNdefType)) {
            spinner.setSelection(Arrays.asList(strArr).indexOf(strNdefType));
        }
    }

    private void savePreferences() {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Stores the display name rather than the position, which is what loadPreferences matches
        // against NDEF_TYPES.
        prefsEditor.putString("ndef_type_pref", spinner.getSelectedItem().toString());
        if (editText != null) {
            prefsEditor.putString("edtOffset", editText.getText().toString());
        }
        // commit writes synchronously, so the values are stored before onPause returns.
        prefsEditor.commit();
    }

    /**
     * Any unparsable text falls back to 1 rather than the stored default of 0: "12" gives 12,
     * while "", "abc" or "1.5" give 1. Values beyond int range also fail to parse and give 1.
     */
    public static Integer parseOffset(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void onWriteClick(View view) {
        byte[] ndefBytes;
        Fragment frag = getSupportFragmentManager().findFragmentById(ViewResourceIds.ndefFragmentContainer);
        // Throws NullPointerException if no fragment has been placed in the container yet.
        Objects.requireNonNull(frag);
        String subLayout = frag.getTag();
        switch (subLayout) {
            case "fragment_launch_app":
                ndefBytes = ((NdefAppFragment) frag).getNdefBytes();
                break;
            case "fragment_phone":
                ndefBytes = ((NdefPhoneFragment) frag).getNdefBytes();
                break;
            case "fragment_url":
                ndefBytes = ((UrlWriteFragment) frag).getNdefBytes();
                break;
            case "fragment_text":
                ndefBytes = ((TextWriteFragment) frag).getNdefBytes();
                break;
            case "fragment_geo":
                ndefBytes = ((NdefGeoFragment) frag).getNdefBytes();
                break;
            case "fragment_vcard":
                ndefBytes = ((VCardWriteFragment) frag).getNdefBytes();
                break;
            case "fragment_sms":
                ndefBytes = ((SmsWriteFragment) frag).getNdefBytes();
                break;
            case "fragment_email":
                ndefBytes = ((NdefEmailFragment) frag).getNdefBytes();
                break;
            default:
                ndefBytes = null;
                break;
        }
        // Only a non-null byte array ends the activity; a null from a fragment or an unmatched tag
        // keeps the screen open so the user can correct the input.
        if (ndefBytes != null) {
            putDataToIntent(ndefBytes, parseOffset(editText.getText().toString()));
            finish();
        } else {
            SdmHandler.logger.log("WriteNDEFActivity Can't create NDEF message2\n");
            ToastHelper.showResMessage(this, StringIds.ndefCreateFailed, 0);
        }
    }

    /**
     * Puts the message under "ndefData" and the offset under "offset" with RESULT_OK. It only sets
     * the result, so the caller must still finish for it to be delivered.
     */
    private void putDataToIntent(byte[] ndefMessageBytes, int offset) {
        SdmHandler.logger.log("WriteNDEFActivity putDataToIntent \n");
        SdmHandler.logger.logBytes(ndefMessageBytes);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ndefData", ndefMessageBytes);
        returnIntent.putExtra("offset", offset);
        setResult(Activity.RESULT_OK, returnIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWriteNdef);
        editText = (EditText) findViewById(ViewResourceIds.ndefOffsetEdit);
        spinner = (Spinner) findViewById(ViewResourceIds.ndefTypeSpinner);
        // The adapter displays NDEF_TYPES directly, so spinner positions equal indexes into that
        // array.
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, NDEF_TYPES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override 
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Compares the chosen name with each array entry in turn; the branches cover all
                // eight entries, so every position opens a fragment.
                String[] strArr = NDEF_TYPES;
                String str = strArr[pos];
                if (str.equals(strArr[0])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_url");
                } else if (str.equals(strArr[1])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_text");
                } else if (str.equals(strArr[2])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_phone");
                } else if (str.equals(strArr[3])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_sms");
                } else if (str.equals(strArr[4])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_geo");
                } else if (str.equals(strArr[5])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_email");
                } else if (str.equals(strArr[6])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_launch_app");
                } else if (str.equals(strArr[7])) {
                    launchFragment(WriteNDEFActivity.this, WriteNDEFActivity.this, "fragment_vcard");
                }
            }

            @Override 
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        loadPreferences();
        // Shows the text form right away so the container is not empty before any selection
        // callback arrives.
        showFragment(this, "fragment_text");
        WriteNDEFActivity outerThis = this;
        button = (Button) findViewById(ViewResourceIds.writeNdefButton);
        button.setOnClickListener(view -> outerThis.onWriteClick(view));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the last type and offset even when a successful write closes
        // the activity, since finishing also passes through onPause.
        savePreferences();
    }
}
