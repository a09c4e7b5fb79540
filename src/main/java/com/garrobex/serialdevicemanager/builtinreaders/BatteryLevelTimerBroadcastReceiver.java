/*
 * Handles a timer broadcast by asking the built-in reader manager to check the battery level. It
 * does nothing when the device manager holder or its built-in reader manager is null.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.config.DeviceManagerHolder;

public class BatteryLevelTimerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SDM", "BatteryLevelTimerBroadcastReceiver");
        if( DeviceManagerHolder.getInstance() != null ) {
            BuiltInReaderManager builtinManager = null;
            Log.d("SDM", "BatteryLevelTimerBroadcastReceiver sdm not null");
            if( (builtinManager = DeviceManagerHolder.getInstance().getBuiltInReaderManager()) != null ) {
                Log.d("SDM", "BatteryLevelTimerBroadcastReceiver builtinManager not null");
                builtinManager.checkBatteryLevel();
            }
        }
    }
}
