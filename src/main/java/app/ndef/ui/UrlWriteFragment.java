/*
 * Validates a URL typed into the history fragment's input field, records it in the "url" history
 * and builds an NDEF URI record from it. If no scheme is given, one is added first. getNdefBytes
 * always asks for the TLV-wrapped form. buildNdefBytes(true) still gives the bare record. The
 * field text is loaded from and saved to the default SharedPreferences around the view's lifetime.
 */
package app.ndef.ui;

import app.bluetoothutil.ToastHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;
import app.config.SdmHandler;
import ui.StringIds;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class UrlWriteFragment extends NdefHistoryFragment {

	/**
	 * This default path passes raw false, so callers using it get NdefTlvWriter's wrapping.
	 */
	@Override
	public byte[] getNdefBytes() {
		return buildNdefBytes(false);
	}

	/**
	 * Returns null when the field is empty, fails Patterns.WEB_URL, or record creation throws.
	 */
	@Override
	public byte[] buildNdefBytes(boolean raw) {

		if (inputField != null && inputField.getText().toString().length() > 0) {
			if (Patterns.WEB_URL.matcher(inputField.getText().toString()).matches()) {
				
				/** Add URL to history */
				if (historyAdapter != null && historyAdapter.getPosition(inputField.getText().toString()) == -1) {
					saveHistory(inputField.getText().toString(), "url");
					loadHistory("url");
				}
				try {
					// Typed text without a scheme, e.g. "example.com", gets "http://" before it is
					// passed to createRecord.
					String url = inputField.getText().toString();
					if (!url.matches("(?s)^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
						url = "http://" + url;
					}
					NdefRecord urlRecord = NdefRecordFactory.createRecord(appContext, NdefRecordFactory.RecordType.UriRecord, url.getBytes(StandardCharsets.UTF_8), null);
					if (raw) {
						return urlRecord.toByteArray();
					} else {
						return NdefTlvWriter.wrapInTlv(urlRecord.toByteArray());
					}
				} catch (UnsupportedEncodingException e) {
					SdmHandler.logger.error("prepareNdefByteArray Unsupported character set %s\n", e.toString());
				} catch (Exception e) {
					SdmHandler.logger.error("prepareNdefByteArray Exception %s\n", e.toString());
				}
			} else {
				SdmHandler.logger.warn("WriteNDEFActivity URL not correct Please enter correct URL\n");
				ToastHelper.showResMessage(appContext, StringIds.invalid_url, Toast.LENGTH_LONG);
			}
		} else {
			ToastHelper.showMessage(appContext, "URL field is empty!", Toast.LENGTH_LONG);
		}
		return null;
	}

	@Override
	public void onPause() {
		// Saving comes before super.onPause so inputField is read while it still exists.
		saveUrl();
		super.onPause();
	}

	/**
	 * Load default URL
	 */
	void loadUrl() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
		inputField.setText(mPrefs.getString("ndef_url", ""));
	}

	/**
	 * Save default URL
	 */
	void saveUrl() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putString("ndef_url", inputField.getText().toString());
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

		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The URI variation on the text class asks the keyboard for URL-friendly keys.
		inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

		inputField.setHint("Type Url here");
		inputField.requestFocus();

		// The stored URL fills the field before the "url" history is loaded into the adapter.
		loadUrl();
		loadHistory("url");

		return v;
	}
}
