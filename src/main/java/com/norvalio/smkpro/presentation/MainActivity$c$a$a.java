/*
 * Callback given to AppStartScreen that clears the activity's splash flag. The splash screen's
 * keep-on-screen condition then returns false and the splash is dismissed.
 */
package com.norvalio.smkpro.presentation;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class MainActivity$c$a$a extends Lambda implements kotlin.jvm.functions.Function0 {
    final MainActivity activity;

    MainActivity$c$a$a(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    public final void a() {
        MainActivity.setSplashVisible(activity, false);
    }

    @Override
    public Object invoke() {
        a();
        return Unit.INSTANCE;
    }


}
