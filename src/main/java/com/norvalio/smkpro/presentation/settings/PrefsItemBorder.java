package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

import app.prefs.m_2;

/**
 * Toggle row for "key_show_key_boarder", read with that exact spelling, with title 2131952963.
 */
final class PrefsItemBorder extends p_2 implements q_2 {
    public static final PrefsItemBorder INSTANCE = new PrefsItemBorder();

    PrefsItemBorder() {
        super(3);
    }

    public final void renderContent(m_2 prefsScope, k_2 composer, int changed) {
        o_2.g(prefsScope, "$this$prefsItem");
        // Skipped only when (changed & 81) == 16 and composer.v() is true.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1078040862, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-20.<anonymous> (SettingsNew.kt:452)");
        }
        // Fifth argument true, unlike the other toggles; the ints change with it: 24582 = 6 +
        // 24576, and 1004 = 1020 − 16.
        t6.q_2.a("key_show_key_boarder", F0.e_2.a(2131952963, composer, 6), null, null, true, null, null, 0L, false, null, composer, 24582, 1004);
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
