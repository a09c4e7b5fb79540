/*
 * Assembles a vCard 2.1 text from four input fields and wraps it as an NDEF MIME record of type
 * text/vcard. The record bytes are returned bare or TLV-wrapped. Unlike the SMS fragment, the
 * fields are per instance. onCreateView builds them and restores their values from the default
 * SharedPreferences, and onPause stores them again under four keys.
 */
package app.ndef.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;
import app.config.SdmHandler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class VCardWriteFragment extends BaseNdefFragment {
	
	/**
	 * Per instance; buildNdefBytes and the preference methods use them without
	 * null checks, so onCreateView must have run first.
	 */
	EditText nameField;
	EditText emailField;
	EditText addressField;
	EditText phoneField;
	
	/**
	 * No field is validated. An empty field still produces its property line, e.g. an empty email
	 * gives "EMAIL:". Null is returned only when record creation throws.
	 */
	@Override
	public byte[] buildNdefBytes(boolean raw) {
		
		// Properties are separated by a bare '\n'. Their order is fixed: N, EMAIL, ADR, TEL, then
		// END:VCARD.
		String VCardString = "BEGIN:VCARD\nVERSION:2.1\nN:";
		VCardString += nameField.getText().toString() + '\n';
		VCardString += "EMAIL:" + emailField.getText().toString() + '\n';
		VCardString += "ADR:" + addressField.getText().toString() + '\n';
		VCardString += "TEL:" + phoneField.getText().toString() + '\n';		
		VCardString += "END:VCARD";
		try {
			// The MIME type is passed as the last argument, where the text and URI fragments pass
			// null.
			NdefRecord vcardRecord = NdefRecordFactory.createRecord(appContext, NdefRecordFactory.RecordType.MimeRecord, VCardString.getBytes(StandardCharsets.UTF_8), "text/vcard");
			if (raw) {
				return vcardRecord.toByteArray();
			} else {
				return NdefTlvWriter.wrapInTlv(vcardRecord.toByteArray());
			}
		} catch (UnsupportedEncodingException e) {
			SdmHandler.logger.error("prepareNdefByteArray Unsupported character set %s\n", e.toString());
		} catch (Exception e) {
			SdmHandler.logger.error("prepareNdefByteArray Exception %s\n", e.toString());
		}
		return null;
	}

	/**
	 * Load default VCARD values
	 */
	void loadVCard() {
		// Uses getActivity rather than requireActivity, and dereferences the result directly.
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
		nameField.setText(mPrefs.getString("ndef_vcard_name", ""));
		emailField.setText(mPrefs.getString("ndef_vcard_mail", ""));
		addressField.setText(mPrefs.getString("ndef_vcard_address", ""));
		phoneField.setText(mPrefs.getString("ndef_vcard_phone", ""));
	}

	/**
	 * Save default VCARD values
	 */
	void saveVCard() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putString("ndef_vcard_name", nameField.getText().toString());
		mEditor.putString("ndef_vcard_mail", emailField.getText().toString());
		mEditor.putString("ndef_vcard_address", addressField.getText().toString());
		mEditor.putString("ndef_vcard_phone", phoneField.getText().toString());
		// commit writes all four keys in one synchronous call.
		mEditor.commit();
	}

	public void setContext(Context context) {
		appContext = context;
	}

    @Override
    public void onPause() {
		// Saving comes before super.onPause so the four fields are read while they still exist.
		saveVCard();
		super.onPause();
	}

	@Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
    	
        // The layout and every field are created on appContext, the context that setContext
        // stores.
        LinearLayout mLinLayout = new LinearLayout(appContext);
        mLinLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLinLayout.setOrientation(LinearLayout.VERTICAL);
        
        nameField = new EditText(appContext);
        nameField.setInputType(InputType.TYPE_CLASS_TEXT);
        nameField.setHint("Type name");
        // Focus goes to the name field, the first one in the layout.
        nameField.requestFocus();
        
        emailField = new EditText(appContext);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setHint("Type email");
        
        addressField = new EditText(appContext);
        addressField.setInputType(InputType.TYPE_CLASS_TEXT);
        addressField.setHint("Type address");
        
        phoneField = new EditText(appContext);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneField.setHint("Type phone");
        
        // The order the views are added sets the on-screen order, which matches the property order
        // in the vCard.
        mLinLayout.addView(nameField);
        mLinLayout.addView(emailField);
        mLinLayout.addView(addressField);
        mLinLayout.addView(phoneField);
        
        // Called last, because loadVCard writes into all four fields without null checks.
        loadVCard();
        
        return mLinLayout;
    }
	
}
