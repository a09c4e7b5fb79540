package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

import app.prefs.i_2;
import app.prefs.m_2;

/**
 * Delay row for "key_long_press_delay", with title 2131952310, the value 400, and
 * DelayChangeLogger as its callback.
 */
final class PrefsItemDelay extends p_2 implements q_2 {
    public static final PrefsItemDelay INSTANCE = new PrefsItemDelay();

    PrefsItemDelay() {
        super(3);
    }

    public final void renderContent(m_2 prefsScope, k_2 composer, int changed) {
        o_2.g(prefsScope, "$this$prefsItem");
        // The same skip rule as the other prefs rows: (changed & 81) == 16 and composer.v() true.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1100181825, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-17.<anonymous> (SettingsNew.kt:423)");
        }
        // Unlike the t6.q_2 rows, the key is the second argument and the first is null; the shared
        // logger singleton means no new callback object is made per run.
        i_2.a(null, "key_long_press_delay", F0.e_2.a(2131952310, composer, 6), null, 400, DelayChangeLogger.INSTANCE, false, 0L, false, composer, 221232, 457);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override // e7.q_2
    public Object h(Object obj, Object obj2, Object obj3) {
        renderContent((m_2) obj, (k_2) obj2, ((Number) obj3).intValue());
        return w_2.a;
    }
}
