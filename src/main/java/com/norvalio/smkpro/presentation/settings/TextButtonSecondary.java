/*
 * Content lambda with three arguments and a receiver labelled "$this$TextButton". The receiver
 * goes to o_2.g, then the skip rule applies, then one looked-up string is shown through P0_2.b.
 * SettingsComposables2.textButtonSecondary wraps INSTANCE under the key -426515229.
 */
package com.norvalio.smkpro.presentation.settings;

import C.H_2;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class TextButtonSecondary extends p_2 implements q_2 {
    public static final TextButtonSecondary INSTANCE = new TextButtonSecondary();

    TextButtonSecondary() {
        super(3);
    }

    public final void renderContent(H_2 textButtonScope, k_2 composer, int changed) {
        o_2.g(textButtonScope, "$this$TextButton");
        // Skip only when changed & 81 equals 16 and composer.v() is true; changed = 1 masks to 1
        // and renders.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-426515229, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-2.<anonymous> (SettingsNew.kt:136)");
        }
        // 2131951797 is also TextButtonFourth's id, so the two render the same text.
        P0_2.b(F0.e_2.a(2131951797, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override // e7.q_2
    public Object h(Object obj, Object obj2, Object obj3) {
        renderContent((H_2) obj, (k_2) obj2, ((Number) obj3).intValue());
        return w_2.a;
    }
}
