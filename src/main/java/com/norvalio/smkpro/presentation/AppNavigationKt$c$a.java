package com.norvalio.smkpro.presentation;

import R6.w_2;

import f7.p_2;

import n0.q0_2;

/**
 * Passes the same fixed color to both calls on the system UI state. Change both values together to
 * keep them matching.
 */
final class AppNavigationKt$c$a extends p_2 implements e7.a_2 {
    final N2.c_2 state;

    AppNavigationKt$c$a(N2.c_2 state) {
        super(0);
        this.state = state;
    }

    public final void a() {
        N2.c_2.a(state, q0_2.d(4281018667L), false, null, 4, null);
        N2.c_2.d(state, q0_2.d(4281018667L), false, false, null, 12, null);
    }

    @Override
    public Object d() {
        a();
        return w_2.a;
    }


}
