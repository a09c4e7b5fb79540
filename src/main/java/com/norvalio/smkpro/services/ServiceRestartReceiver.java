package com.norvalio.smkpro.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Broadcast receiver that logs every intent. When SmkProKeyboardIME.Companion.shouldRestartService
 * returns true for the context, it shows a toast and sends the keyboard service a
 * STARTFOREGROUND_ACTION intent through startForegroundService.
 */
public final class ServiceRestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
        timber.log.Timber.Forest.tag("Broadcast Listened").i("Service tried to stop");
        // The intent's action is never inspected, so every broadcast delivered to this receiver
        // reaches the restart check.
        if (SmkProKeyboardIME.Companion.shouldRestartService(context)) {
            Toast.makeText(context, "Service restarted", Toast.LENGTH_SHORT).show();
            Intent serviceIntent = new Intent(context, SmkProKeyboardIME.class);
            serviceIntent.setAction("STARTFOREGROUND_ACTION");
            context.startForegroundService(serviceIntent);
        }
    }
}
