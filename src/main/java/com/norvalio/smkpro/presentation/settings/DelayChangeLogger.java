/*
 * Singleton one-argument callback: invoke unboxes a Number to int, logDelay writes it with Log.d
 * under the tag "SettingsScreen", and Unit is returned; PrefsItemDelay passes INSTANCE to its
 * delay preference.
 */
package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;

import android.util.Log;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DelayChangeLogger extends Lambda implements Function1 {
    public static final DelayChangeLogger INSTANCE = new DelayChangeLogger();

    DelayChangeLogger() {
        super(1);
    }

    public final void logDelay(int delayMs) {
        Log.d("SettingsScreen", "New long press delay: " + delayMs + " ms");
    }

    @Override // Function1
    public Object invoke(Object obj) {
        // A null argument throws NullPointerException at intValue(), and a non-Number argument
        // throws ClassCastException at the cast.
        logDelay(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}
