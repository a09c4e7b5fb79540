/*
 * Two-argument singleton: p forwards the composer and the unboxed flags to renderContent, which
 * either skips or renders one looked-up string with P0_2.b.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class TextPlaceholderB extends p_2 implements e7.p_2 {
    public static final TextPlaceholderB INSTANCE = new TextPlaceholderB();

    TextPlaceholderB() {
        super(2);
    }

    public final void renderContent(k_2 composer, int changed) {
        // For example, changed = 10 masks to 10 and renders, while changed = 2 masks to 2 and
        // skips when composer.v() is true.
        if ((changed & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(2054511849, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-4.<anonymous> (SettingsNew.kt:119)");
        }
        // Besides the id, every argument matches the other placeholders, including 131070 as the
        // last argument.
        P0_2.b(F0.e_2.a(2131952434, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override // e7.p_2
    public Object p(Object obj, Object obj2) {
        renderContent((k_2) obj, ((Number) obj2).intValue());
        return w_2.a;
    }
}
