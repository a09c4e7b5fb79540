/*
 * Themed content of the activity: it gets the activity's AppStartViewModel and composes
 * AppStartScreen with that model, the activity and a callback that hides the splash.
 */
package com.norvalio.smkpro.presentation;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.norvalio.smkpro.presentation.appstart.AppStartViewModel;

import kotlin.jvm.internal.Lambda;

import start.AppStartScreenKt;

final class MainActivity$c$a extends Lambda implements kotlin.jvm.functions.Function2 {
    final MainActivity activity;

    MainActivity$c$a(MainActivity activity) {
        super(2);
        this.activity = activity;
    }

    public final void a(Composer composer, int changed) {
        // When the flags show no changed input and the composer allows skipping, the whole body is
        // skipped. Otherwise a new hide-splash callback is created on each run.
        if ((changed & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(379775947, changed, -1, "com.norvalio.smkpro.presentation.MainActivity.onCreate.<anonymous>.<anonymous> (MainActivity.kt:69)");
            }

            // The static accessor is needed because the view model getter is private to
            // MainActivity.
            AppStartViewModel viewModel = MainActivity.viewModelOf(activity);

            AppStartScreenKt.AppStartScreen(viewModel, activity, new MainActivity$c$a$a(activity), composer, 72);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        a((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }


}
