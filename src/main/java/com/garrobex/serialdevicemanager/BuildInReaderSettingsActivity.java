/*
 * Settings screen for a built-in reader that hosts a BuildInReaderSettingsFragment and forwards
 * layout button clicks to it. onCreate reads the scanner index from the launching intent and sets
 * it as the result straight away, so the caller receives it however the screen closes. Back and
 * the toolbar Up button both save the fragment's preferences before leaving.
 */
package com.garrobex.serialdevicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import ui.BuildInReaderSettingsFragment;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

import app.config.AppCore;

public class BuildInReaderSettingsActivity extends MainBroadcastActivity {

    /**
     * Stays -1 when the intent carries no "scanner_index" extra.
     */
    public int scannerIndex = -1;
    Intent resultIntent;

    /**
     * Looks up the fragment in the container on each call; if something other than a
     * BuildInReaderSettingsFragment is there, the cast throws.
     */
    private void savePreferences()
    {
        ((BuildInReaderSettingsFragment) getFragmentManager().findFragmentById(ViewResourceIds.fragmentContainer))
                .savePreferences();
    }

    void setupToolbar() {
        Toolbar toolbar = findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.toolbarIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        AppCore.logger.log("BuildInReaderSettingsActivity.onBackPressed\n");
        // Saving comes before super.onBackPressed, which closes the screen.
        savePreferences();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCore.logger.log("BuildInReaderSettingsActivity.onCreate\n");
        setContentView(LayoutIds.settingsActivity);
        setupToolbar();

        // The -1 passed to setResult is Activity.RESULT_OK. Setting the result here, before the
        // fragment loads, means every exit path returns the index.
        scannerIndex = getIntent().getIntExtra("scanner_index",-1);
        resultIntent = new Intent();
        resultIntent.putExtra("scanner_index",scannerIndex);
        setResult(-1,resultIntent);

        AppCore.logger.log("BuildInReaderSettingsActivity.onCreate 1\n");
        // The fragment is placed in the container that savePreferences and the click handlers
        // later find by id.
        getFragmentManager().beginTransaction().replace(ViewResourceIds.fragmentContainer, new BuildInReaderSettingsFragment()).commit();
        AppCore.logger.log("BuildInReaderSettingsActivity.onCreate [end]\n");

    }

    @Override
    public void onDestroy() {
        AppCore.logger.log("BuildInReaderSettingsActivity.onDestroy\n");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up saves and finishes directly; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            savePreferences();
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }



    /**
     * Click handlers named in the layout, each forwarding to the matching action of the fragment
     * in the container.
     */
    public void writeCDM(View view) {
        ((BuildInReaderSettingsFragment) getFragmentManager().findFragmentById(ViewResourceIds.fragmentContainer)).openSendCommand();

    }

    public void writeNDXProtocol(View view) {
        ((BuildInReaderSettingsFragment) getFragmentManager().findFragmentById(ViewResourceIds.fragmentContainer)).openWriteDX1();
    }

    public void writeEPC(View view) {
        ((BuildInReaderSettingsFragment) getFragmentManager().findFragmentById(ViewResourceIds.fragmentContainer)).openWriteTag();
    }
}
