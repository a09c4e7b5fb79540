/*
 * Singleton three-argument function object kept as lambda3 in IapScreenComposables; its render
 * passes the result of androidx.compose.foundation.layout.n_2.i(e_2.a_5, h_2.l(24)) to K_2.a and
 * does nothing more.
 */
package com.norvalio.smkpro.presentation.iap;

import C.K_2;

import R6.w_2;

import U0.h_2;

import V.k_2;
import V.n_2;

import androidx.compose.ui.e_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class IapLambda3 extends p_2 implements q_2 {
    public static final IapLambda3 INSTANCE = new IapLambda3();

    IapLambda3() {
        super(3);
    }

    public final void render(D.b_2 item, k_2 composer, int i) {
        o_2.g(item, "$this$item");
        // Same early exit as in IapLambda2: (i & 81) == 16 with composer.v() true calls
        // composer.C() and skips K_2.a.
        if ((i & 81) == 16 && composer.v()) {
            composer.C();
            return;
        }

        // Key 1259874759 equals the one IapScreenComposables gives d0.c_2.c for lambda3.
        if (n_2.I()) {
            n_2.U(1259874759, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-3.<anonymous> (IAPScreenNew.kt:188)");
        }

        K_2.a(androidx.compose.foundation.layout.n_2.i(e_2.a_5, h_2.l(24)), composer, 6);
        if (n_2.I()) {
            n_2.T();
        }

    }

    @Override
    public Object h(Object scope, Object composer, Object changed) {
        // Casts the three generic arguments to their concrete types, unboxing changed, and returns
        // w_2.a.
        this.render((D.b_2) scope, (k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
