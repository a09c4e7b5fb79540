/*
 * Works out where a known facility code sits inside a card's raw data and saves that position as a
 * FAC format in the profile. Raw-data broadcasts fill the hex field and, when present, the card
 * type; the user types the decimal code and taps check. Check converts both values to binary,
 * finds the decimal bits inside the hex bits and records startBit and bitCount. Save reads the bit
 * type from the card type text and updates or adds the matching profile format before closing. A
 * static flag records whether the wizard is in the foreground.
 */
package com.garrobex.serialdevicemanager.settings;

import app.bluetoothutil.ToastHelper;
import app.config.SdmHandler;
import app.profile.ParamFormat;
import app.profile.ProfileEngine;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class NF4FACWizardActivity extends MainBroadcastActivity {
    /**
     * True only between onResume and onPause; read through isWizardActive.
     */
    private static boolean wizardActive = false;

    protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    /**
     * matches() needs the whole string to be hex digits, at least one, so prefixes, spaces or
     * separators are rejected.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("\\p{XDigit}+");
    EditText decimalInput;
    EditText hexInput;
    TextView cardTypeText;
    TextView statusText;
    /**
     * -1 until a check finds a match. A later failed check keeps the old values but hides the save
     * button.
     */
    int startBit = -1;
    int bitCount = -1;
    Button checkButton;
    Button saveButton;
    /**
     * A payload "26-bit,1A2B" shows "Card Type: 26-bit" and puts "1A2B" in the hex field. Without
     * exactly one comma, the first part goes to the hex field and the card type is hidden; its
     * earlier text stays and is still read on save.
     */
    private final BroadcastReceiver rawPacReceiver = new BroadcastReceiver() {
        public void onReceive(Context param1Context, Intent param1Intent) {
            String strPayload = param1Intent.getStringExtra("raw_pac");
            if (strPayload != null) {
                String[] arrayOfString = strPayload.split(",");
                if (arrayOfString.length == 2) {
                    NF4FACWizardActivity.this.cardTypeText.setVisibility(View.VISIBLE);
                    NF4FACWizardActivity.this.cardTypeText.setText("Card Type: " + arrayOfString[0]);
                    NF4FACWizardActivity.this.hexInput.setText(arrayOfString[1]);
                } else {
                    NF4FACWizardActivity.this.cardTypeText.setVisibility(View.GONE);
                    NF4FACWizardActivity.this.hexInput.setText(arrayOfString[0]);
                }
            }
        }
    };

    /**
     * Every existing format with the same bit type gets the new start bit and count, with a save
     * after each; a new format is added only if none matches. When the profile has no formats at
     * all nothing is written, and the screen closes in every case.
     */
    private void saveProfile(int paramInt1, int paramInt2, int paramInt3) {
        SdmHandler.logger.printf("NF4FacWizardActivity bitType %d, startBit %d, bitCount %d\n", paramInt1, paramInt2, paramInt3);
        ProfileEngine profileEngine = ProfileEngine.getInstance(this);
        profileEngine.loadProfile();
        ArrayList arrayList = profileEngine.profile.getFormats();
        if (arrayList != null && arrayList.size() > 0) {
            boolean update = false;
            for (int i = 0; i < arrayList.size(); i++) {
                ParamFormat paramFormat = (ParamFormat) arrayList.get(i);
                if (paramFormat.getBitType() == paramInt1) {
                    SdmHandler.logger.print("NF4FACWizardActivity saveProfile update exist\n");
                    ((ParamFormat) arrayList.get(i)).setBitCount(paramInt3);
                    ((ParamFormat) arrayList.get(i)).setStartBit(paramInt2);
                    profileEngine.saveProfile();
                    ToastHelper.showMessage(this, "FAC Profile " + paramInt1 + "-bit updated", 1);
                    SdmHandler.logger.print("NF4FACWizardActivity profiler updated\n");
                    update = true;
                }
            }
            if (!update) {
                SdmHandler.logger.print("NF4PacWizardActivity saveProfile addNew\n");
                HashMap hashMap = new HashMap();
                hashMap.put("bit_count", String.valueOf(paramInt3));
                hashMap.put("start_bit", String.valueOf(paramInt2));
                profileEngine.addFormat(new ParamFormat(paramInt1, hashMap));
                profileEngine.saveProfile();
                ToastHelper.showMessage(this, "FAC Profile " + paramInt1 + "-bit added", 1);
            }
        }
        finish();
    }

    private void onCalculateClicked(View paramView) {
        if (!TextUtils.isEmpty(this.decimalInput.getText()) && !TextUtils.isEmpty(this.hexInput.getText())) {
            if (isHexString(this.hexInput.getText().toString())) {
                try {
                    // Parsed as base 10; text that is not a decimal long, including values beyond
                    // the long range, goes to the NumberFormatException branch.
                    long l = Long.parseLong(this.decimalInput.getText().toString(), 10);
                    // A value of -1 returns without touching the status text or the save button.
                    if (l == -1L)
                        return;
                    // Example: hex "0A0F" gives "0000101000001111" and decimal 10 gives "1010",
                    // found at index 4, so start bit 4 and length 4.
                    String hex = hexToPaddedBinary(this.hexInput.getText().toString());
                    // Negative numbers come out as 64-bit two's complement, so they pass the
                    // length check only against more than 64 hex bits.
                    String dec = Long.toBinaryString(l);
                    // The hex bits must be strictly longer: hex "0A" (8 bits) against decimal 200
                    // ("11001000", 8 bits) is rejected.
                    if (hex.length() > dec.length()) {
                        int i = hex.indexOf(dec);
                        // The leftmost occurrence wins. A match at index 0 is start bit 0.
                        if (i >= 0) {
                            this.startBit = i;
                            this.bitCount = dec.length();
                            this.statusText.setVisibility(View.VISIBLE);
                            this.statusText.setTextColor(Color.GREEN);
                            this.statusText.setText("Start bit: " + i + ", bit length: " + dec.length());
                            if (this.startBit != -1) {
                                if (this.bitCount != -1) {
                                    this.saveButton.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                        } else {
                            this.statusText.setVisibility(View.VISIBLE);
                            this.statusText.setTextColor(Color.RED);
                            this.statusText.setText("Match not found. Verify FAC number entered");
                            this.saveButton.setVisibility(View.GONE);
                        }
                    } else {
                        this.statusText.setVisibility(View.VISIBLE);
                        this.statusText.setTextColor(Color.RED);
                        this.statusText.setText("Please enter correct data (hex data is less then dec data)");
                        this.saveButton.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException var6) {
                    this.statusText.setVisibility(View.VISIBLE);
                    this.statusText.setTextColor(Color.RED);
                    this.statusText.setText("Please enter correct dec data");
                    this.saveButton.setVisibility(View.GONE);
                }


            } else {
                this.statusText.setVisibility(View.VISIBLE);
                this.statusText.setTextColor(Color.RED);
                this.statusText.setText("Please enter correct hex data");
                this.saveButton.setVisibility(View.GONE);
            }
        } else {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setTextColor(Color.RED);
            this.statusText.setText("Please enter correct data");
            this.saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the binary string on the left to four bits per hex digit and to a whole number of
     * bytes, so leading zero digits are kept, e.g. "000F" gives 16 bits. Throws
     * NumberFormatException on non-hex input.
     */
    public static String hexToPaddedBinary(String hex) {
        BigInteger i = new BigInteger(hex, 16);
        StringBuilder sb = new StringBuilder(i.toString(2));
        while (sb.length() < hex.length() * 4) {
            sb.insert(0, "0");
        }
        // Byte padding covers odd digit counts: "ABC" gives 12 bits, then four more zeros make 16.
        int remainder = sb.length() % 8;
        if (remainder != 0) {
            int padding = 8 - remainder;
            for (int j = 0; j < padding; j++) {
                sb.insert(0, "0");
            }
        }
        return sb.toString();
    }

    private boolean isHexString(String paramString) {
        return HEX_PATTERN.matcher(paramString).matches();
    }

    public static boolean isWizardActive() {
        return wizardActive;
    }

    /**
     * With card type "Card Type: 26-bit", the two characters before "-bit" give 26. Only two
     * characters are read, so a one-digit type such as " 8" fails to parse and nothing is saved. A
     * missing "-bit" also does nothing.
     */
    private void onSaveClicked(View paramView ) {
        if (!TextUtils.isEmpty(this.cardTypeText.getText().toString())) {
            String str = this.cardTypeText.getText().toString();
            int i = str.indexOf("-bit");
            if (i >= 2)
                if (this.startBit >= 0 && this.bitCount >= 0) {
                    String str1 = str.substring(i - 2, i);
                    try {
                        i = Integer.parseInt(str1);
                        saveProfile(i, this.startBit, this.bitCount);
                    } catch (NumberFormatException var6) {
                        ;
                    }
                } else {
                    // 0 is View.VISIBLE.
                    this.statusText.setVisibility(0);
                    this.statusText.setTextColor(Color.RED);
                    this.statusText.setText("Start bit or bit count not correct!");
                    return;
                }
        }
    }

    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.nf4FacWizardActivity);
        // Full-width window, only as tall as its content.
        getWindow().setLayout(-1, -2);
        getIntent();
        this.cardTypeText = (TextView)findViewById(ViewResourceIds.cardTypeText);
        this.hexInput = (EditText)findViewById(ViewResourceIds.hexDataInput);
        this.decimalInput = (EditText)findViewById(ViewResourceIds.decDataInput);
        this.statusText = (TextView)findViewById(ViewResourceIds.resultText);
        this.checkButton=findViewById(ViewResourceIds.checkButton);
        this.saveButton=findViewById(ViewResourceIds.saveButton);
        this.saveButton.setOnClickListener(view ->
                onSaveClicked(view));
        this.checkButton.setOnClickListener(view ->
                onCalculateClicked(view) );
    }

    /**
     * Unregistering here means raw data that arrives while the wizard is in the background does
     * not change the fields.
     */
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.rawPacReceiver);
        wizardActive = false;
        super.onPause();
    }

    protected void onResume() {
       LocalBroadcastManager.getInstance(this).registerReceiver(rawPacReceiver, new IntentFilter("raw_pac_data_event"));
        wizardActive = true;
        super.onResume();
    }


}
