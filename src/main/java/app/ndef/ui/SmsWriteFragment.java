/*
 * Builds an NDEF URI record of the form sms:<phone>?body=<encoded text> from two input fields and
 * returns its bytes, either bare or TLV-wrapped. onCreateView creates the two fields and fills
 * them from the default SharedPreferences. onPause writes them back, and onDestroyView releases
 * them. The fields are static, so every instance of this fragment shares the last pair created.
 */
package app.ndef.ui;

import app.bluetoothutil.ToastHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;
import app.config.SdmHandler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class SmsWriteFragment extends BaseNdefFragment {

	/**
	 * Static, so it outlives the view; onDestroyView nulls both fields again.
	 */
	static EditText smsBodyField;
	static EditText phoneField;

	/**
	 * Returns null on every failure: an empty field, a phone number that fails Patterns.PHONE, or
	 * an exception from record creation. For the non-failure path, raw true gives the bare record
	 * bytes and raw false gives them wrapped by NdefTlvWriter.
	 */
	@Override
	public byte[] buildNdefBytes(boolean raw) {

		if(phoneField != null && phoneField.getText().toString().length() > 0 &&
				smsBodyField != null && smsBodyField.getText().toString().length() > 0) {
			if (Patterns.PHONE.matcher(phoneField.getText().toString()).matches()) {
				
				try {
					// Only the body is percent-encoded, so "hi there" becomes "hi%20there". The
					// phone number goes in as typed, having already passed Patterns.PHONE.
					NdefRecord smsRecord = NdefRecordFactory.createRecord(appContext, NdefRecordFactory.RecordType.UriRecord, ("sms:" + phoneField.getText().toString() + "?body=" + Uri.encode(smsBodyField.getText().toString())).getBytes(StandardCharsets.UTF_8), null);
					if (raw) {
						return smsRecord.toByteArray();
					} else {
						return NdefTlvWriter.wrapInTlv(smsRecord.toByteArray());
					}
				} catch (UnsupportedEncodingException e) {
					SdmHandler.logger.error("NDEF SMS prepareNdefByteArray Unsupported character set %s\n", e.toString());
				} catch (Exception e) {
					SdmHandler.logger.error("NDEF SMS prepareNdefByteArray Exception %s\n", e.toString());
				}
				
			} else {
				SdmHandler.logger.warn("WriteNDEFActivity NDEF SMS phone number not correct\n");
				ToastHelper.showMessage(appContext, "Phone number field not correct", Toast.LENGTH_LONG);
			}
		} else {
			ToastHelper.showMessage(appContext, "Please fill in all fields", Toast.LENGTH_LONG);
		}
		return null;
	}

	/**
	 * Load default values on phone number and sms body
	 */
	void loadPrefs() {
		// requireActivity throws when the fragment is not attached, so this must run while
		// attached.
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
		phoneField.setText(mPrefs.getString("ndef_sms_phone", ""));
		smsBodyField.setText(mPrefs.getString("ndef_sms_text", ""));
	}

	/**
	 * Save default values on phone number and sms body
	 */
	void savePrefs() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putString("ndef_sms_phone", phoneField.getText().toString());
		mEditor.putString("ndef_sms_text", smsBodyField.getText().toString());
		// commit writes synchronously before returning, so the values are stored by the time
		// onPause continues.
		mEditor.commit();
	}

	public void setContext(Context context) {
		appContext = context;
	}

	@Override
	public void onPause() {
		// Saving comes before super.onPause so the text is read while the fields still exist.
		savePrefs();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The fields are cleared only when phoneField's parent is this instance's root view. A
		// newer instance that has already replaced the static fields keeps its own.
		if (phoneField != null && phoneField.getParent() == getView()) {
			phoneField = null;
			smsBodyField = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// The whole view is built in code: a vertical layout holding the phone field above the
		// body field.
		LinearLayout mLinLayout = new LinearLayout(appContext);
		mLinLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLinLayout.setOrientation(LinearLayout.VERTICAL);

		phoneField = new EditText(this.getActivity());
		phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneField.setHint("Type phone number here");
		smsBodyField = new EditText(this.getActivity());
		smsBodyField.setInputType(InputType.TYPE_CLASS_TEXT);
		smsBodyField.setHint("Type SMS body");
		phoneField.requestFocus();

		mLinLayout.addView(phoneField);
		mLinLayout.addView(smsBodyField);

		// This runs after both fields exist, because loadPrefs dereferences them without checks.
		loadPrefs();

		return mLinLayout;
	}
}
