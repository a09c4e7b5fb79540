/*
 * Singleton zero-argument function object given by IapLambda6 to M_2.a; d runs the empty invoke
 * and returns w_2.a, so calling it changes nothing.
 */
package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import f7.p_2;

final class IapLambda6Noop extends p_2 implements e7.a_2 {
    public static final IapLambda6Noop INSTANCE = new IapLambda6Noop();

    IapLambda6Noop() {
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
