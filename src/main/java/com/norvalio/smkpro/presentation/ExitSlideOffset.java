package com.norvalio.smkpro.presentation;

import e7.l_2;

import f7.p_2;

/**
 * Identity mapping for the exit slide: given 120, it returns 120.
 */
final class ExitSlideOffset extends p_2 implements l_2<Integer, Integer> {
    public static final ExitSlideOffset INSTANCE = new ExitSlideOffset();

    ExitSlideOffset() {
        super(1);
    }

    public final Integer invoke(int i) {
        return Integer.valueOf(i);
    }

    @Override // e7.l_2
    public Integer k(Integer num) {
        return invoke(num.intValue());
    }
}
