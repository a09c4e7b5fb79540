/*
 * Writes a phone number as a tel: URI inside an NDEF URI record, using the history spinner of
 * NdefHistoryFragment under the format "phone". onCreateView extends the base layout, restores the
 * last number, then loads the phone history; each accepted new number is added to that history.
 * onPause saves the field, and buildNdefBytes returns the record bytes, raw for emulation or
 * passed through NdefTlvWriter.wrapInTlv otherwise.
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

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import app.config.SdmHandler;
import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;

public class NdefPhoneFragment extends NdefHistoryFragment {

    /**
     * Returns null with a toast for an empty or non-matching number, and null after a log line if
     * building the record throws.
     */
    @Override
    public byte[] buildNdefBytes(boolean isEmulationMode) {

        byte[] button1ByteArray = null;
        byte[] ndefMessage = null;
        if (inputField != null && inputField.getText().toString().length() > 0) {
            // The whole text must match the phone pattern.
            if (Patterns.PHONE.matcher(inputField.getText().toString()).matches() == false) {
                SdmHandler.logger.log("WriteNDEFActivity URL not correct Please enter correct URL\n");
                ToastHelper.showMessage(appContext, "Phone number field not correct", Toast.LENGTH_LONG);
                return ndefMessage;
            }

            // getPosition gives -1 when the number is not yet listed, so each number is stored
            // only once, and the reload then shows it. Nothing is saved if loadHistory never built
            // an adapter.
            if (historyAdapter != null && historyAdapter.getPosition(inputField.getText().toString()) == -1) {
                saveHistory(inputField.getText().toString(), "phone");
                loadHistory("phone");
            }

            try {
                // The text is appended as typed after tel:, so input 5551234 gives tel:5551234,
                // encoded as UTF-8.
                NdefRecord record = NdefRecordFactory.createRecord(appContext, NdefRecordFactory.RecordType.UriRecord, ("tel:" + inputField.getText().toString()).getBytes(StandardCharsets.UTF_8), null);
                button1ByteArray = record.toByteArray();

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
            ToastHelper.showMessage(appContext, "Phone number field is empty!", Toast.LENGTH_LONG);
        }

        return ndefMessage;
    }

    /**
     * A missing key gives an empty field.
     */
    void loadPhoneNumber() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        inputField.setText(preferences.getString("ndef_phone_number", ""));
    }

    @Override
    public void onPause() {
        savePhoneNumber();
        super.onPause();
    }
    /**
     * Keeps only the last number under one key; the history table holds the earlier ones.
     */
    void savePhoneNumber() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();

        //
        // store all values from edit text fields
        //
        editor.putString("ndef_phone_number", inputField.getText().toString());
        editor.commit(); // commit changes
    }

    /**
     * Sets the static context shared by every BaseNdefFragment subclass.
     */
    public void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
        )
    {
        // The base builds the fields and opens the history database, so inputField and historyDb
        // exist below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inputField.setInputType(InputType.TYPE_CLASS_PHONE);
        inputField.setHint("Type phone number here");
        inputField.requestFocus();
        // The restored number goes in before loadHistory so the spinner can select the matching
        // entry. If none matches, the last entry is selected and the base listener copies it into
        // the field.
        loadPhoneNumber();
        loadHistory("phone");
        return view;
    }

}
