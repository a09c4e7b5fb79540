package com.norvalio.smkpro.activities.registration;

import C.H_2;

import R6.w_2;

import T.P0_2;
import T.T_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class ButtonItemLambda extends p_2 implements q_2 {
    public static final ButtonItemLambda INSTANCE = new ButtonItemLambda();

    ButtonItemLambda() {
        super(3);
    }

    public final void Content(H_2 Button, k_2 composer, int changed) {
        o_2.g(Button, "$this$Button");
        if ((changed & 0x51) == 16 && composer.v()) {
            composer.C();
            return;
        }
        if (n_2.I()) {
            n_2.U(1958391763, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-9.<anonymous> (RegistrationActivity.kt:169)");
        }
        // 65534 sets bits 1 to 15 and clears bit 16, the position of the T_2 value, which is the
        // only argument besides the text that is supplied.
        P0_2.b(F0.e_2.a(2131952762, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, T_2.a.c(composer, T_2.b).a(), composer, 0, 0, 65534);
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
