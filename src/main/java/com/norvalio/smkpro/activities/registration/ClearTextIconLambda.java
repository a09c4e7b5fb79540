package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.N_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class ClearTextIconLambda extends p_2 implements e7.p_2 {
    public static final ClearTextIconLambda INSTANCE = new ClearTextIconLambda();

    ClearTextIconLambda() {
        super(2);
    }

    public final void Content(k_2 composer, int changed) {
        if ((changed & 0xb) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(-153701469, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-10.<anonymous> (RegistrationActivity.kt:207)");
        }
        // The trailing 12 sets bits 2 and 3, which marks the null and 0L as placeholders. The
        // description at position 1 goes with the 48.
        N_2.b(P.b_2.a(N.b_2.a_2.a), "Clear text", null, 0L, composer, 48, 12);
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
