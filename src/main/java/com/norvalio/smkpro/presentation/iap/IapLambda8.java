/*
 * Singleton three-argument function object held as lambda8, whose receiver is an H_2 named
 * $this$Button. Its render passes the string from resource 2131952720 to P0_2.b with the same
 * all-default arguments that IapLambda4 uses.
 */
package com.norvalio.smkpro.presentation.iap;

import C.H_2;

import F0.e_2;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class IapLambda8 extends p_2 implements q_2 {
    public static final IapLambda8 INSTANCE = new IapLambda8();

    IapLambda8() {
        super(3);
    }

    public final void render(H_2 button, k_2 composer, int i) {
        // o_2.g receives the receiver under the name "$this$Button", the same check that
        // IapLambda2 and IapLambda3 apply to their D.b_2 receiver.
        o_2.g(button, "$this$Button");
        // Mask 81 keeps bits 1, 16 and 64; when only bit 16 of those is set and composer.v()
        // holds, composer.C() ends the call early.
        if ((i & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }

        if (n_2.I()) {
            n_2.U(-1035062000, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-8.<anonymous> (IAPScreenNew.kt:308)");
        }

        P0_2.b(e_2.a(2131952720, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.T();
        }

    }

    @Override
    public Object h(Object scope, Object composer, Object changed) {
        this.render((H_2) scope, (k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
