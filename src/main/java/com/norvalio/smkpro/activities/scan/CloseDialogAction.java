package com.norvalio.smkpro.activities.scan;

import R6.Unit;

import e7.Function0;

import f7.Lambda;

/**
 * Click action for the export dialog's dismiss button. It calls onDismiss and does nothing else.
 */
final class CloseDialogAction extends Lambda implements Function0 {
    final Function0<Unit> onDismiss;

    CloseDialogAction(Function0<Unit> onDismiss) {
        this.onDismiss = onDismiss;
        super(0);
    }

    public final void invokeOnDismiss() {
        onDismiss.invoke();
    }

    @Override
    public Object invoke() {
        invokeOnDismiss();
        return Unit.a;
    }
}
