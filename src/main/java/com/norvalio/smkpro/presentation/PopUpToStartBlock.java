package com.norvalio.smkpro.presentation;

import R6.w_2;

import W1.D_2;

import e7.l_2;

import f7.o_2;
import f7.p_2;

/**
 * Options for the pop-up-to step of a tab click. The block sets nothing beyond the defaults.
 */
final class PopUpToStartBlock extends p_2 implements l_2<D_2, w_2> {
    public static final PopUpToStartBlock INSTANCE = new PopUpToStartBlock();

    PopUpToStartBlock() {
        super(1);
    }

    @Override // e7.l_2
    public w_2 k(D_2 popUpTo) {
        o_2.g(popUpTo, "$this$popUpTo");
        return w_2.a;
    }
}
