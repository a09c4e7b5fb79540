/*
 * Offers two choices for one device: disconnect it, or switch it to keyboard mode, each through
 * the shared device manager. The device address and message come from the launch intent or any
 * later intent, and every such intent rebuilds both button listeners around its own address. It
 * reads no is_finish extra; it closes only after a button action or when dialog_message is absent.
 * A static flag tracks whether it is between onStart and onStop.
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

public class MessageDialogSwitchToKeyboardMode extends MainBroadcastActivity
{
    public static boolean isShowing;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialogSwitchToKeyboardMode);

        SdmHandler.logger.log("MessageDialogSwitchToKeyboardMode.onCreate\n");
        setupActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SdmHandler.logger.log("MessageDialogSwitchToKeyboardMode.onNewIntent\n");
        setupActivity(intent);
    }

    /**
     * Closes the dialog whether or not an address was given; the disconnect call is skipped for a
     * null address.
     */
    private void sendDisconnect(String address , View view)
    {
        if (address != null)
        {
            SdmHandler.logger.log("MessageDialogSwitchToKeyboardMode.send disconnect\n");
            DeviceManagerHolder.getInstance().disconnect(address);
        }
        finish();
    }
    /**
     * Closes only inside the null check, so with a null address this button neither changes the
     * mode nor dismisses the dialog.
     */
    private void sendSwitchToKeyboardMode(String address, View v)
    {
        if (address != null)
        {
            SdmHandler.logger.log("MessageDialogSwitchToKeyboardMode.send SwitchToKeyboardMode\n");
            DeviceManagerHolder.getInstance().setKeyboardMode(address, 1);
            finish();
        }
    }

    private void setupActivity(Intent intent)
    {
        TextView textView = (TextView)findViewById(ViewResourceIds.dialogMessageText);

        // Final so the two lambdas below can capture this intent's address.
        final String address = intent.getStringExtra("address");

        SdmHandler.logger.logFormatted("MessageDialogSwitchToKeyboardMode.setupActivity. Addr: %s\n",
                new Object[]{address});

        Button disconnect = (Button) findViewById(ViewResourceIds.disconnectButton);
        disconnect.setOnClickListener((view) ->{sendDisconnect(address, view);});
        Button switchModer = (Button)findViewById(ViewResourceIds.keyboardModeButton);
        switchModer.setOnClickListener((view) ->{sendSwitchToKeyboardMode(address, view);});

        String message = intent.getStringExtra("dialog_message");
        if (message != null)
        {
            textView.setText(message);
        }
        else
        {
            SdmHandler.logger.log("MessageDialogWithOpenSettingsActivitySDM.finish2\n");
            finish();
        }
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
