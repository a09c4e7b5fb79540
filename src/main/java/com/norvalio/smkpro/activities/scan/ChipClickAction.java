package com.norvalio.smkpro.activities.scan;

import R6.Unit;

import e7.Function0;
import e7.Function1;

import f7.Lambda;

/**
 * Ties one chip's position to the shared onClick, so each chip reports its own index. It is
 * rebuilt when onClick or the index changes.
 */
final class ChipClickAction extends Lambda implements Function0 {
    final Function1<Integer, Unit> onClick;
    final int index;

    ChipClickAction(Function1<? super Integer, Unit> onClick, int index) {
        this.onClick = (Function1<Integer, Unit>) onClick;
        this.index = index;
        super(0);
    }

    public final void invokeOnClick() {
        onClick.invoke(index);
    }

    @Override
    public Object invoke() {
        invokeOnClick();
        return Unit.a;
    }
}
