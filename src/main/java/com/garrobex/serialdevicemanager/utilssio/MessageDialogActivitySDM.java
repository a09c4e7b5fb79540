/*
 * Shows a one-button informational message taken from the dialog_message extra, and closes on the
 * button, on an is_finish extra, or when the message is missing. A public static flag mirrors
 * visibility between onStart and onStop so other code can check whether this dialog is on screen.
 * New intents sent to a running instance go through the same handler as the launch intent.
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

import app.config.SdmHandler;

public class MessageDialogActivitySDM extends MainBroadcastActivity
{
    /**
     * Static, so it is shared by every instance of this class; true from onStart until onStop.
     */
    public static boolean isShowing;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialogMessage);

        SdmHandler.logger.log("MessageDialogActivitySDM.onCreate\n");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SdmHandler.logger.log("MessageDialogActivitySDM.onNewIntent\n");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        // Lets a caller close an already visible dialog by sending an intent with is_finish set to
        // true.
        if (intent.getBooleanExtra("is_finish", false))
        {
            SdmHandler.logger.log("MessageDialogActivitySDM.finish1\n");
            finish();
            return;
        }

        setupDialog(intent);
    }

    private void setupDialog(Intent intent)
    {
        TextView textView = (TextView)findViewById(ViewResourceIds.dialogMessageText);

        Button ok = (Button) findViewById(ViewResourceIds.okButton);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
