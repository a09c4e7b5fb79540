/*
 * Shows a message with one OK button that, when the intent carried a device address, sends a scan
 * command to that device before closing. The address is kept in a field that every incoming intent
 * updates, the launch intent and any later one alike, and it is read only when OK is tapped. An
 * is_finish extra or a missing dialog_message closes the dialog, and a static flag reports whether
 * it is between onStart and onStop.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ui.MainBroadcastActivity;
import ui.LayoutIds;
import ui.ViewResourceIds;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;

public class MessageDialogActivityToStartSearchTagByOkTapSDM extends MainBroadcastActivity
{
    /**
     * Holds the address from the latest intent; null means OK just closes without scanning.
     */
    private String address;
    public static boolean isShowing;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialogMessage);

        SdmHandler.logger.log("MessageDialogActivityToStartSearchTagByOkTapSDM.onCreate\n");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SdmHandler.logger.log("MessageDialogActivityToStartSearchTagByOkTapSDM.onNewIntent\n");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        boolean finish = intent.getBooleanExtra("is_finish", false);
        // Read before the is_finish check, so even a closing intent overwrites the stored address.
        address = intent.getStringExtra("address");

        if (finish)
        {
            SdmHandler.logger.log("MessageDialogActivityToStartSearchTagByOkTapSDM.finish1\n");
            finish();
            return;
        }

        setupDialog(intent);
    }

    private void setupDialog(Intent intent)
    {
        TextView textView = (TextView) findViewById(ViewResourceIds.dialogMessageText);

        Button ok = (Button) findViewById(ViewResourceIds.okButton);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The field is read at tap time, so the address from the newest intent is the one
                // that gets the scan.
                if (address != null)
                {
                    SdmHandler.logger.log("MessageDialogActivityToStartSearchTagByOkTapSDM.send scan\n");
                    DeviceManagerHolder.getInstance().sendScanCommand(address);
                }
                finish();
            }
        });

        String message = intent.getStringExtra("dialog_message");
        if (message == null)
        {
            SdmHandler.logger.log("MessageDialogActivitySDM.finish2\n");
            finish();
        }
        else
            textView.setText(message);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        isShowing = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isShowing = false;
    }
}
