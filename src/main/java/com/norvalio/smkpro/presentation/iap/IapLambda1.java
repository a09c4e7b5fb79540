/*
 * Singleton two-argument function object stored as lambda1 in IapScreenComposables. Its render
 * calls IAPScreenNewKt.IAPScreen with a resource id, the value of q_2.k(), a value built by
 * androidx.compose.foundation.layout.k_2.a from h_2.l(16), and the IapLambda1Callback and
 * IapLambda1Noop singletons.
 */
package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import S6.q_2;

import U0.h_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class IapLambda1 extends p_2 implements e7.p_2 {
    public static final IapLambda1 INSTANCE = new IapLambda1();

    IapLambda1() {
        super(2);
    }

    public final void render(k_2 composer, int i) {
        // Mask 11 keeps bits 1, 2 and 8; when only bit 2 is set and composer.v() holds,
        // composer.C() is called and nothing else runs.
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }

        // n_2.U and n_2.T are paired under the same n_2.I() check, and the key here matches the
        // one IapScreenComposables passes to d0.c_2.c for lambda1.
        if (n_2.I()) {
            n_2.U(124388523, i, -1, "com.norvalio.smkpro.presentation.iap.ComposableSingletons$IAPScreenNewKt.lambda-1.<anonymous> (IAPScreenNew.kt:66)");
        }

        IAPScreenNewKt.IAPScreen(2131951621, q_2.k(), androidx.compose.foundation.layout.k_2.a(h_2.l(16)), IapLambda1Callback.INSTANCE, IapLambda1Noop.INSTANCE, composer, 28086);
        if (n_2.I()) {
            n_2.T();
        }

    }

    @Override
    public Object p(Object composer, Object changed) {
        // Adapts the generic two-argument entry: casts the composer, unboxes changed with intValue
        // and returns w_2.a.
        this.render((k_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
