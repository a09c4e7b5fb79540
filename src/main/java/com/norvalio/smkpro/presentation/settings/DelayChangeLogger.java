package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import android.util.Log;

import e7.l_2;

import f7.p_2;

/**
 * Callback given to PrefsItemDelay; it only writes a debug line, for example "New long press
 * delay: 250 ms" for 250.
 */
final class DelayChangeLogger extends p_2 implements l_2 {
    public static final DelayChangeLogger INSTANCE = new DelayChangeLogger();

    DelayChangeLogger() {
        super(1);
    }

    public final void logDelay(int delayMs) {
        Log.d("SettingsScreen", "New long press delay: " + delayMs + " ms");
    }

    @Override // e7.l_2
    public Object k(Object obj) {
        // A null or non-Number argument throws instead of logging.
        logDelay(((Number) obj).intValue());
        return w_2.a;
    }
}
