/*
 * Singleton two-argument function object held as lambda7 that combines other singletons: its
 * render calls g_2.c with lambda4 first and lambda6 third, both fetched from IapScreenComposables,
 * so it draws in IapLambda4 and IapLambda6, and through IapLambda6 also IapLambda5 and
 * IapLambda6Noop.
 */
package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import T.g_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class IapLambda7 extends p_2 implements e7.p_2 {
    public static final IapLambda7 INSTANCE = new IapLambda7();

    IapLambda7() {
        super(2);
    }

    public final void render(k_2 composer, int i) {
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }

        if (n_2.I()) {
            n_2.U(1577463880, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-7.<anonymous> (IAPScreenNew.kt:204)");
        }

        IapScreenComposables composables = IapScreenComposables.INSTANCE;
        // lambda4 and lambda6 are static fields of IapScreenComposables set when that class loads,
        // so reading them at render time, rather than at construction, avoids depending on load
        // order.
        g_2.c(composables.getLambda4(), null, composables.getLambda6(), null, null, null, null, composer, 390, 122);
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
