/*
 * Provides the content for a lambda whose receiver is labelled "$this$TextButton". It checks the
 * receiver with o_2.g, skips when the flags and composer.v() allow it, and otherwise renders one
 * looked-up string through P0_2.b.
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

final class TextButtonPrimary extends p_2 implements q_2 {
    public static final TextButtonPrimary INSTANCE = new TextButtonPrimary();

    TextButtonPrimary() {
        super(3);
    }

    public final void renderContent(H_2 textButtonScope, k_2 composer, int changed) {
        o_2.g(textButtonScope, "$this$TextButton");
        // The mask 81 keeps bits 0, 4 and 6, so changed = 16 can skip while changed = 64 gives 64
        // and renders.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(981210721, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-1.<anonymous> (SettingsNew.kt:131)");
        }
        // The string id is 2131952143, and the rest of the P0_2.b call matches the other
        // text-button classes, ending in 0, 0 and 131070.
        P0_2.b(F0.e_2.a(2131952143, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
