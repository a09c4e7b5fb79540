/*
 * Matches a decimal badge number against raw PAC hex data to find where the number's bits sit,
 * then saves that start bit and bit count as an NF4 profile keyed by the card's bit type. Raw data
 * and an optional card type arrive through a local broadcast receiver that is registered in
 * onResume and unregistered in onPause. The clone button turns both inputs into binary strings,
 * finds the decimal bits inside the hex bits, and sets startBit and bitCount. The apply button
 * then reads the bit type from the card type label and saves the profile. On creation, if the
 * connected device's data mode differs from the first NDEF output format, a notice dialog switches
 * it to that format.
 */
package com.garrobex.serialdevicemanager.settings;

import app.bluetoothutil.ToastHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import app.profile.NF4Profile;
import app.profile.NF4ProfileStore;

import scanner.ScanOptions;
import scanner.ScannerSettings;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

public class NF4PacWizardActivity extends MainBroadcastActivity {

    protected static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    /**
     * Used with matches(), so the whole string must be hex digits in either case, and an empty
     * string fails.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("\\p{XDigit}+");
    /**
     * Static, so it is shared by every instance of this activity; onResume sets it and onPause
     * clears it.
     */
    private static boolean resumed = false;
    EditText rawEdit;
    EditText decEdit;
    TextView statusText;
    TextView cardTypeText;
    Button cloneButton;
    Button applyButton;
    /**
     * Both stay -1 until onCloneClick finds a match, and onApplyClick refuses to save while either
     * is negative.
     */
    int startBit = -1;
    int bitCount = -1;
    /**
     * Listens for "raw_pac_data_event", and only while the activity is resumed.
     */
    private BroadcastReceiver rawPacReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            String rawPacData = intent.getStringExtra("raw_pac");

            if (rawPacData != null) {
                // The extra is split on commas. With exactly two parts the first becomes the card
                // type label and the second fills the raw field, so "26-bit,0A" shows "Card Type:
                // 26-bit" and raw "0A". Any other count puts the first part in the raw field and
                // hides the label.
                String[] raw_pac = rawPacData.split(",");
                if (raw_pac.length == 2) {
                    cardTypeText.setVisibility(View.VISIBLE);
                    cardTypeText.setText("Card Type: " + raw_pac[0]);
                    rawEdit.setText(raw_pac[1]);
                } else {
                    cardTypeText.setVisibility(View.GONE);
                    rawEdit.setText(raw_pac[0]);
                }


            }
        }
    };

    /**
     * Whether the wizard is currently in the foreground.
     *
     * @return true between onResume and onPause
     */
    public static boolean isActive() {
        return resumed;
    }

    /**
     * Walks left from index - 1 and counts consecutive '0' characters until a non-zero or the
     * start of the string. For "00001010" with index 4 it returns 4, and with index 0 it returns
     * 0.
     */
    private static int countLeadingZeros(String str, int index) {
        if (str != null) {
            SdmHandler.logger.logf("NF4PacWizardActivity calculateLeadingZeroBeforeIndex: %s[%d] ind:%d\n", str, str.length(), index);
        }
        int res = 0;
        for (int i = index - 1; i >= 0 && str.charAt(i) == '0'; i--, res++) {
        }
        SdmHandler.logger.logf("NF4PacWizardActivity calculateLeadingZeroBeforeIndex res: %d\n", res);
        return res;
    }

    /**
     * BigInteger drops leading zeros, so "0A" parses to "1010". The result is then left-padded to
     * four bits per hex digit, giving "00001010". Empty or non-hex input throws
     * NumberFormatException, which is why onCloneClick checks isHexData first.
     */
    public static String hexToBinary(String hexString) {
        // Convert hexadecimal string to binary string
        BigInteger hexBigInt = new BigInteger(hexString, 16);
        String binaryString = hexBigInt.toString(2);

        // Add leading zeros if necessary to match the length of the original hexadecimal string
        int binaryStringLength = hexString.length() * 4; // each hexadecimal digit corresponds to 4 binary digits
        // The width format pads on the left with spaces, and replace turns them into zeros.
        return String.format("%" + binaryStringLength + "s", binaryString).replace(" ", "0");
    }

    private void onDialogOk(String address, DialogInterface dialog, int which) {

        setUserDataPostOff(address);

    }

    /**
     * Does nothing when there is no device manager. It shows a toast when no device matches the
     * address. Otherwise it sets the scanner data mode to the first NDEF output format and writes
     * the settings back to the device store.
     */
    void setUserDataPostOff(String address) {


        SdmHandler deviceManager = DeviceManagerHolder.getInstance();
        if (deviceManager != null) {

            // The device is looked up only to confirm that it exists before its settings are
            // changed.
            SioDevice device = (SioDevice) deviceManager.getDevices().findByName(address);
            if (device == null) {
                ToastHelper.showMessage(NF4PacWizardActivity.this, "Unknown device", Toast.LENGTH_LONG);
                return;
            }

            ScannerSettings settings = deviceManager.getScannerSettings(address);
            settings.dataMode = ScanOptions.outputFormatsNdef[0];
            deviceManager.savePreferencesToDeviceDB(address, settings);


        }

    }

    /**
     * Reports each failure in red in the status text and hides the apply button. Either field
     * being empty, non-hex raw data, an unparsable decimal, too few hex bits, or no match all
     * count as failures.
     */
    private void onCloneClick(View view) {

        if (TextUtils.isEmpty(decEdit.getText()) || TextUtils.isEmpty(rawEdit.getText())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.RED);
            statusText.setText("Please enter correct data");
            applyButton.setVisibility(View.GONE);
            return;
        }

        if (isHexData(rawEdit.getText().toString())) {
            long number;
            try {

                SdmHandler.logger.logf("NF4PacWizardActivity btnCloneId.setOnClickListener: edt_dec:%s  edt_raw:%s\n", decEdit.getText().toString(), rawEdit.getText());
                // Parsed as a signed base-10 long. Text that is not a number, or that is out of
                // range, lands in the catch block.
                number = Long.parseLong(decEdit.getText().toString(), 10);
            } catch (NumberFormatException e) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(Color.RED);
                statusText.setText("Please enter correct dec data");
                applyButton.setVisibility(View.GONE);
                return;
            }
            // When the parsed value is -1, the method returns without changing the status or the
            // buttons.
            if (number != -1) {
                String hexadecimalString = rawEdit.getText().toString();
                String binaryString = hexToBinary(hexadecimalString);

                // Has no leading zeros, so 5 gives "101" and 0 gives "0".
                String binaryStringFromDec = Long.toBinaryString(number);

                // The hex bits must be strictly longer than the decimal bits. Raw "5" gives "0101"
                // (4 bits), which passes for dec 5 ("101", 3 bits). Raw "1" gives "0001", which is
                // rejected for dec 31 ("11111").
                if (binaryString.length() <= binaryStringFromDec.length()) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setTextColor(Color.RED);
                    statusText.setText("Please enter correct data (hex data is less then dec data)");
                    applyButton.setVisibility(View.GONE);
                    return;
                }

                // Only the leftmost occurrence is used, and -1 counts as no match. Example:
                // raw "0A" is "00001010" and dec 5 is "101", found at index 4 with length 3.
                int index = binaryString.indexOf(binaryStringFromDec);
                if (index >= 0) {
                    startBit = index;
                    bitCount = binaryStringFromDec.length();

                    statusText.setVisibility(View.VISIBLE);
                    statusText.setTextColor(Color.GREEN);
                    statusText.setText("Start bit: " + index + ", bit length: " + binaryStringFromDec.length());
                    // The apply button is shown only when the card type label has text, because
                    // onApplyClick reads the bit type from it. Zeros just before the match mean a
                    // wider field would also decode to the same number. In the "00001010" example,
                    // 4 zeros lead the dialog to offer start 0 with count 7.
                    if (!TextUtils.isEmpty(cardTypeText.getText().toString()) && (startBit != -1) && (bitCount != -1)) {
                        applyButton.setVisibility(View.VISIBLE);
                        final int leadingZeros = countLeadingZeros(binaryString, startBit);
                        if (leadingZeros > 0) {
                            showApplyDialog(startBit, bitCount, leadingZeros);

                        }
                    }

                } else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setTextColor(Color.RED);
                    statusText.setText("Match not found. Verify badge number entered");
                    applyButton.setVisibility(View.GONE);
                }

            }
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.RED);
            statusText.setText("Please enter correct hex data");
            applyButton.setVisibility(View.GONE);
            return;
        }
    }

    private boolean isHexData(String hexData) {
        return HEX_PATTERN.matcher(hexData).matches();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Cancel keeps the narrower match.
     * Apply moves the start left by leadingZeros and widens the count by the same amount, so 4, 3,
     * 4 becomes 0, 7.
     */
    private void showApplyDialog(int index, int bitCount, int leadingZeros) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle("Note");
        dialog.setMessage("PAC wizard found also matching with start bit: " + (index - leadingZeros) + " ,bit count: " + (bitCount + leadingZeros) + " .Do you want to apply it?");
        dialog.setCancelable(false);
        dialog.setNegativeButton("Cancel", null);
        dialog.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Qualified because the bitCount parameter shadows the field.
                NF4PacWizardActivity.this.bitCount = bitCount + leadingZeros;
                startBit = index - leadingZeros;
                statusText.setText("Start bit: " + startBit + ", bit length: " + NF4PacWizardActivity.this.bitCount);
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.nf4PacWizard);
        // The notice is shown only when an address was passed, a manager exists, settings exist,
        // and the data mode is not already the first NDEF format.
        String address = getIntent().getStringExtra("connected_device_address");
        if (address != null) {
            SdmHandler deviceManager = DeviceManagerHolder.getInstance();
            if (deviceManager != null) {
                ScannerSettings settings = deviceManager.getScannerSettings(address);
                if (settings != null && !settings.dataMode.equals(ScanOptions.outputFormatsNdef[0])) {
                    showPacOverrideNotice(address);
                }
            }
        }
        rawEdit = (EditText) findViewById(ViewResourceIds.rawEdit);
        // Locked by default because the raw field is normally filled by the broadcast. The
        // checkbox unlocks it for manual entry.
        rawEdit.setEnabled(false);
        rawEdit.setFocusable(false);
        ((CheckBox) findViewById(ViewResourceIds.rawEditCheck)).setOnCheckedChangeListener((buttonView, newState) -> setEditEnabled(buttonView, newState));
        decEdit = (EditText) findViewById(ViewResourceIds.decEdit);
        statusText = (TextView) findViewById(ViewResourceIds.statusText);
        cardTypeText = (TextView) findViewById(ViewResourceIds.cardTypeText);
        cloneButton = (Button) findViewById(ViewResourceIds.cloneButton);
        applyButton = (Button) findViewById(ViewResourceIds.applyButton);
        applyButton.setOnClickListener(v -> onApplyClick(v));
        cloneButton.setOnClickListener(v -> onCloneClick(v));
    }

    /**
     * Takes the two characters just before "-bit" in the label, so "Card Type: 26-bit" yields 26.
     * A label without "-bit", or with fewer than two characters before it, does nothing. A
     * non-numeric pair is ignored without saving.
     */
    private void onApplyClick(View view) {
        if (!TextUtils.isEmpty(cardTypeText.getText().toString())) {
            String s = cardTypeText.getText().toString();
            int index = s.indexOf("-bit");
            if (index >= 2) {
                String bitText = s.substring(index - 2, index);
                if ((startBit >= 0) && (bitCount >= 0)) {
                    try {
                        saveProfile(Integer.parseInt(bitText), startBit, bitCount);

                    } catch (NumberFormatException e) {

                    }

                } else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setTextColor(Color.RED);
                    statusText.setText("Start bit or bit count not correct!");
                }
            }

        }
    }

    /**
     * Enables or disables manual editing of the raw data field
     *
     * @param buttonView Calling button
     * @param isChecked  Indicates in enabled or disabled state
     */
    private void setEditEnabled(CompoundButton buttonView,
                                boolean isChecked) {

        if (isChecked) {
            rawEdit.setEnabled(true);
            rawEdit.setFocusable(true);
            // Touch-mode focus lets a tap focus the field. setFocusable(false) in the else branch
            // also clears it.
            rawEdit.setFocusableInTouchMode(true);
        } else {
            rawEdit.setEnabled(false);
            rawEdit.setFocusable(false);
        }


    }

    /**
     * Ok is the only button and the dialog cannot be cancelled, so dismissing it always runs
     * setUserDataPostOff.
     */
    private void showPacOverrideNotice(final String address) {

        androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dlgBuilder.setTitle("'PAC WIZARD' used so 'User Data Post' was set to OFF");
        dlgBuilder.setCancelable(false);
        dlgBuilder.setNegativeButton("Ok", (dialog, which) -> onDialogOk(address, dialog, which));
        dlgBuilder.create().show();

    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so raw data is only delivered while the wizard
        // is in the foreground.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(rawPacReceiver);
        resumed = false;
        super.onPause();
    }

    /**
     * Loads the store and updates every profile whose bit type matches, saving after each one. It
     * adds a new profile only when none match, storing bit_count and start_bit as strings. When
     * the profile list is null nothing is saved. In every case the activity finishes afterwards.
     */
    private void saveProfile(int bitType, int start_bit, int bit_count) {

        SdmHandler.logger.logf("NF4PacWizardActivity bitType %d, startBit %d, bitCount %d\n", bitType, start_bit, bit_count);
        NF4ProfileStore config = NF4ProfileStore.getInstance(this);
        config.load();
        ArrayList<NF4Profile> profiles = config.data.getProfiles();
        if (profiles != null) {
            boolean found = false;
            for (int i = 0; i < profiles.size(); i++) {
                if (profiles.get(i).getBitType() == bitType) {
                    SdmHandler.logger.log("NF4PacWizardActivity saveProfile update exist\n");
                    profiles.get(i).setBitCount(bit_count);
                    profiles.get(i).setStartBit(start_bit);
                    config.save();
                    ToastHelper.showMessage(this, "PAC Profile " + bitType + "-bit updated", Toast.LENGTH_LONG);
                    SdmHandler.logger.log("NF4PacWizardActivity profiler updated\n");
                    found = true;
                }
            }
            if (!found) {
                SdmHandler.logger.log("NF4PacWizardActivity saveProfile addNew\n");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bit_count", String.valueOf(bit_count));
                map.put("start_bit", String.valueOf(start_bit));
                NF4Profile profile = new NF4Profile(bitType, map);
                config.addProfile(profile);
                config.save();
                ToastHelper.showMessage(this, "PAC Profile " + bitType + "-bit added", Toast.LENGTH_LONG);
            }
        }
        this.finish();
    }

    @Override
    protected void onResume() {
        // The filter action must match the one used by the sender of raw PAC data.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(rawPacReceiver, new IntentFilter("raw_pac_data_event"));
        resumed = true;
        super.onResume();
    }


}
