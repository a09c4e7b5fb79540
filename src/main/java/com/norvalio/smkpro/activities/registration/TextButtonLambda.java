package com.norvalio.smkpro.activities.registration;

import C.H_2;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

/**
 * A three-argument lambda: super(3) matches the receiver, composer and change bits that h unpacks.
 */
final class TextButtonLambda extends p_2 implements q_2 {
    public static final TextButtonLambda INSTANCE = new TextButtonLambda();

    TextButtonLambda() {
        super(3);
    }

    public final void Content(H_2 TextButton, k_2 composer, int changed) {
        o_2.g(TextButton, "$this$TextButton");
        // 0x51 keeps bits 0, 4 and 6. The body is skipped only when exactly bit 4 (value 16)
        // remains and composer.v() is true.
        if ((changed & 0x51) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(758523035, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-12.<anonymous> (RegistrationActivity.kt:258)");
        }
        P0_2.b(F0.e_2.a(2131952617, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
