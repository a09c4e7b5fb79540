/*
 * Hosts a SettingsFragment for one reader's settings and reads the address, protocol and locate
 * mode that the caller put into the launching intent. The protocol and mode arrive as enum
 * ordinals and are stored in public fields next to the address. Leaving by back press or by the
 * toolbar item first calls updateFragment, so the fragment saves its preferences.
 * llrpLocationClick forwards the stored mode to the fragment.
 */
package com.garrobex.serialdevicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.config.SdmHandler;
import app.weldalia.LocateMode;
import app.weldalia.ReaderProtocol;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.SettingsFragment;
import ui.ViewResourceIds;

public class OctaneLlrpSettingsActivity extends MainBroadcastActivity {
    public String address = "";
    public ReaderProtocol readerProtocol = ReaderProtocol.LLRP;
    public LocateMode octaneType = LocateMode.Direction;
    Intent resultIntent;

    @Override
    public void onBackPressed() {
        // Saves before super.onBackPressed, which finishes the activity.
        updateFragment();
        super.onBackPressed();
    }

    private void updateFragment() {
        // Relies on the fragment added in onCreate being in the container; a null result here
        // would throw on the next line.
        SettingsFragment preferenceFragment = (SettingsFragment) getFragmentManager()
                .findFragmentById(ViewResourceIds.settings_fragment);
        preferenceFragment.savePreferences();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.logger.log("OctaneLlrpSettingsActivity.onCreate\n");
        setContentView(LayoutIds.octane_llrp_settings);

        setupToolbar();

        this.getIntent();
        address = getIntent().getStringExtra("address");

        // The extras are ordinals, and values()[n] picks the nth constant. An absent llrptype
        // gives the first ReaderProtocol, an absent octanetype gives the third LocateMode, and an
        // out-of-range number throws ArrayIndexOutOfBoundsException.
        int llrpType = getIntent().getIntExtra("llrptype", 0);
        int octaneType = getIntent().getIntExtra("octanetype", 2);
        readerProtocol = ReaderProtocol.values()[llrpType];
        this.octaneType = LocateMode.values()[octaneType];

        // RESULT_OK is set up front, so every way of leaving the screen reports it to the caller.
        setResult(RESULT_OK, resultIntent);

        // Replacing rather than adding keeps a single fragment in the container, which
        // updateFragment and llrpLocationClick look up by id.
        getFragmentManager().beginTransaction().replace(ViewResourceIds.settings_fragment, new SettingsFragment()).commit();

        SdmHandler.logger.log("OctaneLlrpSettingsActivity.onCreate [end]\n");
    }

    void setupToolbar() {
        Toolbar myChildToolbar = findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(myChildToolbar);
        myChildToolbar.setCollapsible(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.home_indicator);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
    }

    public void llrpLocationClick(View view) {
        SettingsFragment preferenceFragment = (SettingsFragment) getFragmentManager().findFragmentById(ViewResourceIds.settings_fragment);
        preferenceFragment.launchViewForMode(octaneType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            updateFragment();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
