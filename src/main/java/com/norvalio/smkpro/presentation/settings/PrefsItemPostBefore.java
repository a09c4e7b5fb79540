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
 * Row for "key_post_before" built with t6.g_2.b; its label id is 2131952846 and its summary id is
 * 2131952845.
 */
final class PrefsItemPostBefore extends p_2 implements q_2 {
    public static final PrefsItemPostBefore INSTANCE = new PrefsItemPostBefore();

    PrefsItemPostBefore() {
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
            n_2.U(-834546909, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-22.<anonymous> (SettingsNew.kt:530)");
        }
        // Id 2131952846 is passed as both the second and the sixth argument; change both together,
        // or the two texts will differ. E_2.a.h() is evaluated on every run.
        t6.g_2.b("key_post_before", F0.e_2.a(2131952846, composer, 6), null, F0.e_2.a(2131952845, composer, 6), true, F0.e_2.a(2131952846, composer, 6), null, null, null, null, 0L, 0L, false, E_2.a.h(), null, composer, 24582, 3072, 24516);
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
