/*
 * Hosts the common settings fragment under a collapsible toolbar with an up arrow. It makes the
 * fragment persist its settings when the user leaves, whether by the back key or by the up arrow.
 * onCreate must have placed the fragment in the settings container before either exit path runs.
 */
package com.garrobex.serialdevicemanager.settings;

import app.config.SdmHandler;
import app.filter.CommonSettingsFragment;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public class CommonSettingsActivitySDM extends MainBroadcastActivity {
    /**
     * Casts whatever fragment is in the container; it relies on onCreate having put a
     * CommonSettingsFragment there.
     */
    private void saveFragmentSettings() {
        ((CommonSettingsFragment)getFragmentManager().findFragmentById(ViewResourceIds.settingsContainer)).onSettingsSaved();
    }

    void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIcon);
    }

    public void onBackPressed() {
        saveFragmentSettings();
        super.onBackPressed();
    }

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        SdmHandler.logger.print("CommonSettingsActivitySDM.onCreate\n");
        setContentView(LayoutIds.commonSettingsActivity);
        setupToolbar();
        getFragmentManager().beginTransaction().replace(ViewResourceIds.settingsContainer, new CommonSettingsFragment()).commit();
        SdmHandler.logger.print("CommonSettingsActivitySDM.onCreate [end]\n");
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // 16908332 is android.R.id.home, the toolbar's up arrow; settings are saved before the
        // activity closes.
        if (paramMenuItem.getItemId() == 16908332) {
            saveFragmentSettings();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(paramMenuItem);
    }
}
