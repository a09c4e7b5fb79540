package com.norvalio.smkpro.presentation;

import e7.l_2;

import f7.p_2;

/**
 * Exit offset for the settings slide, the same value as the enter offset. For example, slideOffset
 * 300 gives -300 whatever fullWidth is.
 */
final class AppNavigationKt$h$a extends p_2 implements l_2 {
    final int slideOffset;

    AppNavigationKt$h$a(int slideOffset) {
        super(1);
        this.slideOffset = slideOffset;
    }

    public final Integer a(int fullWidth) {
        return Integer.valueOf(-slideOffset);
    }

    @Override
    public Object k(Object fullWidth) {
        return a(((Number) fullWidth).intValue());
    }


}
