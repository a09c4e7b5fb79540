/*
 * Back-press callback for the main screen that finishes the host activity. It does nothing when
 * the screen's context was not an Activity and so arrived here as null.
 */
package com.norvalio.smkpro.presentation;

import kotlin.Unit;

import android.app.Activity;

import kotlin.jvm.internal.Lambda;

final class AppNavigationKt$c$b extends Lambda implements kotlin.jvm.functions.Function0 {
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
    public Object invoke() {
        a();
        return Unit.INSTANCE;
    }


}
