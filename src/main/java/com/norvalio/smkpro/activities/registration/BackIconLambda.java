package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.N_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class BackIconLambda extends p_2 implements e7.p_2 {
    public static final BackIconLambda INSTANCE = new BackIconLambda();

    BackIconLambda() {
        super(2);
    }

    public final void Content(k_2 composer, int changed) {
        if ((changed & 0xb) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1526299164, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-2.<anonymous> (RegistrationActivity.kt:57)");
        }
        // As with the other icons, position 1 carries "Back" with 48, and 12 marks positions 2 and
        // 3, the null and 0L, as placeholders.
        N_2.b(O.a_2.a(N.a_2.a), "Back", null, 0L, composer, 48, 12);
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
