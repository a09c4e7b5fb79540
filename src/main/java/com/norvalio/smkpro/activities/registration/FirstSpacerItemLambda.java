package com.norvalio.smkpro.activities.registration;

import C.K_2;

import R6.w_2;

import U0.h_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

/**
 * This draws a spacer from h_2.l(54). SecondSpacerItemLambda has the same body under its own key,
 * so editing only one lets the two values diverge.
 */
final class FirstSpacerItemLambda extends p_2 implements q_2 {
    public static final FirstSpacerItemLambda INSTANCE = new FirstSpacerItemLambda();

    FirstSpacerItemLambda() {
        super(3);
    }

    public final void Content(D.b_2 item, k_2 composer, int changed) {
        o_2.g(item, "$this$item");
        if ((changed & 0x51) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(442580771, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-5.<anonymous> (RegistrationActivity.kt:112)");
        }
        K_2.a(androidx.compose.foundation.layout.n_2.i(androidx.compose.ui.e_2.a_5, h_2.l(54)), composer, 6);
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
