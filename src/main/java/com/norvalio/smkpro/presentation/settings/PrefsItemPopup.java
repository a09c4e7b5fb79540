/*
 * Renders the row for the key "key_show_popup" through t6.q_2.a. The receiver goes to o_2.g first,
 * and then the usual skip rule on bits 0, 4 and 6 of changed applies.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

import app.prefs.m_2;

final class PrefsItemPopup extends p_2 implements q_2 {
    public static final PrefsItemPopup INSTANCE = new PrefsItemPopup();

    PrefsItemPopup() {
        super(3);
    }

    public final void renderContent(m_2 prefsScope, k_2 composer, int changed) {
        o_2.g(prefsScope, "$this$prefsItem");
        // changed = 16 may skip when composer.v() is true; changed = 0 masks to 0 and always
        // renders.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1085421183, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-19.<anonymous> (SettingsNew.kt:444)");
        }
        // Only the title slot is filled; the fourth argument is null and 1020 goes last, as in
        // PrefsItemVibrate.
        t6.q_2.a("key_show_popup", F0.e_2.a(2131952966, composer, 6), null, null, false, null, null, 0L, false, null, composer, 6, 1020);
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
