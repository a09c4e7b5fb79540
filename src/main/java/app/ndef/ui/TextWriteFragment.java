/*
 * Builds an NDEF text record from a single input field and returns its bytes, either bare or
 * TLV-wrapped. The input field and the history list come from NdefHistoryFragment. Each new
 * non-empty text is added to the "text" history before the record is built. The text is restored
 * from the default SharedPreferences when the view is created and saved on pause.
 */
package app.ndef.ui;

import app.bluetoothutil.ToastHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;
import app.config.SdmHandler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class TextWriteFragment extends NdefHistoryFragment {

	/**
	 * Returns null for an empty field or when record creation throws. Otherwise raw chooses
	 * between bare record bytes and the TLV-wrapped form.
	 */
	@Override
	public byte[] buildNdefBytes(boolean raw) {

		if (inputField != null && inputField.getText().toString().length() > 0) {

			/** Add text to history */
			if (historyAdapter != null && historyAdapter.getPosition(inputField.getText().toString()) == -1) {
				saveHistory(inputField.getText().toString(), "text");
				loadHistory("text");
			}

			try {
				NdefRecord textRecord = NdefRecordFactory.createRecord(appContext, NdefRecordFactory.RecordType.TextRecord, inputField.getText().toString().getBytes(StandardCharsets.UTF_8), null);
				if (raw) {
					return textRecord.toByteArray();
				} else {
					return NdefTlvWriter.wrapInTlv(textRecord.toByteArray());
				}
			} catch (UnsupportedEncodingException e) {
				SdmHandler.logger.error("prepareNdefByteArray Unsupported character set %s\n", e.toString());
			} catch (Exception e) {
				SdmHandler.logger.error("prepareNdefByteArray Exception %s\n", e.toString());
			}
		} else {
			ToastHelper.showMessage(appContext, "Please fill text field", Toast.LENGTH_LONG);
		}
		return null;
	}

	@Override
	public void onPause() {
		// Saving comes before super.onPause so the field is read while it still exists.
		saveText();
		super.onPause();
	}

	/**
	 * Load default text value
	 */
	void loadText() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
		inputField.setText(mPrefs.getString("ndef_text", ""));
	}

	/**
	 * Save default text value
	 */
	void saveText() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putString("ndef_text", inputField.getText().toString());
		// commit stores the value synchronously under "ndef_text".
		mEditor.commit();
	}

	public void setContext(Context context) {
		appContext = context;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// inputField is touched only after super.onCreateView returns the base layout.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		inputField.setInputType(InputType.TYPE_CLASS_TEXT);

		inputField.setHint("Type text here");
		inputField.requestFocus();

		// The stored text is loaded before the history, so the field starts with the last value
		// typed.
		loadText();
		loadHistory("text");

		return v;
	}
}
