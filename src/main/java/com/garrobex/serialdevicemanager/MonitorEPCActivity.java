/*
 * Shows the most recent scan event and lets the user store that scan's data as a persisted
 * "heartbeat tag". While resumed, it listens for scan_data_event broadcasts and announces with
 * ability_to_receive_scan_event that it can take them; onPause reverses both and saves the tag.
 * The set button copies lastScanData, the data from the latest event received, into heartbeatTag,
 * and the clear button empties it. Both buttons write the tag to default shared preferences at
 * once.
 */
package com.garrobex.serialdevicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class MonitorEPCActivity extends MainBroadcastActivity
{
    TextView addressText;
    TextView heartbeatText;
    Button setHeartbeatButton;
    Button clearHeartbeatButton;

    String lastScanData = "";
    String heartbeatTag = "";
    String address = "";

    private void showScanInfo(String addr, String devname, String scan) {
        // hh is the hour on a 12-hour clock with no AM/PM marker, so 14:05:09 is shown as
        // 02-05-09.
        SimpleDateFormat lsdf = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss");
        Date dt = new Date();
        String timestamp = lsdf.format(dt);
        addressText.setText("Address: " + addr + "\nName: " + devname + "\n\nTimestamp: " + timestamp + "\nScan data: " + scan);
    }

    private void loadHeartbeatTag() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Empty string when no tag has been saved yet.
        heartbeatTag = prefs.getString("heartbeat_tag", "");
    }

    private void saveHeartbeatTag() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("heartbeat_tag", heartbeatTag);
        // commit writes synchronously, so the value is stored before the next lifecycle step.
        editor.commit();
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {



            String scan = intent.getStringExtra("scan_data");

            // The label shows the address sent with the event, not the activity's own address
            // field.
            String address = intent.getStringExtra("device_address");
            String name = intent.getStringExtra("device_name");

            MonitorEPCActivity.this.showScanInfo(address, name, scan);

            // Updated after the display, so the set button always captures the data of the latest
            // event.
            lastScanData = scan;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.monitorEpcActivity);

        address = getIntent().getStringExtra("address");



        TextView deviceLabel = findViewById(ViewResourceIds.monitorHeaderLabel);
        deviceLabel.setText(getString(StringIds.monitorEpcTitle) + getString(StringIds.monitorEpcHint));

        addressText = findViewById(ViewResourceIds.scanInfoLabel);
        heartbeatText = findViewById(ViewResourceIds.heartbeatTagLabel);
        setHeartbeatButton = findViewById(ViewResourceIds.setHeartbeatButton);
        setHeartbeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no scan has arrived since the screen opened, lastScanData is still "" and
                // this stores an empty tag, the same as the clear button does.
                heartbeatTag = lastScanData;


                heartbeatText.setText(
                        String.format("Heartbeat tag:\n%s", new Object[]{heartbeatTag}));






                saveHeartbeatTag();
            }
        });

        clearHeartbeatButton = findViewById(ViewResourceIds.clearHeartbeatButton);
        clearHeartbeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heartbeatTag = "";


                heartbeatText.setText(
                        String.format("Heartbeat tag:\n%s", new Object[]{heartbeatTag}));







                saveHeartbeatTag();
            }
        });


        // Loaded in onCreate so the label shows the saved tag as soon as the screen opens.
        loadHeartbeatTag();


        heartbeatText.setText(
                String.format("Heartbeat tag:\n%s", new Object[]{heartbeatTag}));
    }

    @Override
    protected void onPause() {


        saveHeartbeatTag();


        // Matches the registration in onResume.
        LocalBroadcastManager.getInstance((Context)this).unregisterReceiver(scanReceiver);



        Intent lt = new Intent("ability_to_receive_scan_event");
        lt.putExtra("is_can_receive", false);
        lt.putExtra("address", address);

        // Mode 1 is sent both here and in onResume.
        lt.putExtra("mode", 1);
        LocalBroadcastManager.getInstance((Context)this).sendBroadcast(lt);

        super.onPause();
    }

    @Override
    protected void onResume() {



        // Registers before announcing readiness, so any events sent in response find a receiver.
        LocalBroadcastManager.getInstance((Context)this).registerReceiver(scanReceiver, new IntentFilter("scan_data_event"));


        Intent lt = new Intent("ability_to_receive_scan_event");
        lt.putExtra("is_can_receive", true);

        lt.putExtra("mode", 1);
        LocalBroadcastManager.getInstance((Context)this).sendBroadcast(lt);

        super.onResume();
    }
}
