package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.N_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class CopyIconLambda extends p_2 implements e7.p_2 {
    public static final CopyIconLambda INSTANCE = new CopyIconLambda();

    CopyIconLambda() {
        super(2);
    }

    public final void Content(k_2 composer, int changed) {
        if ((changed & 0xb) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-1098965986, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-11.<anonymous> (RegistrationActivity.kt:240)");
        }
        // This uses the same layout as the clear-text icon: 12 flags the null and 0L as
        // placeholders, so supplying either one means clearing its bit.
        N_2.b(P.c_2.a(N.b_2.a.a()), "Copy", null, 0L, composer, 48, 12);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object p(Object obj, Object obj2) {
        Content((k_2) obj, ((Number) obj2).intValue());
        return w_2.a;
    }
}
