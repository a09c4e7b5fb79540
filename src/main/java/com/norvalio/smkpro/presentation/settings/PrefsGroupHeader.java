/*
 * Shows a group title row through P0_2.b after the receiver check and skip rule. The title comes
 * from F0.e_2.a, and the styling comes from the shared T_2.a theme read with T_2.b.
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

final class PrefsGroupHeader extends p_2 implements q_2 {
    public static final PrefsGroupHeader INSTANCE = new PrefsGroupHeader();

    PrefsGroupHeader() {
        super(3);
    }

    public final void renderContent(m_2 prefsScope, k_2 composer, int changed) {
        o_2.g(prefsScope, "$this$prefsGroup");
        // Skip only when changed & 81 equals 16 and composer.v() is true; 80 & 81 = 80, so changed
        // = 80 renders.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(648069693, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-11.<anonymous> (SettingsNew.kt:331)");
        }
        String title = F0.e_2.a(2131951918, composer, 6);
        T_2 theme = T_2.a;
        int themeFlags = T_2.b;
        // The same theme and themeFlags feed both theme.c, which supplies textStyle, and theme.a,
        // whose V() value goes into the modifier on the next line.
        H_2 textStyle = theme.c(composer, themeFlags).j();
        // The nesting order is c_2.b inside n_2.h inside k_2.m, and reordering these calls changes
        // which step receives which value.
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
