/*
 * Hosts the iTag settings fragment for one device. The device address comes from the launch
 * intent's "address" extra and is handed to the fragment when the fragment is created. Back and
 * toolbar home go to the registered listener if one is set; otherwise back uses the default and
 * home finishes. returnResult reports a device address and a success flag to the caller.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.PreferenceHostActivity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.garrobex.serialdevicemanager.DeviceListActivity;

public class ITagSettingActivitySDM extends PreferenceHostActivity {
    com.garrobex.serialdevicemanager.settings.ITagSettingFragment fragment;

    @Override
    public PreferenceFragment createPreferenceFragment() {
        fragment = new com.garrobex.serialdevicemanager.settings.ITagSettingFragment();
        fragment.setAddress(deviceAddress);
        return fragment;
    }

    protected BackPressedListener backListener;

    public interface BackPressedListener {
        void onBack();
    }

    @Override
    public void onHomeSelected() {
        if (this.backListener != null) {
            this.backListener.onBack();
            return;
        }
        finish();
    }

    public void setBackListener(BackPressedListener listener) {
        this.backListener = listener;
    }

    /**
     * The result code is always -1 (RESULT_OK); success travels only in the status extra. When
     * this activity is embedded in a parent, the result is set on the parent instead.
     */
    void returnResult(String strAddress, boolean success) {
        Intent intent = new Intent();
        intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, strAddress);
        intent.putExtra(DeviceListActivity.EXTRA_STATUS, success);
        if (getParent() == null) {
            setResult(-1, intent);
        } else {
            getParent().setResult(-1, intent);
        }
    }

    public void onBackPressed() {
        if (this.backListener != null) {
            this.backListener.onBack();
            return;
        }
        super.onBackPressed();
    }

    String deviceAddress = "";

    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that a fragment created during the base class's setup gets
        // the address. A missing extra yields null, replacing the empty default.
        deviceAddress = getIntent().getStringExtra("address");
        super.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        this.backListener = null;
        super.onDestroy();
    }
}
