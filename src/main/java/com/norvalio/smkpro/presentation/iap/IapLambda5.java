/*
 * Singleton two-argument function object held as lambda5, which IapLambda6 passes as a later
 * argument of M_2.a. Its render gives N_2.b the value of P.a_2.a(N.b_2.a_2.a), an empty string and
 * the flags 48 and 12.
 */
package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import T.N_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class IapLambda5 extends p_2 implements e7.p_2 {
    public static final IapLambda5 INSTANCE = new IapLambda5();

    IapLambda5() {
        super(2);
    }

    public final void render(k_2 composer, int i) {
        // Masking with 11 and getting 2, with composer.v() true, calls composer.C() and returns
        // before N_2.b.
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }

        if (n_2.I()) {
            n_2.U(887228293, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-5.<anonymous> (IAPScreenNew.kt:210)");
        }

        N_2.b(P.a_2.a(N.b_2.a_2.a), "", null, 0L, composer, 48, 12);
        if (n_2.I()) {
            n_2.T();
        }

    }

    @Override
    public Object p(Object composer, Object changed) {
        this.render((k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
