/*
 * Renders the row for the key "key_show_num_row". h unboxes the flags, and renderContent passes
 * the m_2 receiver to o_2.g and applies the skip rule. It then hands the key and two looked-up
 * strings to t6.q_2.a.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

import app.prefs.m_2;

final class PrefsItemNumRow extends p_2 implements q_2 {
    public static final PrefsItemNumRow INSTANCE = new PrefsItemNumRow();

    PrefsItemNumRow() {
        super(3);
    }

    public final void renderContent(m_2 prefsScope, k_2 composer, int changed) {
        o_2.g(prefsScope, "$this$prefsItem");
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-157385671, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-15.<anonymous> (SettingsNew.kt:379)");
        }
        // Unlike PrefsItemPopup and PrefsItemVibrate, a second looked-up string goes in the fourth
        // slot, and the final argument is 1012 instead of 1020.
        t6.q_2.a("key_show_num_row", F0.e_2.a(2131952611, composer, 6), null, F0.e_2.a(2131952612, composer, 6), false, null, null, 0L, false, null, composer, 6, 1012);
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
