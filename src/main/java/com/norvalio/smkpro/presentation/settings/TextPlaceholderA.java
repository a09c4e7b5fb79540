/*
 * Two-argument singleton with no receiver check: p unboxes the int flags, and renderContent either
 * skips via composer.C() or shows one looked-up string through P0_2.b.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class TextPlaceholderA extends p_2 implements e7.p_2 {
    public static final TextPlaceholderA INSTANCE = new TextPlaceholderA();

    TextPlaceholderA() {
        super(2);
    }

    public final void renderContent(k_2 composer, int changed) {
        // The mask 11 keeps bits 0, 1 and 3: changed = 2 may skip, while changed = 1 masks to 1
        // and renders.
        if ((changed & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-1536592472, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-3.<anonymous> (SettingsNew.kt:118)");
        }
        // The id 2131952436 and the trace key are the only differences from TextPlaceholderB, C
        // and D.
        P0_2.b(F0.e_2.a(2131952436, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
