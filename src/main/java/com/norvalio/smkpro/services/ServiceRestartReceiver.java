package com.norvalio.smkpro.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public final class ServiceRestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        f7.o_2.g(context, "context");
        f7.o_2.g(intent, "intent");
        p8.a_2.a.o("Broadcast Listened").h("Service tried to stop");
        if (SmkProKeyboardIME.companion.shouldRestartService(context)) {
            Toast.makeText(context, "Service restarted", 0).show();
            Intent serviceIntent = new Intent(context, SmkProKeyboardIME.class);
            serviceIntent.setAction("STARTFOREGROUND_ACTION");
            context.startForegroundService(serviceIntent);
        }
    }
}
