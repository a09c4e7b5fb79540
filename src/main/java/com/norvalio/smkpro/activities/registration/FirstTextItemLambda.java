package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.P0_2;

import T0.j_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class FirstTextItemLambda extends p_2 implements q_2 {
    public static final FirstTextItemLambda INSTANCE = new FirstTextItemLambda();

    FirstTextItemLambda() {
        super(3);
    }

    public final void Content(D.b_2 item, k_2 composer, int changed) {
        o_2.g(item, "$this$item");
        if ((changed & 0x51) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(677678950, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-7.<anonymous> (RegistrationActivity.kt:138)");
        }
        androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.n_2.h(androidx.compose.ui.e_2.a_5, 0.0f, 1, null);
        // 130556 is 131070 with bits 1 and 9 cleared, matching the two supplied arguments: the
        // modifier at position 1 and j_2.h(...) at position 9. Supplying another argument means
        // clearing its bit as well.
        P0_2.b(F0.e_2.a(2131951947, composer, 6), modifier, 0L, 0L, null, null, null, 0L, null, j_2.h(j_2.b.d()), 0L, 0, false, 0, 0, null, null, composer, 48, 0, 130556);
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
