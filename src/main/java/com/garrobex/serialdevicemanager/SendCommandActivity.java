/*
 * Lets the user type a message, optionally add a CR LF ending, and return it to the caller as the
 * activity result under the "bt_message_data" extra, with the chosen format, text and CRLF box
 * kept in the "SDM-prefs" shared preferences. It also runs a tag write sequence driven by local
 * broadcasts. A "write_epc_cmode_cmd_response" broadcast closes the progress dialog and then,
 * depending on waitCModeType, either shows the write prompt or a toast. A "write_epc_result"
 * broadcast shows the outcome and offers to restart constant reading. The receiver is only
 * registered between onResume and onPause, so responses that arrive while the screen is in the
 * background are not handled here.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.ToastHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ui.BaseSettingsActivity;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewResourceIds;

import app.config.CallbackSender;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;

import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;

public class SendCommandActivity extends BaseSettingsActivity
        implements AdapterView.OnItemSelectedListener {
    /**
     * Spinner positions index straight into this array, so reordering it changes what each
     * position means and which format is the default (index 0).
     */
    public final static String[] writingFormats = {"HEX", "ASCII", "DEC", "HEX-BINARY"};

    private Spinner formatSpinner = null;
    CheckBox attachCrlf;
    EditText dataInput;
    /**
     * Static, so the last text sent, including any appended CR LF, outlives a single instance of
     * the activity within the process.
     */
    static String lastMessageData = "";
    /**
     * True from onCreate or onResume until onPause or onDestroy.
     */
    private static boolean visible = false;

    String selectedFormat = writingFormats[0];
    String deviceAddress, deviceName;


    /**
     * -1 means no c-mode responses since the last writeTag; each response adds one.
     */
    int cModeResultCount = -1;

    int deviceType = 0;
    ProgressDialog progressDialog;
    /**
     * Stays -1 until sendCmodeCommand sets it. On a response, 0 opens the write prompt, 1 shows a
     * toast, and any other value only closes the progress dialog.
     */
    int waitCModeType = -1;
    String tagId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SdmHandler.logger.print("SendCommandActivity\n");
        setContentView(LayoutIds.activitySendCommand);
        dataInput = (EditText) findViewById(ViewResourceIds.sendDataEdit);
        formatSpinner = (Spinner) findViewById(ViewResourceIds.formatSpinner);
        attachCrlf = (CheckBox) findViewById(ViewResourceIds.attachCrlfCheck);

        Intent intent = getIntent();
        deviceAddress = intent.getStringExtra("connected_device_address");
        deviceName = intent.getStringExtra("connected_device_name");
        deviceType = intent.getIntExtra("connected_device_type", 0);
        // Must run after the views are found, because it writes into attachCrlf and dataInput, and
        // before the spinner is filled, so the stored format picks the first selection.
        loadPreferences();
        // Set selection listeners
        formatSpinner.setOnItemSelectedListener(this);
        // Create format  adapter and add basic format strings
        ArrayAdapter formatAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                writingFormats);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);
        formatSpinner.setSelection(formatAdapter.getPosition(selectedFormat));

        Button sendCmdButton = (Button) findViewById(ViewResourceIds.sendButton);
        sendCmdButton.setOnClickListener(v -> sendResultAndFinish(v));
        // Leaving by back returns RESULT_CANCELED; only sendResultAndFinish replaces it with
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        visible = true;
    }

    private void showCModeResult(int iCModeResult) {
        cModeResultCount++;
        SdmHandler.logger.printf("WriteTagActivity.showCModeResult: iWaitCModeType:%d, iCModeResult: %d\n",
                waitCModeType, cModeResultCount);
        stopProgress();

        if (waitCModeType == 0) {
            showWritePrompt();
        }
        else if (waitCModeType == 1) {
            ToastHelper.showMessage(SendCommandActivity.this, "Constant reading started", Toast.LENGTH_LONG);
        }

    }

   // Write prompt
    void showWritePrompt() {

        // Not cancelable, so the Write button is the only way to close this prompt.
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialog.setMessage ("Reading stopped, put tag in view and tap write");
        alertDialog.setCancelable (false);
        alertDialog.setPositiveButton ("Write",
                (dialog, which) -> onWriteClicked(dialog, which));

        alertDialog.show ();
    }

    // Write
    private void onWriteClicked(DialogInterface dialog, int which) {
        SdmHandler.logger.print("tapWriteEPC.onClick.Write(do send write tag)\n");
        // Posting queues startWriteEpc on the main looper, so the dismiss below runs before the
        // progress dialog opens.
        new Handler(Looper.getMainLooper()).post(() -> {
            startWriteEpc ();
        });
        dialog.dismiss();
    }

    /**
     * Opens a progress dialog and sends the write request; the progress closes when the
     * "write_epc_result" broadcast reaches showWriteEpcResult.
     */
    private void startWriteEpc() {
        showProgress (getString (StringIds.writeProgressTitle),
                getString (StringIds.writeProgressMessage));

        writeTag (deviceAddress, tagId);
        // The rest of this happens in showWriteEpcResult
    }

    // Shows the result of the EPC write and offers to resume reading
    private void showWriteEpcResult(int iWriteResult) {
        stopProgress();

        SdmHandler.logger.printf("WriteTagActivity.showWriteEpcResult: %d\n", iWriteResult);
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Only 0 counts as success; any other value is shown as an error code, for example -3
        // gives "Write EPC failed [error: -3]".
        if (iWriteResult == 0) {
            alertDialog.setMessage ("Write EPC successful, tap continue to enable read");
        }
        else {
            alertDialog.setMessage (String.format ("Write EPC failed [error: %d], tap continue to enable read",
                    iWriteResult));
        }

        alertDialog.setCancelable (false);
        alertDialog.setPositiveButton ("Continue",
                (dialog, which) -> onWriteResultContinue(dialog, which));
        alertDialog.show ();
    }

    // Write result continue
    private void onWriteResultContinue(DialogInterface dialog, int which) {
        SdmHandler.logger.print("WriteTagActivity.showWriteEpcResult. Pressed: Continue\n");
        // Same pattern as onWriteClicked: the dialog is dismissed before the queued reading start
        // runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            startConstantReading ();
        });
        dialog.dismiss();
    }

    private void startConstantReading() {
        // The command is sent first so that waitCModeType is already 1 when the response arrives,
        // and that response then closes this progress dialog and shows a toast.
        sendCmodeCommand (1);
        showProgress ("Constant reading starting", "Waiting");
    }


    /**
     * Used as the cancel listener, so a progress dialog cancelled by the user is dismissed.
     */
    private void dismissProgress(final DialogInterface dialog) {
        progressDialog.dismiss();
    }

    private void showProgress(String title, String message) {
        // Any dialog still showing is closed first, so progressDialog only tracks the newest one.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(0); // Std spinner
        progressDialog.setOnCancelListener(this::dismissProgress);
        progressDialog.setTitle (title);
        progressDialog.setMessage (message);
        SdmHandler.logger.printf("WriteTagActivity.startProgress: Title:%s Message:%s\n",  title, message);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden.
     */
    private void stopProgress() {
        SdmHandler.logger.print("WriteTagActivity.stopProgress\n");
        if (progressDialog != null && progressDialog.isShowing()) {
            SdmHandler.logger.print("WriteTagActivity.stopProgress. stopped\n");
            progressDialog.dismiss();
        }
    }

    /**
     * With "AB" typed and the box ticked, the result extra is "AB\r\n", while savePreferences
     * stores the field text "AB" without the ending.
     */
    private void sendResultAndFinish(View v) {
        lastMessageData = dataInput.getText().toString();
        if  (attachCrlf.isChecked()) lastMessageData += "\r\n";

        Intent intent = new Intent();

        intent.putExtra("com.garrobex.serialdevicemanager.bt_message_data", lastMessageData);

        savePreferences();

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // Send c mode command
    void sendCmodeCommand  (int iCModeType) {
        SdmHandler.logger.printf("WriteTagActivity.sendCmodeComd: %d\n", iCModeType);
        waitCModeType = iCModeType; // Decides what to show when the response arrives
        // LocalBroadcastManager delivers only to receivers registered in this app process.
        Intent intent = new Intent("write_epc_cmode_cmd");
        intent.putExtra("address", deviceAddress);
        intent.putExtra("cmode", iCModeType);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Write tag
    public void writeTag (String address, String sTagId) {

        DeviceHandler deviceHandler = DeviceManagerHolder.getInstance().getDeviceHandler();
        SioDevice sioDevice = SerialDeviceManager.getInstance().findDevice(address);
        sioDevice.setPending(true);
        DeviceService.getInstance().setSerialNumber (sioDevice, sTagId);
        SdmHandler.logger.printf("WriteTagActivity.WriteTagActivity.  TagID = %s\n", sTagId);
        if (deviceHandler != null) {
            deviceHandler.writeId(address, sTagId);
        }

        // Resets the response count so the next c-mode reply starts counting again.
        cModeResultCount = -1;  // no results
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedFormat = writingFormats[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // Load button states and strings from preferences
    public void loadPreferences() {
        // Same file and keys as savePreferences; a renamed key would drop the stored value.
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE);

        // With no stored value, the current selectedFormat ("HEX") is kept.
        selectedFormat = sharedPrefs.getString("writing_format", selectedFormat);
        String stringToSend = sharedPrefs.getString("stored_tag_id", "");
        attachCrlf.setChecked(sharedPrefs.getBoolean("send_cmd_last_attach_CRLF", false));
        dataInput.setText(stringToSend);
    }

    // Save button states and strings to preferences
    public void savePreferences() {
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString("writing_format", selectedFormat);
        editor.putString("stored_tag_id", dataInput.getText().toString());
        editor.putBoolean("send_cmd_last_attach_CRLF", attachCrlf.isChecked());
        // commit writes synchronously, so the values are stored before finish() runs in
        // sendResultAndFinish.
        editor.commit();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // The dialog is dismissed and cleared so it does not stay attached to the destroyed
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Saving here too keeps the typed text and settings when the user leaves without sending.
        savePreferences ();
        visible = false;
        CallbackSender.getInstance().sendShowActivity (4, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        // Pairs with the registration in onResume; events that arrive while paused are not
        // delivered to this screen.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        IntentFilter filter = new IntentFilter("write_epc_cmode_cmd_response");
        filter.addAction("write_epc_result");

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }

    /**
     * Missing extras read as 0, so a "write_epc_result" without "writeresult" is reported as a
     * success. The device address is only logged and does not filter events.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction();
            String sMacAddress;
            int iCModeResult = 0;
            int iWriteResult = 0;

            if ("write_epc_cmode_cmd_response".equals(action)) {
                sMacAddress = intent.getStringExtra("device_address");
                iCModeResult = intent.getIntExtra ("cmode_result", 0);
                SdmHandler.logger.printf("WriteTagActivity.EVENT_WRITE_EPC_CMODE_RESPONSE[%s]: %d\n",sMacAddress, iCModeResult);
                showCModeResult(iCModeResult);
            }
            else if ("write_epc_result".equals(action)) {
                sMacAddress = intent.getStringExtra("device_address");
                iWriteResult = intent.getIntExtra ("writeresult", 0);
                SdmHandler.logger.printf("WriteTagActivity.EVENT_WRITE_EPC_RESULT[%s]: %d\n",sMacAddress, iWriteResult);
                showWriteEpcResult(iWriteResult);
            }
        }
    };
}
