/*
 * Target-offset function for the settings slide-out. It ignores the full width it is given and
 * returns the negated captured offset, so slideOffset 300 gives -300 on a screen of any width.
 */
package com.norvalio.smkpro.presentation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class AppNavigationKt$g$a extends Lambda implements Function1 {
    final int slideOffset;

    AppNavigationKt$g$a(int slideOffset) {
        super(1);
        this.slideOffset = slideOffset;
    }

    public final Integer a(int fullWidth) {
        return Integer.valueOf(-slideOffset);
    }

    @Override
    public Object invoke(Object fullWidth) {
        return a(((Number) fullWidth).intValue());
    }


}
