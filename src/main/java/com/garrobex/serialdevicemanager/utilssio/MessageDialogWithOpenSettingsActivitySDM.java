/*
 * Shows a message with a close button and a settings button that opens the device settings screen
 * for the address from the intent. The launch intent and later intents both go through
 * handleIntent, which closes on an is_finish extra and otherwise fills the text and wires both
 * buttons; a missing dialog_message also closes it. The settings button leaves this dialog open
 * underneath, and a static flag records whether the dialog is between onStart and onStop.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.DeviceSettingsActivity;

import ui.MainBroadcastActivity;
import ui.LayoutIds;
import ui.ViewResourceIds;

import app.config.SdmHandler;

public class MessageDialogWithOpenSettingsActivitySDM extends MainBroadcastActivity {
    public static boolean isShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialogMessageWithOpenSettings);

        SdmHandler.logger.log("MessageDialogWithOpenSettingsActivitySDM.onCreate\n");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdmHandler.logger.log("MessageDialogWithOpenSettingsActivitySDM.onNewIntent\n");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("is_finish", false)) {
            SdmHandler.logger.log("MessageDialogWithOpenSettingsActivitySDM.finish1\n");
            finish();
            return;
        }

        setupDialog(intent);
    }

    private void setupDialog(Intent intent) {
        TextView textView = (TextView) findViewById(ViewResourceIds.dialogMessageText);

        Button ok = (Button) findViewById(ViewResourceIds.closeButton);
        // Read under the key Address; when it is null the settings button does nothing.
        final String address = intent.getStringExtra("Address");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button back = (Button) findViewById(ViewResourceIds.settingsButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address != null) {
                    Intent intent = new Intent(MessageDialogWithOpenSettingsActivitySDM.this, DeviceSettingsActivity.class);
                    // Forwards the address to the settings activity under the lowercase key
                    // address.
                    intent.putExtra("address", address);
                    // With SINGLE_TOP, a settings activity already at the top of the task receives
                    // this intent through onNewIntent rather than being created again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    MessageDialogWithOpenSettingsActivitySDM.this.startActivity(intent);
                }
            }
        });

        String message = intent.getStringExtra("dialog_message");
        if (message == null) {
            SdmHandler.logger.log("MessageDialogWithOpenSettingsActivitySDM.finish2\n");
            finish();
        } else
            textView.setText(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
    }
}
