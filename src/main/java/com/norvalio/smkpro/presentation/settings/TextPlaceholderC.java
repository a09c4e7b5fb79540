/*
 * Two-argument singleton that renders one looked-up string through P0_2.b unless the skip rule on
 * bits 0, 1 and 3 of changed lets it return early.
 */
package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class TextPlaceholderC extends p_2 implements e7.p_2 {
    public static final TextPlaceholderC INSTANCE = new TextPlaceholderC();

    TextPlaceholderC() {
        super(2);
    }

    public final void renderContent(k_2 composer, int changed) {
        // The early return comes before n_2.U, so a skipped call starts no trace and calls no
        // n_2.T.
        if ((changed & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1136800822, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-7.<anonymous> (SettingsNew.kt:273)");
        }
        // Only the id 2131952730 here and the trace key differ from the other text placeholders.
        P0_2.b(F0.e_2.a(2131952730, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
