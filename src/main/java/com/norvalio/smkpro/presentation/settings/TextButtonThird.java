/*
 * Provides the content for a lambda whose receiver is labelled "$this$TextButton". After o_2.g
 * gets the receiver and the skip rule passes, it shows the string from F0.e_2.a through P0_2.b.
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

final class TextButtonThird extends p_2 implements q_2 {
    public static final TextButtonThird INSTANCE = new TextButtonThird();

    TextButtonThird() {
        super(3);
    }

    public final void renderContent(H_2 textButtonScope, k_2 composer, int changed) {
        o_2.g(textButtonScope, "$this$TextButton");
        // changed = 16 may skip when composer.v() is true; changed = 17 masks to 17 and always
        // renders.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1736885021, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-5.<anonymous> (SettingsNew.kt:280)");
        }
        // The id 2131952617 is used only here among these classes, and the remaining arguments
        // match the other text buttons.
        P0_2.b(F0.e_2.a(2131952617, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
