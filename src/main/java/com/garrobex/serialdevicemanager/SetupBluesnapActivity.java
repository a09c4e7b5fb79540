/*
 * Setup form for a Bluetooth target: an address, a PIN and two flags. Scan opens
 * DeviceListActivity with request code 1, and a picked device fills the address field and the name
 * and info labels. Save checks the address and the PIN, and only when both pass does it return
 * them with the two check box states as RESULT_OK extras under the public key names. Any failed
 * check shows a toast and keeps the form open.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.ToastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ui.BaseSettingsActivity;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewResourceIds;

public class SetupBluesnapActivity extends BaseSettingsActivity {
    /**
     * Callers read the returned extras under these key names.
     */
    public static String extraDeviceAddress = "device_address";
    public static String extraDevicePin = "device_pin";
    public static String extraAutoConnect = "auto_connect";
    public static String extraAuthen = "authen";
    /**
     * Updated by the check box click handlers and read again from the boxes on save, so the
     * returned flags always match what is ticked.
     */
    boolean autoConnect = false;
    boolean authenEnabled = false;

    String deviceAddress = "";
    String deviceName = "";
    String devicePin = "";

    Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySetupBluesnap);
        // Set before any input, so leaving without a valid save returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        context = this;
        Button scanButton = findViewById(ViewResourceIds.selectDeviceButton);
        scanButton.setOnClickListener(v -> onScanClicked(v));

        CheckBox autoConnectCB = findViewById(ViewResourceIds.autoConnectCheck);
        autoConnectCB.setOnClickListener(v -> onAutoConnectToggled(autoConnectCB, v));
        CheckBox authenCB = findViewById(ViewResourceIds.authenCheck);
        authenCB.setOnClickListener(v -> onAuthenToggled(authenCB, v));
        Button saveButton = findViewById(ViewResourceIds.saveButton);
        saveButton.setOnClickListener(v -> onSaveClicked(v));
    }

    private void onScanClicked(View v) {
        launchDeviceList ();
    }

    private void onSaveClicked(View v) {
        EditText myEditText = (EditText) findViewById(ViewResourceIds.addressEdit);
        deviceAddress = myEditText.getText().toString();
        // Colons are removed before counting, so "00:11:22:33:44:55" and "001122334455" both give
        // 12 characters and pass; the characters themselves are not checked.
        if (deviceAddress.replace(":","").length() != 12) {
            ToastHelper.showResMessage (context, StringIds.invalidAddress, Toast.LENGTH_LONG);
            return;
        }

        myEditText = (EditText) findViewById(ViewResourceIds.pinEdit);
        devicePin = myEditText.getText().toString();
        // The PIN must be exactly four characters; their content is not checked. Either check
        // failing shows a toast and keeps the screen open.
        if (devicePin.length() != 4) {
            ToastHelper.showResMessage (context, StringIds.invalidPin, Toast.LENGTH_LONG);
            return;
        }
        // Read straight from the boxes instead of trusting the toggle handlers.
        autoConnect = ((CheckBox) findViewById(ViewResourceIds.autoConnectCheck)).isChecked();
        authenEnabled = ((CheckBox) findViewById(ViewResourceIds.authenCheck)).isChecked();
        returnResult ();
    }

    private void onAutoConnectToggled(CheckBox v, View c) {
        autoConnect = v.isChecked();
    }

    private void onAuthenToggled(CheckBox v, View c) {
        authenEnabled = v.isChecked();
    }

    private void launchDeviceList() {
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        // Request code 1 here must match the case handled in onActivityResult.
        serverIntent.putExtra(DeviceListActivity.EXTRA_REASON, 200);
        serverIntent.putExtra(DeviceListActivity.EXTRA_TITLE, "BlueSnap Setup: Tap target");
        startActivityForResult(serverIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and a result other than RESULT_OK leaves the fields as
        // they were.
        switch (requestCode) {
            case 1:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    deviceAddress = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    deviceName = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_NAME);
                    // The picked address goes into the edit field because onSaveClicked reads the
                    // address from that field, not from deviceAddress.
                    EditText myEditText = (EditText) findViewById(ViewResourceIds.addressEdit);
                    myEditText.setText(deviceAddress);

                    TextView t1 = findViewById(ViewResourceIds.deviceNameLabel);
                    TextView t2 = findViewById(ViewResourceIds.deviceInfoLabel);
                    t1.setText (getString (StringIds.targetNamePrefix) + deviceName);
                    t2.setText (getString (StringIds.targetInfoPrefix) + deviceAddress);
                    }
                break;
         }
    }

    /**
     * Only reached after both checks in onSaveClicked pass.
     */
    private void returnResult () {
        Intent intent = new Intent();

        intent.putExtra(extraDeviceAddress, deviceAddress);
        intent.putExtra(extraDevicePin, devicePin);
        intent.putExtra(extraAutoConnect, autoConnect);
        intent.putExtra(extraAuthen, authenEnabled);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
