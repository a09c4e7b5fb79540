/*
 * Lets the user confirm a lock command for a tag memory area and returns the chosen payload to the
 * calling activity as its result. When ScannerHandler.isRs4 accepts the device_name extra, the
 * area spinner is hidden and a single warning dialog returns an empty payload. Otherwise the area
 * chosen in the spinner selects one of three fixed payload strings. The result starts as cancelled
 * and becomes RESULT_OK only when Lock is pressed in a dialog, after which the activity finishes.
 */
package com.garrobex.serialdevicemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.config.CallbackSender;
import app.config.SdmHandler;
import scanner.ScannerHandler;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class LockTagActivity extends MainBroadcastActivity
{
    Spinner lockSpinner;

    TextView statusText;

    private void showLockWarningDialog() {
        AlertDialog.Builder aLRB = new AlertDialog.Builder(this);

        // Not cancelable, so only the buttons dismiss the dialog; Cancel only logs, and the
        // activity stays open with its result unchanged.
        aLRB.setCancelable(false);
        aLRB.setMessage("After LOCK, user memory of the chip can't be written");
        aLRB.setTitle(getString(StringIds.lockDialogTitle));



        aLRB.setPositiveButton(getString(StringIds.lockButtonText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                SdmHandler.logger.log("showRS4Prompt Lock pressed\n");


                // Devices of the isRs4 kind get an empty payload instead of a per-area code.
                returnPayload("");
            }
        });
        aLRB.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SdmHandler.logger.log("showRS4Prompt Cancel pressed\n");
            }
        });

        AlertDialog alert = aLRB.create();
        alert.show();
    }

    private void returnPayload(String payload) {
        Intent intent = new Intent();
        intent.putExtra("payload", payload);
        // -1 is Activity.RESULT_OK; the caller reads the payload from the "payload" extra.
        setResult(-1, intent);
        finish();
    }

    /**
     * el is the text of the spinner's selected item.
     */
    private void showLockDialog(final String el) {
        AlertDialog.Builder aLRB = new AlertDialog.Builder(this);

        aLRB.setCancelable(false);
        aLRB.setMessage(getString(StringIds.lockConfirmMessage) + el);
        aLRB.setTitle(getString(StringIds.lockDialogTitle));


        aLRB.setPositiveButton(getString(StringIds.lockButtonText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                SdmHandler.logger.log("Lock pressed\n");

                // lock payload for the selected memory bank
                switch (el) {
                    case "EPC":
                        returnPayload("0C03FF");
                        break;
                    case "TID":
                        returnPayload("0303FF");
                        break;
                    case "USER":
                        returnPayload("00C3FF");
                        break;
                }
            }
        });
        aLRB.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SdmHandler.logger.log("Cancel pressed\n");
            }
        });

        AlertDialog alert = aLRB.create();
        alert.show();
    }

    /**
     * Static, so the flag is shared by all instances of this activity; it is set on create and
     * resume and cleared on pause and destroy.
     */
    private static boolean isForeground = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.lockTagActivity);

        lockSpinner =  findViewById(ViewResourceIds.lockAreaSpinner);
        statusText =  findViewById(ViewResourceIds.lockStatusLabel);

        final String deviceName = getIntent().getStringExtra("device_name");



        Button lockButton =  findViewById(ViewResourceIds.lockButton);

        // A null device name counts as a non-RS4 device here and in the two checks below.
        if (deviceName!=null&&ScannerHandler.isRs4(deviceName)) {
            statusText.setText("LOCK tag command will prevent future writing of tags user memory");
        }

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceName!=null&&ScannerHandler.isRs4(deviceName)) {



                    showLockWarningDialog();

                } else {
                    String el = (String) lockSpinner.getSelectedItem();
                    showLockDialog(el);
                }
            }
        });

        // 0 is Activity.RESULT_CANCELED, the result the caller sees if the user leaves without
        // locking.
        setResult(0);

        LockTagActivity.isForeground = true;


        // Paired with the call using (6, 0) in onDestroy.
        CallbackSender.getInstance().sendShowActivity(6, 1);


        if (deviceName!=null&&ScannerHandler.isRs4(deviceName)) {

            lockSpinner.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LockTagActivity.isForeground = false;


        CallbackSender.getInstance().sendShowActivity(6, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        LockTagActivity.isForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        LockTagActivity.isForeground = true;
    }
}
