package com.norvalio.smkpro.presentation;

import e7.l_2;

import f7.p_2;

/**
 * Enter offset for the settings slide. It is always -slideOffset and ignores fullWidth; for
 * example, slideOffset 300 gives -300.
 */
final class AppNavigationKt$g$a extends p_2 implements l_2 {
    final int slideOffset;

    AppNavigationKt$g$a(int slideOffset) {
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
