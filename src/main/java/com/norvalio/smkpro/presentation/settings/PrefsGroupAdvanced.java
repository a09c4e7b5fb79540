/*
 * Renders a settings group title. h unboxes the int flags and calls renderContent, which passes
 * the m_2 receiver to o_2.g and then either skips or looks up a string by id. It hands that string
 * to P0_2.b together with a modifier chain and a text style taken from the T_2 theme.
 * PrefsGroupHeader, PrefsGroupHeaderTwo and PrefsGroupLast share this body and differ only in the
 * string id and trace key.
 */
package com.norvalio.smkpro.presentation.settings;

import I0.H_2;

import R6.w_2;

import T.P0_2;
import T.T_2;

import U0.h_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

import app.prefs.m_2;

final class PrefsGroupAdvanced extends p_2 implements q_2 {
    public static final PrefsGroupAdvanced INSTANCE = new PrefsGroupAdvanced();

    PrefsGroupAdvanced() {
        super(3);
    }

    public final void renderContent(m_2 prefsScope, k_2 composer, int changed) {
        o_2.g(prefsScope, "$this$prefsGroup");
        // The mask 81 keeps bits 0, 4 and 6: changed = 16 gives 16 and may skip, while changed =
        // 17 gives 17 and renders.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1058818879, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-21.<anonymous> (SettingsNew.kt:497)");
        }
        String title = F0.e_2.a(2131952872, composer, 6);
        T_2 theme = T_2.a;
        int themeFlags = T_2.b;
        H_2 textStyle = theme.c(composer, themeFlags).j();
        // The modifier is built inside out from androidx.compose.ui.e_2.a_5 through c_2.b, then
        // n_2.h, then k_2.m with h_2.l(16) as its first argument; 65532 goes to P0_2.b unchanged.
        P0_2.b(title, androidx.compose.foundation.layout.k_2.m(androidx.compose.foundation.layout.n_2.h(androidx.compose.foundation.c_2.b(androidx.compose.ui.e_2.a_5, theme.a(composer, themeFlags).V(), null, 2, null), 0.0f, 1, null), h_2.l(16), 0.0f, 0.0f, 0.0f, 14, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0, 0, 65532);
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
