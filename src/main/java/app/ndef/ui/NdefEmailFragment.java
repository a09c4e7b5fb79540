/*
 * Collects an email address, subject and body, and encodes them as a mailto URI inside an NDEF URI
 * record. onCreateView creates the three fields and restores their saved text, and onPause saves
 * them back under separate preference keys. buildNdefBytes validates the address, assembles the
 * URI and returns the record bytes, raw for emulation or passed through NdefTlvWriter.wrapInTlv
 * otherwise.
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

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import app.config.SdmHandler;
import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;

public class NdefEmailFragment extends BaseNdefFragment {

    /**
     * Per instance; buildNdefBytes reads the fields of this instance's view.
     */
    EditText emailField;
    /**
     * Subject and body are optional; an empty one adds nothing to the URI.
     */
    EditText subjectField;
    EditText bodyField;

    @Override
    public byte[] buildNdefBytes(boolean isEmulationMode) {

        // Returns null after a toast for an empty or invalid address, and null after a log line if
        // building the record throws.
        byte[] button1ByteArray = null;
        byte[] ndefMessage = null;

        //
        // The fields only exist once the view has been created.
        //
        if (emailField != null && emailField.getText().toString().length() > 0) {

            // The whole text must match the address pattern; a partial match fails.
            if (Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches() == false) {
                SdmHandler.logger.log("WriteNDEFActivity URL not correct Please enter correct URL\n");
                ToastHelper.showMessage(appContext, "address field not correct", Toast.LENGTH_LONG);
                return ndefMessage;
            }

            // Each part goes through Uri.encode, so spaces become %20 and the address separator
            // becomes %40. For example, subject "Hi all" and body "ok" yield
            // mailto:...?subject=Hi%20all&body=ok.
            String emailUrl = "mailto:" + Uri.encode(emailField.getText().toString());
            if (subjectField.getText().toString().isEmpty() == false) {
                emailUrl += "?subject=" + Uri.encode(subjectField.getText().toString());
            }
            // With no subject, the body becomes the first query parameter, as in
            // mailto:...?body=ok.
            if (bodyField.getText().toString().isEmpty() == false) {
                // The address is encoded, so a '?' can only come from the subject part
                emailUrl += (emailUrl.contains("?") ? "&body=" : "?body=") + Uri.encode(bodyField.getText().toString());
            }
            try {
                // The URI string is handed to the factory as UTF-8 bytes with the URI record type.
                NdefRecord record = NdefRecordFactory.createRecord(appContext, NdefRecordFactory.RecordType.UriRecord, emailUrl.getBytes(StandardCharsets.UTF_8), null);
                button1ByteArray = record.toByteArray();

                // Emulation mode returns the bare record bytes; otherwise they pass through
                // NdefTlvWriter.wrapInTlv.
                if (isEmulationMode) {
                    ndefMessage = button1ByteArray;
                }
                else {
                    ndefMessage = NdefTlvWriter.wrapInTlv(button1ByteArray);
                }
            } catch (UnsupportedEncodingException e) {
                SdmHandler.logger.logFormatted("prepareNdefByteArray Unsupported character set %s\n", e.toString());
            } catch (Exception e) {
                SdmHandler.logger.logFormatted("prepareNdefByteArray Exception %s\n", e.toString());
            }
        }
        else {
            ToastHelper.showMessage(appContext, "Email address field is empty!", Toast.LENGTH_LONG);
        }
        return ndefMessage;
    }

    /**
     * Restores each field from its own key, defaulting to empty. It needs the fields to exist, so
     * it runs at the end of onCreateView.
     */
    void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        emailField.setText(preferences.getString("ndef_email_to", ""));
        subjectField.setText(preferences.getString("ndef_email_subject", ""));
        bodyField.setText(preferences.getString("ndef_email_body", ""));
    }

    @Override
    public void onPause() {
        savePreferences();
        super.onPause();
    }

    /**
     * Saves all three fields under their keys and commits synchronously.
     */
    void savePreferences() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();

        //
        // store all values from edit text fields
        //
        editor.putString("ndef_email_to", emailField.getText().toString());
        editor.putString("ndef_email_subject", subjectField.getText().toString());
        editor.putString("ndef_email_body", bodyField.getText().toString());
        editor.commit(); // commit changes
    }

    /**
     * Sets the static context shared by all BaseNdefFragment subclasses, not only this instance.
     */
    public void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Builds the view in code: a vertical LinearLayout holding the address, subject and body
     * fields in that order.
     */
    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
        )
    {
        LinearLayout ll = new LinearLayout(appContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.VERTICAL);

        // The address field uses the email-address input variation, and the subject field uses the
        // email-subject variation.
        emailField = new EditText(getActivity());
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setHint("Type email address here");
        emailField.requestFocus();

        subjectField = new EditText(getActivity());
        subjectField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        subjectField.setHint("Type subject here");

        bodyField     = new EditText(getActivity());
        bodyField.setInputType(InputType.TYPE_CLASS_TEXT);
        bodyField.setHint("Type your message here");

        ll.addView(emailField);
        ll.addView(subjectField);
        ll.addView(bodyField);

        loadPreferences();
        return ll;
    }
}
