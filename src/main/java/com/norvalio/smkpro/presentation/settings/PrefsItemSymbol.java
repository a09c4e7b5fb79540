package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

import app.prefs.m_2;

/**
 * Toggle row stored under "key_long_press_symbol"; the summary id is 2131952312 and the title id
 * is 2131952311.
 */
final class PrefsItemSymbol extends p_2 implements q_2 {
    public static final PrefsItemSymbol INSTANCE = new PrefsItemSymbol();

    PrefsItemSymbol() {
        super(3);
    }

    public final void renderContent(m_2 prefsScope, k_2 composer, int changed) {
        o_2.g(prefsScope, "$this$prefsItem");
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1107562146, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-16.<anonymous> (SettingsNew.kt:390)");
        }
        // The summary string is fetched before the title, the reverse of the argument order; both
        // come from F0.e_2.a on each run.
        String summary = F0.e_2.a(2131952312, composer, 6);
        // Passes a summary, so the final int is 1012, not 1020.
        t6.q_2.a("key_long_press_symbol", F0.e_2.a(2131952311, composer, 6), null, summary, false, null, null, 0L, false, null, composer, 6, 1012);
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
