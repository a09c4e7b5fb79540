/*
 * Zero-argument click callback for one chip in the field list: invoking it calls the stored
 * onClick with the stored index and returns Unit, so FilterChip can take a no-argument handler.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ChipClickAction extends Lambda implements Function0 {
    final Function1<Integer, Unit> onClick;
    final int index;

    ChipClickAction(Function1<? super Integer, Unit> onClick, int index) {
        super(0);
        this.onClick = (Function1<Integer, Unit>) onClick;
        this.index = index;
    }

    public final void invokeOnClick() {
        onClick.invoke(index);
    }

    @Override
    public Object invoke() {
        invokeOnClick();
        return Unit.INSTANCE;
    }
}
