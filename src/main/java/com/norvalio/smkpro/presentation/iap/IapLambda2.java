/*
 * Singleton three-argument function object stored as lambda2 in IapScreenComposables. Its render
 * passes the string from e_2.a(2131952720, composer, 6) to P0_2.b together with w_2.f(34) and the
 * value of T_2.a.a(composer, T_2.b).u(). It also builds a modifier with k_2.m, which receives
 * verticalPadding in its second and fourth float slots and 0 in its first and third.
 */
package com.norvalio.smkpro.presentation.iap;

import F0.e_2;

import T.P0_2;
import T.T_2;

import U0.h_2;
import U0.w_2;

import V.k_2;
import V.n_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class IapLambda2 extends p_2 implements q_2 {
    public static final IapLambda2 INSTANCE = new IapLambda2();

    IapLambda2() {
        super(3);
    }

    public final void render(D.b_2 item, k_2 composer, int i) {
        o_2.g(item, "$this$item");
        // Mask 81 keeps bits 1, 16 and 64; a result of 16 means bit 16 is set with bits 1 and 64
        // clear, and together with composer.v() this leads to composer.C() and an early return.
        if ((i & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }

        if (n_2.I()) {
            n_2.U(1053879587, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-2.<anonymous> (IAPScreenNew.kt:159)");
        }

        String text = e_2.a(2131952720, composer, 6);
        long fontSize = w_2.f(34);
        androidx.compose.ui.e_2.a_2 modifier = androidx.compose.ui.e_2.a_5;
        float verticalPadding = 20;
        // The same verticalPadding value of 20, converted by h_2.l, fills both nonzero float slots
        // of k_2.m; the remaining slots stay 0.0F.
        P0_2.b(text, androidx.compose.foundation.layout.k_2.m(modifier, 0.0F, h_2.l(verticalPadding), 0.0F, h_2.l(verticalPadding), 5, null),
                T_2.a.a(composer, T_2.b).u(), fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120,
                0, 131056);
        if (n_2.I()) {
            n_2.T();
        }

    }

    @Override
    public Object h(Object scope, Object composer, Object changed) {
        // Casts the scope to D.b_2 and the composer to k_2, unboxes changed and returns R6.w_2.a.
        this.render((D.b_2) scope, (k_2) composer, ((Number) changed).intValue());
        return R6.w_2.a;
    }
}
