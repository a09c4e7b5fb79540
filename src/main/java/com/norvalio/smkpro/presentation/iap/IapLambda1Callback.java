/*
 * Singleton one-argument function object given to IAPScreen by IapLambda1; k casts its argument to
 * String, and render only passes it to o_2.g under the name "it", doing nothing else.
 */
package com.norvalio.smkpro.presentation.iap;

import R6.w_2;

import e7.l_2;

import f7.o_2;
import f7.p_2;

final class IapLambda1Callback extends p_2 implements l_2 {
    public static final IapLambda1Callback INSTANCE = new IapLambda1Callback();

    IapLambda1Callback() {
        super(1);
    }

    public final void render(String it) {
        o_2.g(it, "it");
    }

    @Override
    public Object k(Object value) {
        this.render((String) value);
        return w_2.a;
    }
}
