package com.norvalio.smkpro.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public final class InputMethodChangedReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    f7.o_2.g(context, "context");
    f7.o_2.g(intent, "intent");
    p8.a_2.a.o("Broadcast Listened").h("Keyboard changed");
    Toast.makeText(context, "Keyboard changed", 0).show();
    if ((f7.o_2.b(intent.getAction(), "android.intent.action.INPUT_METHOD_CHANGED"))) {
      Intent serviceIntent = new Intent(context, SmkProKeyboardIME.class);
      serviceIntent.setAction("STOPFOREGROUND_ACTION");
      context.startForegroundService(serviceIntent);
    }
  }
}
