/*
 * Two-argument singleton that shows one looked-up value through v_2.a: p unboxes the flags, and
 * renderContent either skips through composer.C() or renders.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import f7.p_2;

import y.v_2;

final class IconPlaceholderB extends p_2 implements e7.p_2 {
    public static final IconPlaceholderB INSTANCE = new IconPlaceholderB();

    IconPlaceholderB() {
        super(2);
    }

    public final void renderContent(k_2 composer, int changed) {
        // Skip only when changed & 11 equals 2 and composer.v() is true; for example, 10 & 11 =
        // 10, so changed = 10 renders.
        if ((changed & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-399636461, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-12.<anonymous> (SettingsNew.kt:350)");
        }
        // Only the id given to F0.c_2.d and the key given to n_2.U differ from IconPlaceholderA
        // and IconPlaceholderC.
        v_2.a(F0.c_2.d(2131231263, composer, 6), "", null, null, null, 0.0f, null, composer, 56, 124);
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
