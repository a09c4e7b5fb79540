/*
 * No-argument handler for the delete dialog's confirm button: it calls onDelete with the boolean
 * captured at construction. The dialog rebuilds it whenever onDelete or that flag changes, so a
 * click never passes a stale flag.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DeleteConfirmAction extends Lambda implements Function0 {
    final Function1<Boolean, Unit> onDelete;
    final boolean confirmEnabled;

    DeleteConfirmAction(Function1<? super Boolean, Unit> onDelete, boolean confirmEnabled) {
        super(0);
        this.onDelete = (Function1<Boolean, Unit>) onDelete;
        this.confirmEnabled = confirmEnabled;
    }

    public final void invokeOnDelete() {
        onDelete.invoke(confirmEnabled);
    }

    @Override
    public Object invoke() {
        invokeOnDelete();
        return Unit.INSTANCE;
    }
}
