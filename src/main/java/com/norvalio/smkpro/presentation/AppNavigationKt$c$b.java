package com.norvalio.smkpro.presentation;

import R6.w_2;

import android.app.Activity;

import f7.p_2;

/**
 * Back-press action for the main screen. The activity may be null when the composition context is
 * not an Activity; in that case nothing happens.
 */
final class AppNavigationKt$c$b extends p_2 implements e7.a_2 {
    final Activity activity;

    AppNavigationKt$c$b(Activity activity) {
        super(0);
        this.activity = activity;
    }

    public final void a() {
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public Object d() {
        a();
        return w_2.a;
    }


}
