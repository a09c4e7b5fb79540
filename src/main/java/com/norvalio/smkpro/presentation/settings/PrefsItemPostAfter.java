package com.norvalio.smkpro.presentation.settings;

import O0.E_2;

import R6.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

import app.prefs.m_2;

/**
 * Row for "key_post_after"; it mirrors PrefsItemPostBefore, with ids 2131952849 and 2131952848.
 */
final class PrefsItemPostAfter extends p_2 implements q_2 {
    public static final PrefsItemPostAfter INSTANCE = new PrefsItemPostAfter();

    PrefsItemPostAfter() {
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
            n_2.U(-849307551, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-23.<anonymous> (SettingsNew.kt:561)");
        }
        // Id 2131952849 appears twice, as in PrefsItemPostBefore; the ints 24582, 3072 and 24516
        // match that row and must stay in step with it.
        t6.g_2.b("key_post_after", F0.e_2.a(2131952849, composer, 6), null, F0.e_2.a(2131952848, composer, 6), true, F0.e_2.a(2131952849, composer, 6), null, null, null, null, 0L, 0L, false, E_2.a.h(), null, composer, 24582, 3072, 24516);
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
