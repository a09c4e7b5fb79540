/*
 * Singleton two-argument function object held as lambda4 and passed to g_2.c by IapLambda7. Its
 * render hands the string from resource 2131952720 to P0_2.b with every other argument at zero or
 * null; IapLambda8 makes the identical call, while IapLambda2 adds size, color and spacing.
 */
package com.norvalio.smkpro.presentation.iap;

import F0.e_2;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class IapLambda4 extends p_2 implements e7.p_2 {
    public static final IapLambda4 INSTANCE = new IapLambda4();

    IapLambda4() {
        super(2);
    }

    public final void render(k_2 composer, int i) {
        // When i & 11 equals 2 and composer.v() is true, composer.C() runs and P0_2.b is not
        // called.
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }

        if (n_2.I()) {
            n_2.U(-1448193532, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-4.<anonymous> (IAPScreenNew.kt:206)");
        }

        P0_2.b(e_2.a(2131952720, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }

    }

    @Override
    public Object p(Object composer, Object changed) {
        // Generic two-argument entry: casts the composer, unboxes changed and returns w_2.a.
        this.render((k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
