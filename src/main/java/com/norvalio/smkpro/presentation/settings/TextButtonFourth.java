/*
 * Content lambda with three arguments whose receiver is labelled "$this$TextButton". h unboxes the
 * int flags, and renderContent passes the H_2 receiver to o_2.g. It then either skips or shows a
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

final class TextButtonFourth extends p_2 implements q_2 {
    public static final TextButtonFourth INSTANCE = new TextButtonFourth();

    TextButtonFourth() {
        super(3);
    }

    public final void renderContent(H_2 textButtonScope, k_2 composer, int changed) {
        o_2.g(textButtonScope, "$this$TextButton");
        // changed = 16 masks to 16 and may skip; changed = 18 masks to 16 as well, because bit 1
        // is outside the mask 81.
        if ((changed & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(868957659, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-6.<anonymous> (SettingsNew.kt:285)");
        }
        // This uses the same string id, 2131951797, as TextButtonSecondary, so both show the same
        // text; the other arguments are null, zero or false, with 131070 last.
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
