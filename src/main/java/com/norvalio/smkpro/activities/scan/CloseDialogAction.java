/*
 * No-argument handler for the export dialog's dismiss button: invoking it forwards to the stored
 * onDismiss and returns Unit. The dialog rebuilds it only when onDismiss changes.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CloseDialogAction extends Lambda implements Function0 {
    final Function0<Unit> onDismiss;

    CloseDialogAction(Function0<Unit> onDismiss) {
        super(0);
        this.onDismiss = onDismiss;
    }

    public final void invokeOnDismiss() {
        onDismiss.invoke();
    }

    @Override
    public Object invoke() {
        invokeOnDismiss();
        return Unit.INSTANCE;
    }
}
