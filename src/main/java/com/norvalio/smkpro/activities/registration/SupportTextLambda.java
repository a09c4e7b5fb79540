package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class SupportTextLambda extends p_2 implements e7.p_2 {
    public static final SupportTextLambda INSTANCE = new SupportTextLambda();

    SupportTextLambda() {
        super(2);
    }

    public final void Content(k_2 composer, int changed) {
        if ((changed & 0xb) == 2 && composer.v()) {
            composer.C();
            return;
        }
        // This n_2.U is always matched by n_2.T below under the same n_2.I() check. Keep the pair
        // balanced if the body gains an early return.
        if (n_2.I()) {
            n_2.U(-1365371660, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-13.<anonymous> (RegistrationActivity.kt:251)");
        }
        P0_2.b(F0.e_2.a(2131951995, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
