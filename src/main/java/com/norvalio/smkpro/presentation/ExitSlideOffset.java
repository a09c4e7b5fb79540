/*
 * Identity function on an int, used by BottomBar as the vertical slide-out offset. Example: a
 * height of 120 yields 120. The boxed invoke unboxes its argument, so a null argument throws.
 */
package com.norvalio.smkpro.presentation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ExitSlideOffset extends Lambda<Integer> implements Function1<Integer, Integer> {
    public static final ExitSlideOffset INSTANCE = new ExitSlideOffset();

    ExitSlideOffset() {
        super(1);
    }

    public final Integer invoke(int i) {
        return Integer.valueOf(i);
    }

    @Override // Function1
    public Integer invoke(Integer num) {
        return invoke(num.intValue());
    }
}
