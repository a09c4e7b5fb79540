/*
 * Two-argument singleton mirroring IconPlaceholderA with its own id and key: p forwards to
 * renderContent, and Unit-like w_2.a is returned.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import f7.p_2;

import y.v_2;

final class IconPlaceholderC extends p_2 implements e7.p_2 {
    public static final IconPlaceholderC INSTANCE = new IconPlaceholderC();

    IconPlaceholderC() {
        super(2);
    }

    public final void renderContent(k_2 composer, int changed) {
        // The early return comes before both n_2.U and n_2.T, so a skipped call makes neither
        // call; n_2.T is guarded by the same n_2.I check as n_2.U, so each start is paired with
        // one end.
        if ((changed & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-176099396, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-13.<anonymous> (SettingsNew.kt:363)");
        }
        // The trailing 56 and 124 go to v_2.a unchanged, and the same pair is used in all three
        // icon classes.
        v_2.a(F0.c_2.d(2131230947, composer, 6), "", null, null, null, 0.0f, null, composer, 56, 124);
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
