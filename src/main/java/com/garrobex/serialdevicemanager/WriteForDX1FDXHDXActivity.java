/*
 * Collects a country code, a national id, a bit status and an optional data block. It checks their
 * lengths and, for a connected device of type 32, returns them to the caller as one
 * underscore-joined string in the result intent. The fields are prefilled from the default shared
 * preferences on create and saved back on destroy. The result defaults to RESULT_CANCELED.
 * onCreate and onDestroy notify CallbackSender with a matching pair of show and hide calls.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.ToastHelper;
import app.config.CallbackSender;
import app.config.SdmHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class WriteForDX1FDXHDXActivity extends MainBroadcastActivity {

    EditText countryCodeEdit;
    EditText nationalIdEdit;
    EditText bitStatusEdit;
    EditText dataBlockEdit;
    EditText transponderTypeEdit;
    ProgressDialog progressDialog;
    String connectedAddress;
    String connectedName;
    int connectedType = 0;
    int lastType = -1;
    private static boolean foreground;

    /**
     * The first three fields must be non-empty, and then must be exactly 3, 12 and 1 characters
     * long. The data block may be empty, but if it is not, it must be 6 characters. The first
     * check that fails shows a toast and returns. Input that passes for any connected type other
     * than 32 sets no result and does not finish.
     */
    private void submitWrite(View v) {
        String sISOCountryCode = countryCodeEdit.getText().toString();
        String sNationalId = nationalIdEdit.getText().toString();
        String sATABit = bitStatusEdit.getText().toString();
        String sAdditionalData = dataBlockEdit.getText().toString();
        Intent i = new Intent();

        if (sISOCountryCode.length() > 0 && sNationalId.length() > 0 && sATABit.length() > 0 ) {
            // validate input lengths
            if (sISOCountryCode.length() != 3) {
                ToastHelper.showResMessage(getApplicationContext(), StringIds.countryCodeLengthError, Toast.LENGTH_LONG);
                return;
            } else if (sNationalId.length() != 12) {
                ToastHelper.showResMessage(getApplicationContext(), StringIds.nationalIdLengthError, Toast.LENGTH_LONG);
                return;
            } else if (sATABit.length() != 1) {
                ToastHelper.showMessage(getApplicationContext(), "Must enter bit status", Toast.LENGTH_LONG);
                return;
            } else if (!sAdditionalData.isEmpty()) {
                if (sAdditionalData.length() != 6) {
                    ToastHelper.showMessage(getApplicationContext(), "Data block not 6 chars", Toast.LENGTH_LONG);
                    return;
                }
            }
            // 32: idChamp DX1 device type
            if (connectedType == 32) {
                SdmHandler.logger.log("SCANNER_IDCHAMP_DX1 do send write tag\n");
                // Example: "999", "123456789012", "1" and "ABCDEF" give
                // "999_123456789012_1_ABCDEF_1". Without a data block they give
                // "999_123456789012_1_1".
                String tokenData = sISOCountryCode + "_" + sNationalId + "_" + sATABit + "_";
                if (!sAdditionalData.isEmpty()) {
                    tokenData += sAdditionalData + "_";
                }
                tokenData += "1";
                i.putExtra("com.garrobex.serialdevicemanager.bt_message_data", tokenData);
                setResult(RESULT_OK, i);
                finish();
            }
        } else {
            ToastHelper.showMessage(getApplicationContext(), "Error: field(s) empty", Toast.LENGTH_LONG);
            return;
        }
    }

    // load and save preferences methods. load on activity create. save on activity destroy
    public void loadPreferences() {
        // Missing keys fall back to "999", "1", "000000" and "0". The national id starts empty, so
        // on first use it must be typed before a write passes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        countryCodeEdit.setText(prefs.getString("edtCountryCode", "999"));
        nationalIdEdit.setText(prefs.getString("edtNationalID", ""));
        bitStatusEdit.setText(prefs.getString("edtNBitStatus", "1"));
        dataBlockEdit.setText(prefs.getString("edtDataBlock","000000"));
        transponderTypeEdit.setText(prefs.getString("edtTransponderType","0"));
    }

    public void savePreferences() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("edtCountryCode", countryCodeEdit.getText().toString());
        editor.putString("edtNationalID", nationalIdEdit.getText().toString());
        editor.putString("edtNBitStatus", bitStatusEdit.getText().toString());
        editor.putString("edtDataBlock", dataBlockEdit.getText().toString());
        editor.putString("edtTransponderType", transponderTypeEdit.getText().toString());
        // commit writes synchronously while the activity is being destroyed.
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.logger.log("WriteTagActivity\n");
        setContentView(LayoutIds.activityWriteDx1FdxHdx);
        countryCodeEdit = (EditText) findViewById(ViewResourceIds.editCountryCode);
        nationalIdEdit = (EditText) findViewById(ViewResourceIds.editNationalId);
        bitStatusEdit = (EditText) findViewById(ViewResourceIds.editBitStatus);
        dataBlockEdit = (EditText) findViewById(ViewResourceIds.editDataBlock);
        transponderTypeEdit = (EditText) findViewById(ViewResourceIds.editTransponderType);

        loadPreferences();

        Intent intent = getIntent();
        connectedAddress = intent.getStringExtra("connected_device_address");
        connectedName = intent.getStringExtra("connected_device_name");
        // Defaults to 0 when the extra is absent, which is never 32, so the write button then
        // produces no result.
        connectedType = intent.getIntExtra("connected_device_type",0);

        Button writeButton = (Button) findViewById(ViewResourceIds.buttonWriteTag);
        writeButton.setOnClickListener(this::submitWrite);

        // Stays the result unless submitWrite replaces it for a type-32 device.
        setResult(RESULT_CANCELED);

        foreground = true;
        // Matched by sendShowActivity(4, 0) in onDestroy.
        CallbackSender.getInstance().sendShowActivity(4, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // save preferences every time the activity closes
        savePreferences();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        foreground = false;
        CallbackSender.getInstance().sendShowActivity(4, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        foreground = true;
    }
}
