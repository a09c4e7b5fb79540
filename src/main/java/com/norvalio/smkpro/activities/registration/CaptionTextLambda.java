package com.norvalio.smkpro.activities.registration;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class CaptionTextLambda extends p_2 implements e7.p_2 {
    public static final CaptionTextLambda INSTANCE = new CaptionTextLambda();

    CaptionTextLambda() {
        super(2);
    }

    public final void Content(k_2 composer, int changed) {
        if ((changed & 0xb) == 2 && composer.v()) {
            composer.C();
            return;
        }
        // The key -1080235757 equals the one the captionText field registers this lambda with, and
        // the two must stay equal.
        if (n_2.I()) {
            n_2.U(-1080235757, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-14.<anonymous> (RegistrationActivity.kt:253)");
        }
        P0_2.b(F0.e_2.a(2131952677, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }
    }

    @Override
    public Object p(Object obj, Object obj2) {
        // obj2 must be a Number; any other type throws ClassCastException here.
        Content((k_2) obj, ((Number) obj2).intValue());
        return w_2.a;
    }
}
