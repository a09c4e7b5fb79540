package com.norvalio.smkpro.presentation;

import R6.w_2;

import V.k_2;
import V.n_2;

import com.norvalio.smkpro.presentation.appstart.AppStartViewModel;

import f7.p_2;

import start.AppStartScreenKt;

/**
 * Content placed inside AppTheme by AppContent. It shows AppStartScreen with the activity's view
 * model, the activity itself, and a callback that hides the splash.
 */
final class MainActivity$c$a extends p_2 implements e7.p_2 {
    final MainActivity activity;

    MainActivity$c$a(MainActivity activity) {
        super(2);
        this.activity = activity;
    }

    public final void a(k_2 composer, int changed) {
        // Same skip rule as AppContent: skips only when the changed bits report no change and the
        // composer allows skipping.
        if ((changed & 11) == 2 && composer.v()) {
            composer.C();
        } else {
            if (n_2.I()) {
                n_2.U(379775947, changed, -1, "com.norvalio.smkpro.presentation.MainActivity.onCreate.<anonymous>.<anonymous> (MainActivity.kt:69)");
            }

            AppStartViewModel viewModel = MainActivity.viewModelOf(activity);

            // The view model is fetched on each composition through the activity's accessor.
            AppStartScreenKt.AppStartScreen(viewModel, activity, new MainActivity$c$a$a(activity), composer, 72);

            if (n_2.I()) {
                n_2.T();
            }
        }
    }

    @Override
    public Object p(Object composer, Object changed) {
        a((k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }


}
