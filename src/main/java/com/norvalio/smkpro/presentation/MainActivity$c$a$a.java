package com.norvalio.smkpro.presentation;

import R6.w_2;

import f7.p_2;

/**
 * Callback passed to AppStartScreen. Invoking it marks the activity's splash as no longer visible.
 */
final class MainActivity$c$a$a extends p_2 implements e7.a_2 {
    final MainActivity activity;

    MainActivity$c$a$a(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    public final void a() {
        MainActivity.setSplashVisible(activity, false);
    }

    @Override
    public Object d() {
        a();
        return w_2.a;
    }


}
