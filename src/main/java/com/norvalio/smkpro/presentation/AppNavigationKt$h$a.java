/*
 * Initial-offset function for the settings slide-in. Whatever the full width, it returns minus the
 * captured offset, so with slideOffset 300 the screen starts 300 pixels to the left and slides to
 * zero.
 */
package com.norvalio.smkpro.presentation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class AppNavigationKt$h$a extends Lambda implements Function1 {
    final int slideOffset;

    AppNavigationKt$h$a(int slideOffset) {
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
