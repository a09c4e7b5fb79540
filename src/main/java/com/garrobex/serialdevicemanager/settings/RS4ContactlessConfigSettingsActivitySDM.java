/*
 * Hosts the RS4 contactless configuration preference fragment for the device address passed in the
 * "deviceAddress" extra. When a back callback is set, both the toolbar home arrow and the system
 * back button call it instead of closing. Otherwise home finishes and back uses the default
 * behaviour. The menu's write item asks the fragment to write credential types for the same
 * address.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.PreferenceHostActivity;

import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import ui.MenuIds;
import ui.ViewResourceIds;

public class RS4ContactlessConfigSettingsActivitySDM extends PreferenceHostActivity {
    RS4ContactlessConfigFragment fragment;
    String deviceAddress;

    protected ContactlessBackCallback backCallback;

    @Override
    public PreferenceFragment createPreferenceFragment()
    {
        // The address is stored here so that the menu handler later passes the same value that the
        // fragment was built with.
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        fragment=RS4ContactlessConfigFragment.newInstance(deviceAddress);
        return fragment;
    }

    /**
     * Handle back arrow
     */
    @Override
    public void onHomeSelected() {
        if(backCallback!=null) backCallback.onBack();
        else finish();
    }

    public void setBackCallback(ContactlessBackCallback backCallback) {
        this.backCallback = backCallback;
    }

    @Override
    public void onBackPressed() {
        if(backCallback!=null) backCallback.onBack();
        else super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.rs4ContactlessConfig, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared so the activity no longer holds the callback after it is destroyed.
        backCallback=null;
        super.onDestroy();
    }


    /**
     * Menu selection
     *
     * @param item Menu item selected
     * @return Success of logic
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == ViewResourceIds.writeCredentialTypesItem) {
            // Relies on the fragment and address set in createPreferenceFragment. A missing extra
            // leaves the address null.
            fragment.writeCredentialTypes(deviceAddress);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public interface ContactlessBackCallback
    {
        void onBack();
    }

}
