package com.norvalio.smkpro.presentation;

import W1.q_2;
import W1.t_2;
import W1.w_2;

import e7.l_2;

import f7.o_2;
import f7.p_2;

/**
 * Options applied to every tab click.
 */
final class NavigateOptionsBlock extends p_2 implements l_2<w_2, R6.w_2> {
    final t_2 $navController;

    NavigateOptionsBlock(t_2 navController) {
        super(1);
        this.$navController = navController;
    }

    @Override // e7.l_2
    public R6.w_2 k(w_2 navigate) {
        o_2.g(navigate, "$this$navigate");
        // The pop target is recomputed from navController on each click, so it follows whatever
        // graph is in use at that moment.
        navigate.c(q_2.B.a(this.$navController.E()).X(), PopUpToStartBlock.INSTANCE);
        navigate.d(true);
        return R6.w_2.a;
    }
}
