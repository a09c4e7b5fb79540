package com.norvalio.smkpro.activities.scan;

import R6.Unit;

import e7.Function0;
import e7.Function1;

import f7.Lambda;

/**
 * Click action for the delete confirm button. It passes the flag captured at creation to onDelete
 * and is rebuilt when either one changes.
 */
final class DeleteConfirmAction extends Lambda implements Function0 {
    final Function1<Boolean, Unit> onDelete;
    final boolean confirmEnabled;

    DeleteConfirmAction(Function1<? super Boolean, Unit> onDelete, boolean confirmEnabled) {
        this.onDelete = (Function1<Boolean, Unit>) onDelete;
        this.confirmEnabled = confirmEnabled;
        super(0);
    }

    public final void invokeOnDelete() {
        onDelete.invoke(confirmEnabled);
    }

    @Override
    public Object invoke() {
        invokeOnDelete();
        return Unit.a;
    }
}
