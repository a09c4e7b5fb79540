/*
 * Shows a live top-down plot of LLRP tag positions for one reader, chosen by the "address" intent
 * extra, and lets the user set the plot radius and rotation with two seek bars. onCreate reads the
 * address, registers a local receiver for location events and then builds the views. The address
 * must be set before initViews, because loadSettings uses it to prefix the preference keys that
 * give the seek bars their starting values. onResume and onPause broadcast whether this screen can
 * currently take location data, and saveSettings writes the seek bar positions back when the user
 * leaves by back, home or destroy.
 */
package com.garrobex.serialdevicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.SdmHandler;
import ui.LayoutIds;
import manager.LlrpManager;
import ui.LocationCallback;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

public class LlrpLocationActivity extends MainBroadcastActivity implements LocationCallback {

    LlrpLocationSurfaceView surfaceView;


    boolean keepScreenOn = true;

    /**
     * Upper bound of the radius seek bar in centimetres, so the largest plot radius is 7.00 m.
     */
    int maxRadius = 700;
    /**
     * Numerator of the scale; a radius of 300 cm gives a scale of exactly 1.0.
     */
    int referenceScale = 300;

    /**
     * Recomputed from the radius progress in initViews and in the seek bar listener, so this
     * starting value is replaced before any frame uses it.
     */
    float scale = 3.0f;

    TextView radiusText;

    TextView tagCountText;

    SeekBar radiusSeekBar;

    TextView rotationText;

    SeekBar rotationSeekBar;

    /**
     * Rotation of the plot in degrees, equal to the rotation seek bar progress.
     */
    double rotationAngle = 0.0;

    /**
     * Radius in centimetres; loadSettings replaces this with the saved value, or 300 when none is
     * stored.
     */
    int radiusProgress = 300;

    int rotationProgress = 0;

    String address;

    private void initViews() {
        setupToolbar();


        surfaceView =  findViewById(ViewResourceIds.locationSurfaceView);


        // Registers this activity with the view as its LocationCallback.
        surfaceView.setInterface(this);
        if (keepScreenOn) {


            // FLAG_KEEP_SCREEN_ON holds the display on only while this window is visible, so the
            // live plot is not interrupted by the screen timing out.
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {


            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setTitle("Location data "+address);


        // Must run before the seek bars are set up, so the saved progress values reach setProgress
        // and the initial labels below.
        loadSettings();


        radiusText = findViewById(ViewResourceIds.radiusLabel);

        tagCountText = findViewById(ViewResourceIds.tagCountLabel);
        radiusSeekBar = findViewById(ViewResourceIds.radiusSeekBar);
        radiusSeekBar.setMax(maxRadius);




        // No listener is attached yet, so this call does not update the scale or the label; the
        // end of initViews applies them by hand.
        radiusSeekBar.setProgress(radiusProgress);

        radiusSeekBar.setOnSeekBarChangeListener
                (
                        new SeekBar.OnSeekBarChangeListener() {


                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // progress is the radius in centimetres
                                LlrpLocationActivity.this.scale = (float) referenceScale / Math.max(progress, 1);


                                surfaceView.setScale(scale);


                                // For example, progress 250 shows "Radius: 2.50 m"; the decimal
                                // separator follows the default locale.
                                radiusText.setText(String.format("Radius: %.2f m", progress / 100.0f));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        }
                );

        rotationText =  findViewById(ViewResourceIds.rotationLabel);
        rotationSeekBar =  findViewById(ViewResourceIds.rotationSeekBar);

        rotationSeekBar.setProgress(rotationProgress);

        rotationSeekBar.setOnSeekBarChangeListener
                (
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // The progress value is used directly as the angle in degrees.
                                LlrpLocationActivity.this.rotationAngle = progress;


                                surfaceView.setRotationAngle(rotationAngle);

                                rotationText.setText(String.format("Rotation angle: %.0f°", LlrpLocationActivity.this.rotationAngle));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        }
                );

        // Repeats what the two listeners would do, since both setProgress calls ran before the
        // listeners were attached.
        radiusText.setText(String.format("Radius: %.2f m", radiusProgress / 100.0f));
        rotationText.setText(String.format("Rotation angle: %.0f°", (float) rotationProgress));

        scale = (float) referenceScale / Math.max(radiusProgress, 1);

        surfaceView.setScale(scale);
        rotationAngle = rotationProgress;


        surfaceView.setRotationAngle(rotationAngle);
    }

    void setupToolbar() {

        Toolbar toolbar =  findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void loadSettings() {


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Keys are prefixed with the reader address, so each reader keeps its own radius and
        // rotation; a null address gives the prefix "null".
        radiusProgress = prefs.getInt(address +"_octane_location_scale", referenceScale);


        rotationProgress = prefs.getInt(address +"_octane_rotation", 0);
    }

    public void saveSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();


        editor.putInt(address +"_octane_location_scale", radiusSeekBar.getProgress());


        editor.putInt(address +"_octane_rotation", rotationSeekBar.getProgress());

        // commit writes synchronously on the calling thread; its success flag is not checked.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SdmHandler.logger.log("LlrpLocationActivity.onBackPressed\n");

        // Saves the settings and unregisters the receiver even though super.onBackPressed may
        // already have started finishing the activity.
        saveSettings();

        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            // Cleared after unregistering so that the later onDestroy does not unregister the same
            // receiver a second time.
            locationReceiver = null;
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {


            // The toolbar up button does the same save and unregister work as the back key.
            saveSettings();

            if (locationReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
                locationReceiver = null;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.llrpLocationActivity);

        address = getIntent().getStringExtra("address");
        IntentFilter filter = new IntentFilter("llrp_location_data_event");
        // Registered here and unregistered on back, on home or in onDestroy, whichever comes
        // first.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, filter);

        initViews();
    }

    @Override
    public void onDestroy() {
        SdmHandler.logger.log("LlrpLocationActivity.onDestroy\n");

        saveSettings();

        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("llrp_location_data_event".equals(intent.getAction())) {
                String epc = intent.getStringExtra("epc");
                int x = intent.getIntExtra("x", 0);
                int y = intent.getIntExtra("y", 0);
                int count = intent.getIntExtra("count", 0);
                String timestamp = intent.getStringExtra("time");


                // The label shows the size of LlrpManager's shared tag cache, the same list the
                // surface view draws, rather than any count carried in the event.
                LlrpLocationActivity.this.tagCountText.setText(String.format("Tags: %d", new Object[]{Integer.valueOf(LlrpManager.peekInstance().getTagCache().size())}));
            }

        }
    };

    @Override
    protected void onResume() {
        SdmHandler.logger.log("LlrpLocationActivity.onResume\n");

        super.onResume();


        // Tells the sender of location events for this address that the screen is visible; onPause
        // sends the same action with is_opened set to false.
        Intent lt = new Intent("ability_to_receive_llrp_location");
        lt.putExtra("is_opened", true);
        lt.putExtra("address", address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(lt);
    }

    @Override
    protected void onPause() {
        SdmHandler.logger.log("LlrpLocationActivity.onPause\n");

        super.onPause();


        Intent lt = new Intent("ability_to_receive_llrp_location");
        lt.putExtra("is_opened", false);
        lt.putExtra("address", address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(lt);
    }
}
