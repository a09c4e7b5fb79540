/*
 * Singleton two-argument function object held as lambda6 and given to g_2.c by IapLambda7. Its
 * render calls M_2.a with IapLambda6Noop as the first argument and lambda5 from
 * IapScreenComposables as a later one.
 */
package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import T.M_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class IapLambda6 extends p_2 implements e7.p_2 {
    public static final IapLambda6 INSTANCE = new IapLambda6();

    IapLambda6() {
        super(2);
    }

    public final void render(k_2 composer, int i) {
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }

        if (n_2.I()) {
            n_2.U(1122165442, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-6.<anonymous> (IAPScreenNew.kt:209)");
        }

        // getLambda5() reads a static field of IapScreenComposables; calling it triggers that
        // class's loading if it has not yet happened, and loading sets lambda5.
        M_2.a(IapLambda6Noop.INSTANCE, null, false, null, null, IapScreenComposables.INSTANCE.getLambda5(), composer, 196614, 30);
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
