package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.P0_2;

import T0.j_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class SecondTextItemLambda extends p_2 implements q_2 {
    public static final SecondTextItemLambda INSTANCE = new SecondTextItemLambda();

    SecondTextItemLambda() {
        super(3);
    }

    public final void Content(D.b_2 item, k_2 composer, int changed) {
        o_2.g(item, "$this$item");
        if ((changed & 0x51) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(82160711, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-8.<anonymous> (RegistrationActivity.kt:147)");
        }
        androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.n_2.h(androidx.compose.ui.e_2.a_5, 0.0f, 1, null);
        // This has the same layout as the first text item: 48 goes with the supplied modifier, and
        // 130556 leaves bits 1 and 9 clear for the modifier and the j_2.h(...) value.
        P0_2.b(F0.e_2.a(2131952769, composer, 6), modifier, 0L, 0L, null, null, null, 0L, null, j_2.h(j_2.b.d()), 0L, 0, false, 0, 0, null, null, composer, 48, 0, 130556);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object h(Object obj, Object obj2, Object obj3) {
        Content((D.b_2) obj, (k_2) obj2, ((Number) obj3).intValue());
        return w_2.a;
    }
}
