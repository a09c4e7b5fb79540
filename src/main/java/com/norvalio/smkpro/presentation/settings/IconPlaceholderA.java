/*
 * Two-argument singleton: p unboxes the int flags and calls renderContent, which either skips or
 * passes the value from F0.c_2.d to v_2.a. SettingsComposables2 wraps INSTANCE under the same key
 * this class gives to n_2.U.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import f7.p_2;

import y.v_2;

final class IconPlaceholderA extends p_2 implements e7.p_2 {
    public static final IconPlaceholderA INSTANCE = new IconPlaceholderA();

    IconPlaceholderA() {
        super(2);
    }

    public final void renderContent(k_2 composer, int changed) {
        // The mask 11 keeps bits 0, 1 and 3: changed = 2 or 6 masks to 2 and may skip if
        // composer.v() is true, while changed = 3 masks to 3 and always renders.
        if ((changed & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-1563016676, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-10.<anonymous> (SettingsNew.kt:325)");
        }
        v_2.a(F0.c_2.d(2131231100, composer, 6), "", null, null, null, 0.0f, null, composer, 56, 124);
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
