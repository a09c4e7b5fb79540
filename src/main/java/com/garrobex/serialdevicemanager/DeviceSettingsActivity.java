/*
 * Settings screen for one BLE device, identified by the "address" extra, that hosts a
 * BleController fragment created for that address. Layout and toolbar buttons only forward to that
 * fragment, which does the actual work. Back and Up save its preferences to the device database
 * before leaving. CallbackSender receives sendShowActivity(3,1) in onCreate and
 * sendShowActivity(3,0) in onDestroy, so the two calls bracket the activity's life.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import ui.DrawableIds;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.MenuIds;
import ui.ViewResourceIds;

import app.config.AppCore;
import app.config.CallbackSender;

public class DeviceSettingsActivity extends MainBroadcastActivity
{
    /**
     * Empty until onCreate; it becomes null there if the intent has no "address" extra.
     */
    String address = "";

    /**
     * Passes true to savePreferencesToDeviceDB; if the fragment in the container is not a
     * BleController, the cast throws.
     */
    private void savePreferences()
    {
        AppCore.logger.log("DeviceSettingsActivity.savePreference\n");
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).savePreferencesToDeviceDB(true);
    }

    /**
     * The first argument becomes the dialog body and the second its title. With cancelable off,
     * Back and outside taps don't close it, and the OK button's null listener just dismisses it.
     */
    public void showAlert(String title, String messageId)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(messageId);
        builder.setMessage(title);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    void setupToolbar()
    {
        Toolbar toolbar = findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.toolbarIcon);
    }

    /**
     * Sets RESULT_OK on the parent activity when embedded, otherwise on this one. Unlike
     * finishWithCancel, it does not close the screen.
     */
    void finishWithResult(String name, boolean result)
    {
        Intent intent = new Intent();
        intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, name);
        intent.putExtra(DeviceListActivity.EXTRA_STATUS, result);
        if (this.getParent() == null) {
            this.setResult(Activity.RESULT_OK, intent);
        } else {
            this.getParent().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Sets RESULT_CANCELED on the same target, then finishes.
     */
    void finishWithCancel()
    {
        if (this.getParent() == null) {
            this.setResult(Activity.RESULT_CANCELED);
        } else {
            this.getParent().setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Click handlers named in the layout; each looks up the BleController in the container and
     * calls the matching action.
     */
    public void assignFingerprint(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onAssignFingerprintClick();
    }

    public void clickPurchaseScanner(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onPurchaseScannerClick();
    }

    /**
     * Passes false to clickSetupScanner.
     */
    public void clickSetupScanner(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).clickSetupScanner(false);
    }

    public void cloneID(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onCloneIdClick();
    }

    public void disableRtsClick(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onDisableRtsClick();
    }


    public void enableRtsClick(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onEnableRtsClick();
    }

    public void lockClick(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onLockTagClick();
    }

    @Override
    public void onBackPressed()
    {

        AppCore.logger.log("DeviceSettingsActivity.onBackPressed\n");
        // Preferences are saved before super.onBackPressed closes the screen.
        savePreferences();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppCore.logger.log("DeviceSettingsActivity.onCreate\n");
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.settingsActivity);

        // Read before the fragment is created, because newInstance needs it.
        address = getIntent().getStringExtra("address");

        setupToolbar();
        getFragmentManager().beginTransaction()
                .replace(ViewResourceIds.fragmentContainer, BleController.newInstance(address)).commit();
        CallbackSender.getInstance().sendShowActivity(3,1);

        AppCore.logger.log("DeviceSettingsActivity.onCreate [end]\n");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Apart from Up, the items of this menu are not handled by this class's
        // onOptionsItemSelected.
        getMenuInflater().inflate(MenuIds.deviceSettings, menu);
        return true;
    }
    @Override
    public void onDestroy() {
        AppCore.logger.log("DeviceSettingsActivity.onDestroy\n");
        CallbackSender.getInstance().sendShowActivity(3,0);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            AppCore.logger.log("DeviceSettingsActivity.onOptionsItemSelected\n");
            savePreferences();
            finish();
            return true;
        }

        // Any other item is reported as not handled here.
        return false;
    }

    /**
     * Forwards to applyRtsPulseTime.
     */
    public void pulseeRtsClick(View view)
    {

        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).applyRtsPulseTime();
    }

    public void writeAFI(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onWriteAfiClick();
    }

    public void writeEPC(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onWriteEpcClick();
    }

    public void writeNDEF(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onWriteNdefClick();
    }

    public void writeNDXProtocol(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).startWriteDx1Fdx();
    }

    public void writeUD(View view)
    {
        ((BleController) getFragmentManager()
                .findFragmentById(ViewResourceIds.fragmentContainer)).onWriteUserDataClick();
    }
}
