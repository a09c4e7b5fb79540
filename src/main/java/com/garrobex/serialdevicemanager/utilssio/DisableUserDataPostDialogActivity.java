/*
 * Shows a yes/no confirmation for one device, identified by the address extra; the yes button
 * rewrites that device's stored data mode and both buttons close the dialog. The launch intent and
 * any re-delivered intent both pass through handleIntent, which either closes at once when
 * is_finish is set or fills the text and wires the buttons. The dialog also closes itself when no
 * dialog_message extra is supplied.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import scanner.ScanOptions;
import scanner.ScannerSettings;

import ui.MainBroadcastActivity;
import ui.LayoutIds;
import ui.ViewResourceIds;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;

public class DisableUserDataPostDialogActivity extends MainBroadcastActivity
{
    SdmHandler deviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialogDisableUserDataPost);

        // Fetched before handleIntent so the yes listener, which runs later, finds the shared
        // device manager already set.
        deviceManager = DeviceManagerHolder.getInstance();
        SdmHandler.logger.log("DisableUserDataPostDialogActivity\n");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SdmHandler.logger.log("DisableUserDataPostDialogActivity.onNewIntent\n");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        // A true is_finish extra closes the dialog without touching the views; the default false
        // keeps it open.
        if (intent.getBooleanExtra("is_finish", false))
        {
            SdmHandler.logger.log("DisableUserDataPostDialogActivity.finish1\n");
            finish();
            return;
        }

        setupDialog(intent);
    }

    private void setupDialog(Intent intent)
    {
        String message = intent.getStringExtra("dialog_message");
        // Captured per intent, so each listener set below acts on the address of the intent that
        // set it; a later intent replaces both listeners.
        String address = intent.getStringExtra("address");

        TextView text = (TextView)findViewById(ViewResourceIds.dialogMessageText);

        Button ok = (Button)findViewById(ViewResourceIds.yesButton);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // переключаем режим данных устройства на первый вариант и сохраняем настройки
                ScannerSettings settings = deviceManager.getScannerSettings(address);
                settings.dataMode = ScanOptions.outputFormatsNdef[0];
                deviceManager.savePreferencesToDeviceDB(address, settings);
                finish();
            }
        });

        Button cancel = (Button)findViewById(ViewResourceIds.noButton);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The listeners are already attached at this point, but with no message the dialog
        // finishes instead of showing empty text.
        if (message == null)
        {
            SdmHandler.logger.log("DisableUserDataPostDialogActivity.finish2\n");
            finish();
        }
        else
            text.setText(message);
    }
}
