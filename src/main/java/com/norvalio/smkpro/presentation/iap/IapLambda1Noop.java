/*
 * Singleton zero-argument function object passed to IAPScreen by IapLambda1; d calls the empty
 * invoke and returns w_2.a, so calling it changes nothing.
 */
package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import f7.p_2;

final class IapLambda1Noop extends p_2 implements e7.a_2 {
    public static final IapLambda1Noop INSTANCE = new IapLambda1Noop();

    IapLambda1Noop() {
        super(0);
    }

    public final void invoke() {
    }

    @Override
    public Object d() {
        this.invoke();
        return w_2.a;
    }
}
