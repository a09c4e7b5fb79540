/*
 * Takes a hex AFI value typed by the user, sends it to the connected device through the shared
 * DeviceHandler, and reports whether the write worked. The write button parses the text into one
 * byte, and writeAfi shows a spinner before handing the byte to deviceHandler.writeAfi. The
 * outcome arrives later as a local "write_afi_result" broadcast, which resultReceiver gets only
 * while the activity is resumed. That broadcast hides the spinner and opens a success or failure
 * dialog. The typed text is restored from private preferences on create and written back on
 * destroy.
 */
package com.garrobex.serialdevicemanager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;

import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

public class WriteAfiActivity extends MainBroadcastActivity {

    String afiString = "91";
    byte afiByte = 0;
    String connectedAddress = "";
    EditText afiEditText;
    static private boolean active = false;
    ProgressDialog progressDialog;

    // EVENT_WRITE_AFI_RESULT
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores other actions. If the "writeresult" extra is missing, it reads as 0, which
            // showWriteAfiResult reports as success.
            if ("write_afi_result".equals(intent.getAction())) {
                String address = intent.getStringExtra("device_address");
                int result = intent.getIntExtra("writeresult", 0);
                SdmHandler.logger.logFormatted("WriteAfiActivity.EVENT_WRITE_AFI_RESULT[%s]: %d\n", address, result);
                dispatchWriteResult(WriteAfiActivity.this, result);
            }
        }
    };

    static void dispatchWriteResult(WriteAfiActivity instance, int result) {
        instance.showWriteAfiResult(result);
    }

    /**
     * Zero means success and any other value, for example 1 or -1, shows the failure text. The
     * dialog cannot be cancelled, so the user must press Ok, whose listener adds nothing beyond
     * the default dismissal.
     */
    private void showWriteAfiResult(int result) {
        hideProgress();
        SdmHandler.logger.logFormatted("WriteAfiActivity.showWriteAFIResult: %d\n", result);

        // Show an alert dialog to indicate success or failure of the write operation
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(WriteAfiActivity.this);
        if (result == 0) {
            builder.setMessage("Write AFI successful");
        } else {
            builder.setMessage("Write AFI failed");
        }
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // show progress dialog. dismiss first if a dialog already showing
    private void showProgress(String title, String message) {
        // Dismisses a dialog that is still showing so that two spinners never stack. The field
        // then holds only the newest dialog.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling only dismisses the spinner. If the result broadcast still arrives while the
        // activity is resumed, it opens the result dialog.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                progressDialog.dismiss();
            }
        });
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        SdmHandler.logger.logFormatted("WriteAfiActivity.startProgress: Title:%s Message:%s\n",title, message);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so it can be called on every
     * result.
     */
    private void hideProgress() {
        SdmHandler.logger.log("WriteAfiActivity.stopProgress\n");
        if (progressDialog!=null) {
            if (progressDialog.isShowing()) {
                SdmHandler.logger.log("WriteTagActivity.stopProgress. stopped\n");
                progressDialog.dismiss();
            }
        }
    }

    /**
     * If there is no handler, shows an error and no spinner, so nothing is left waiting for a
     * broadcast. The spinner is shown before the write call, so a quick result finds it showing
     * and hides it.
     */
    public void writeAfi(String connectedAddress, byte afi) {
        DeviceHandler deviceHandler = DeviceManagerHolder.getInstance().getDeviceHandler();

        if (deviceHandler == null) {
            showError("Internal SDM error");
            return;
        }
        SdmHandler.logger.logFormatted("WriteAfiActivity.writeAfi: 0x%X\n",afi);

        showProgress("Write AFI", "Waiting...");

        deviceHandler.writeAfi(connectedAddress, afi);
    }
    
    /**
     * Returns an empty string when nothing is stored, leaving the field blank.
     */
    public void loadStoredAfi() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("SDM-prefs",Context.MODE_PRIVATE);
        String afiStr = prefs.getString("stored_afi","");
        afiEditText.setText(afiStr);
    }

    public void saveStoredAfi() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE).edit();
        editor.putString("stored_afi", afiEditText.getText().toString());
        // commit writes synchronously before onDestroy returns.
        editor.commit();
    }

    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.logger.log("WriteAfiActivity\n");
        setContentView(LayoutIds.activityWriteAfi);

        afiEditText = (EditText) findViewById(ViewResourceIds.editAfi);

        // load stored AFI 
        loadStoredAfi();

        Intent intent = getIntent();
        connectedAddress = intent.getStringExtra("connected_device_address");

        Button writeAfiButton = (Button) findViewById(ViewResourceIds.buttonWriteAfi);
        writeAfiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // read the AFI hex value
                afiString = afiEditText.getText().toString();
                SdmHandler.logger.logFormatted("WriteAfiActivity.btnWriteAfi: %s\n", afiString);

                // Prefixing "0x" makes Integer.decode read the text as hex. For example, "91"
                // gives 145, which is stored as the byte -111 with the same bit pattern 0x91.
                // Empty text becomes "0x" and throws, and "-5" becomes "0x-5" and throws, so both
                // get the non-hex error.
                try {

                    // parse AFI 
                    int decadeValue = Integer.decode("0x" + afiString);
                    // Rejects values above one byte, for example "1FF" = 511.
                    if (decadeValue > 0xFF) {
                        SdmHandler.logger.log("WriteAfiActivity value out of range\n");
                        showError("Error: Value must be between 00 and FF");
                        return;
                    }
                    afiByte = (byte) decadeValue;
                } catch (NumberFormatException ex) {
                    SdmHandler.logger.log("WriteAfiActivity NumberFormatException\n");
                    showError("Error: Non-HEX chars in value");
                    return;
                }
                writeAfi(connectedAddress, afiByte);
            }
        });

        // The caller sees a cancelled result, since no other result is set in this code.
        setResult(RESULT_CANCELED);
        active = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog so no window is left attached to a destroyed activity, then saves
        // whatever text the field holds.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        saveStoredAfi();

        active = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;

        IntentFilter resultFilter = new IntentFilter("write_afi_result");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, resultFilter);
    }
}
