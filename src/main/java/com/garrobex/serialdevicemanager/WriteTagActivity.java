/*
 * Takes a tag value and an input format, converts the value to hex text, and either returns it to
 * the caller or, for device type 24, writes it through a broadcast-driven sequence. For other
 * device types the result intent carries the string and the activity finishes. For type 24,
 * sendCmodeCommand records in waitCModeType which reply is awaited, and the receiver routes
 * replies to showCModeResult or showWriteEpcResult. Those step through dialogs from stopping
 * constant reading, to confirming the write, to restarting reading. The receiver is registered
 * only between onResume and onPause, and the format and input persist in "SDM-prefs".
 */
package com.garrobex.serialdevicemanager;

import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;

import app.config.CallbackSender;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;
import app.bluetoothutil.ToastHelper;

import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.math.BigInteger;
import java.util.Objects;

import scanner.ScannerSettings;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class WriteTagActivity extends MainBroadcastActivity implements AdapterView.OnItemSelectedListener {
    /**
     * formatTag compares the current format against these entries by index, and onItemSelected
     * stores FORMATS[position], so order and spelling must stay in step.
     */
    public static final String[] FORMATS = {"HEX", "ASCII", "DEC", "HEX-BINARY"};
    static String lastInput = "";
    private static boolean isForeground = false;
    EditText inputField;
    String deviceAddress;
    String deviceName;
    ProgressDialog progressDialog;
    private Spinner spinner = null;
    String format = FORMATS[0];
    /**
     * Counts cmode responses: starts at -1, showCModeResult increments it once per response, and
     * writeTagToDevice resets it to -1.
     */
    int cmodeResult = -1;
    int deviceType = 0;
    /**
     * Holds the cmode of the last command sent, which tells showCModeResult whether a response
     * means reading stopped (0) or started (1); -1 means none has been sent yet.
     */
    int waitCModeType = -1;
    /**
     * onWriteClick stores the formatted hex here so doWriteEpc can send it after the confirmation
     * dialog.
     */
    String tagData = "";
    /**
     * Handles the two actions registered in onResume; a missing int extra reads as 0, which
     * showWriteEpcResult treats as success.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("write_epc_cmode_cmd_response".equals(action)) {
                String address = intent.getStringExtra("device_address");
                int result = intent.getIntExtra("cmode_result", 0);
                SdmHandler.logger.logf("WriteTagActivity.EVENT_WRITE_EPC_CMODE_RESPONSE[%s]: %d\n", address, Integer.valueOf(result));
                WriteTagActivity.this.showCModeResult(result);
            } else if ("write_epc_result".equals(action)) {
                String address2 = intent.getStringExtra("device_address");
                int result2 = intent.getIntExtra("writeresult", 0);
                SdmHandler.logger.logf("WriteTagActivity.EVENT_WRITE_EPC_RESULT[%s]: %d\n", address2, Integer.valueOf(result2));
                WriteTagActivity.this.showWriteEpcResult(result2);
            }
        }
    };

    /**
     * Cancelling only closes the dialog; no command is withdrawn.
     */
    private void onProgressCancel(DialogInterface dialog) {
        progressDialog.dismiss();
    }

    private void onResultContinue(DialogInterface dialog, int id) {
        SdmHandler.logger.log("WriteTagActivity.showWriteEpcResult. Pressed: Continue\n");
        WriteTagActivity outerThis = this;
        // Posting to the main looper runs the next step after this click handler returns and the
        // result dialog is dismissed.
        new Handler(Looper.getMainLooper()).post(() -> outerThis.startConstantRead());
        dialog.dismiss();
    }

    private void startProgress(String title, String message) {
        Dialog dialog = progressDialog;
        // Dismisses any dialog still showing, so at most one progress dialog is visible and the
        // field refers to the one on screen.
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        // Style 0 is ProgressDialog.STYLE_SPINNER, an indeterminate spinner.
        progressDialog.setProgressStyle(0);
        WriteTagActivity outerThis = this;
        progressDialog.setOnCancelListener(di -> outerThis.onProgressCancel(di));
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        SdmHandler.logger.logf("WriteTagActivity.startProgress: Title:%s Message:%s\n", title, message);
        progressDialog.show();
    }

    private void startConstantRead() {
        // Sending cmode 1 sets waitCModeType to 1, so the next response ends in the started toast
        // instead of another write prompt.
        sendCmodeCommand(1);
        startProgress("Constant reading starting", "Waiting");
    }

    /**
     * Picks the next step from waitCModeType rather than from the status argument: 0 leads to the
     * write confirmation, 1 to a toast, and any other value only closes the progress dialog.
     */
    private void showCModeResult(int status) {
        cmodeResult++;
        SdmHandler.logger.logf("WriteTagActivity.showCModeResult: iWaitCModeType:%d, iCModeResult: %d\n", Integer.valueOf(waitCModeType), Integer.valueOf(cmodeResult));
        stopProgress();
        int i = waitCModeType;
        if (i == 0) {
            showWriteConfirm();
        } else if (i == 1) {
            ToastHelper.showMessage(this, "Constant reading started", 1);
        }
    }

    private void onWriteConfirm(DialogInterface dialog, int id) {
        SdmHandler.logger.log("tapWriteEPC.onClick.Write(do send write tag)\n");
        WriteTagActivity outerThis = this;
        new Handler(Looper.getMainLooper()).post(() -> outerThis.doWriteEpc());
        dialog.dismiss();
    }

    private void doWriteEpc() {
        startProgress(getString(StringIds.writeProgressTitle), getString(StringIds.writeProgressMessage));
        // The progress dialog stays up until the write_epc_result broadcast reaches
        // showWriteEpcResult, which closes it.
        writeTagToDevice(deviceAddress, tagData);
    }

    private void showWriteEpcResult(int result) {
        stopProgress();
        SdmHandler.logger.logf("WriteTagActivity.showWriteEpcResult: %d\n", Integer.valueOf(result));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Result 0 means success; any other code is shown in the message. The dialog is
        // non-cancelable, so the user must tap Continue, which always restarts constant reading.
        if (result == 0) {
            builder.setMessage("Write EPC successful, tap continue to enable read");
        } else {
            builder.setMessage(String.format("Write EPC failed [error: %d], tap continue to enable read", Integer.valueOf(result)));
        }
        builder.setCancelable(false);
        WriteTagActivity outerThis = this;
        builder.setPositiveButton("Continue", (di, i) -> outerThis.onResultContinue(di, i));
        builder.show();
    }

    private String formatTag(String tagData) {
        String s;
        SdmHandler.logger.logf("formatTag: %s (%s)\n", tagData, this.format);
        // HEX parses the value only to validate it and pads the original text, so case is kept:
        // "abc" becomes 21 zeros followed by "abc". ASCII and DEC convert first, so DEC "255"
        // becomes 22 zeros and "ff". A format outside FORMATS yields "", which onWriteClick
        // reports as an empty value.
        if (this.format.contentEquals(FORMATS[0])) {
            // Throws NumberFormatException when the value is not hex
            BigInteger bigTag = new BigInteger(tagData, 16);
            s = padTag(tagData);
        } else if (this.format.contentEquals(FORMATS[1])) {
            s = padTag(toHex(tagData));
        } else if (this.format.contentEquals(FORMATS[2])) {
            s = padTag(decimalToHex(tagData));
        } else if (!this.format.contentEquals(FORMATS[3])) {
            s = "";
        } else {
            s = tagData;
        }
        SdmHandler.logger.logf("formatted tag: %s\n", s);
        SdmHandler.logger.logf("padded tag: %s\n", s);
        return s;
    }

    /**
     * Empty input gives "". For example, "AB" becomes "4142". Bytes come from
     * the platform default charset, and %02X prints negative bytes unsigned, so each byte is
     * always two digits.
     */
    private String toHex(String arg) {
        StringBuilder res = new StringBuilder();
        if (arg != null && arg.length() > 0) {
            byte[] bytes = arg.getBytes();
            for (int i = 0; i < bytes.length; i++) {
                res.append(String.format("%02X", Byte.valueOf(bytes[i])));
            }
        }
        return res.toString();
    }

    /**
     * The output is lowercase with no padding, so "255" becomes "ff". Invalid input throws
     * NumberFormatException, which onWriteClick reports as an error.
     */
    private String decimalToHex(String decimal) {
        BigInteger bi = new BigInteger(decimal, 10);
        return bi.toString(16);
    }

    private void stopProgress() {
        SdmHandler.logger.log("WriteTagActivity.stopProgress\n");
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            SdmHandler.logger.log("WriteTagActivity.stopProgress. stopped\n");
            progressDialog.dismiss();
        }
    }

    /**
     * Left-pads with zeros to 24 characters. A value already 24 or longer gives a zero or negative
     * padCount, so the loop is skipped and the value is returned unchanged.
     */
    private String padTag(String tagRaw) {
        StringBuilder res = new StringBuilder();
        int padCount = 24 - tagRaw.length();
        for (int i = 0; i < padCount; i++) {
            res.append("0");
        }
        res.append(tagRaw);
        return res.toString();
    }

    private void setScannerWriteTagFormat(String format) {
        SdmHandler.logger.log("WriteTagActivity setScannerWriteTagFormat\n");
        // Only the copied config's baseMode changes, and updateScannerParameters is called only
        // when it differs, so repeated writes in the same format send no update.
        if (deviceAddress != null) {
            SioDevice device = SerialDeviceManager.getInstance().findDevice(deviceAddress);
            if (device != null) {
                ScannerSettings scannerParameters = device.getConfigCopy();
                if (!Objects.equals(scannerParameters.baseMode, format)) {
                    scannerParameters.baseMode = format;
                    SerialDeviceManager.getInstance().updateScannerParameters(deviceAddress, scannerParameters);
                    return;
                }
                return;
            }
            return;
        }
        SdmHandler.logger.log("WriteTagActivity setScannerWriteTagFormat m_strConnectedDevice NULL\n");
    }

    private void onWriteClick(View view) {
        String s = inputField.getText().toString();
        // Keeps the raw input in the static lastInput and in tagData until formatting replaces it.
        lastInput = s;
        Intent data = new Intent();
        tagData = s;
        String formatTag;
        try {
            // The HEX and DEC branches throw here when the value cannot be parsed.
            formatTag = formatTag(s);
            tagData = formatTag;
        } catch (NumberFormatException e) {
            SdmHandler.logger.log("WriteTagActivity NumberFormatException\n");
            showErrorDialog("Error: Non-HEX chars in value");
            return;
        }
        if (formatTag != null && formatTag.length() > 0) {
            // Padded formats yield at least 24 characters, so this 13-to-15 character rejection
            // only catches unpadded HEX-BINARY input, such as a 14-digit value.
            if (tagData.length() > 12 && tagData.length() < 16) {
                ToastHelper.showResMessage(getApplicationContext(), StringIds.invalidTagLength, 1);
            } else {
                setScannerWriteTagFormat(this.format);
                savePreferences();
                // The format is applied to the device and saved before either path. Other device
                // types return the hex under the bt_message_data extra with result -1, which is
                // Activity.RESULT_OK, and close.
                if (deviceType != 24) {
                    SdmHandler.logger.log("do send write tag\n");
                    data.putExtra("com.garrobex.serialdevicemanager.bt_message_data", tagData);
                    setResult(-1, data);
                    finish();
                    return;
                }
                // Device type 24 has to stop constant reading before the tag is written
                sendCmodeCommand(0);
                startProgress("Constant reading stopping", "Waiting");
            }
        } else {
            ToastHelper.showResMessage(getApplicationContext(), StringIds.emptyTagValue, 1);
        }
    }

    void sendCmodeCommand(int cmode) {
        SdmHandler.logger.logf("WriteTagActivity.sendCmodeComd: %d\n", Integer.valueOf(cmode));
        // waitCModeType must be set before broadcasting so the response handler knows which step
        // the reply belongs to.
        waitCModeType = cmode;
        Intent intent = new Intent("write_epc_cmode_cmd");
        intent.putExtra("address", this.deviceAddress);
        intent.putExtra("cmode", cmode);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void writeTagToDevice(String deviceAddress, String tag) {
        DeviceHandler bluetoothSppHandler = DeviceManagerHolder.getInstance().getDeviceHandler();
        SioDevice device = SerialDeviceManager.getInstance().findDevice(deviceAddress);
        // Marks the device pending and records the tag as its serial number before sending;
        // writeId is only sent when a device handler exists.
        device.setPending(true);
        DeviceService.getInstance().setSerialNumber(device, tag);
        SdmHandler.logger.logf("WriteTagActivity.WriteTagActivity.  TagID = %s\n", tag);
        if (bluetoothSppHandler != null) {
            bluetoothSppHandler.writeId(deviceAddress, tag);
        }
        cmodeResult = -1;
    }

    public void loadPreferences() {
        // Mode 0 is Context.MODE_PRIVATE. The current format is the default, so without a stored
        // value it stays FORMATS[0].
        SharedPreferences sdm_prefs = getApplicationContext().getSharedPreferences("SDM-prefs", 0);
        format = sdm_prefs.getString("writing_format", format);
        String oldInput = sdm_prefs.getString("stored_tag_id", "");
        inputField.setText(oldInput);
    }

    public void savePreferences() {
        SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences("SDM-prefs", 0).edit();
        prefsEditor.putString("writing_format", this.format);
        prefsEditor.putString("stored_tag_id", inputField.getText().toString());
        prefsEditor.commit();
    }

    void showWriteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Reading stopped, put tag in view and tap write");
        builder.setCancelable(false);
        WriteTagActivity outerThis = this;
        builder.setPositiveButton("Write", (di, i) -> outerThis.onWriteConfirm(di, i));
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.logger.log("WriteTagActivity\n");
        setContentView(LayoutIds.activityWriteTag);
        WriteTagActivity outerThis = this;
        inputField = (EditText) findViewById(ViewResourceIds.tagValueEdit);
        this.spinner = (Spinner) findViewById(ViewResourceIds.tagFormatSpinner);
        Intent intent = getIntent();
        deviceAddress = intent.getStringExtra("connected_device_address");
        deviceName = intent.getStringExtra("connected_device_name");
        deviceType = intent.getIntExtra("connected_device_type", 0);
        // Preferences load before the adapter is attached, so the stored format can choose the
        // initial spinner position below.
        loadPreferences();
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FORMATS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The resulting onItemSelected call writes FORMATS[position] back into format.
        spinner.setSelection(adapter.getPosition(this.format));
        Button button = (Button) findViewById(ViewResourceIds.writeTagButton);
        button.setOnClickListener(view -> outerThis.onWriteClick(view));
        // Result 0 is RESULT_CANCELED, so leaving without a write reports cancellation; the other
        // device-type path overwrites it with -1.
        setResult(0);
        isForeground = true;
        // Paired with the call in onDestroy, which passes 0 in place of 1.
        CallbackSender.getInstance().sendShowActivity(4, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window; clearing the
        // field makes later stopProgress calls see null.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        savePreferences();
        isForeground = false;
        CallbackSender.getInstance().sendShowActivity(4, 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.format = FORMATS[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        // Broadcasts sent while the activity is paused are not delivered, so a reply arriving then
        // leaves the progress dialog showing.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        IntentFilter filter = new IntentFilter("write_epc_cmode_cmd_response");
        filter.addAction("write_epc_result");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        // A null listener means OK just closes the dialog, leaving the input in place for editing.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
