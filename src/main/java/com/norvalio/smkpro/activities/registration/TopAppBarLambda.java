package com.norvalio.smkpro.activities.registration;

import C.H_2;

import R6.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class TopAppBarLambda extends p_2 implements q_2 {
    public static final TopAppBarLambda INSTANCE = new TopAppBarLambda();

    TopAppBarLambda() {
        super(3);
    }

    /**
     * This emits no content. After the skip check only the paired n_2.U and n_2.T calls run, so
     * this slot renders nothing from here.
     */
    public final void Content(H_2 TopAppBar, k_2 composer, int changed) {
        o_2.g(TopAppBar, "$this$TopAppBar");
        if ((changed & 0x51) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-1335097328, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-3.<anonymous> (RegistrationActivity.kt:64)");
        }
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object h(Object obj, Object obj2, Object obj3) {
        Content((H_2) obj, (k_2) obj2, ((Number) obj3).intValue());
        return w_2.a;
    }
}
