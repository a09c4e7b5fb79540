/*
 * Broadcast receiver that logs and shows a toast for every intent it receives. Only when the
 * action is INPUT_METHOD_CHANGED does it send SmkProKeyboardIME a STOPFOREGROUND_ACTION intent
 * through startForegroundService.
 */
package com.norvalio.smkpro.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public final class InputMethodChangedReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
    timber.log.Timber.Forest.tag("Broadcast Listened").i("Keyboard changed");
    Toast.makeText(context, "Keyboard changed", Toast.LENGTH_SHORT).show();
    // areEqual accepts a null action, which simply fails the match.
    if ((kotlin.jvm.internal.Intrinsics.areEqual(intent.getAction(), "android.intent.action.INPUT_METHOD_CHANGED"))) {
      Intent serviceIntent = new Intent(context, SmkProKeyboardIME.class);
      serviceIntent.setAction("STOPFOREGROUND_ACTION");
      context.startForegroundService(serviceIntent);
    }
  }
}
