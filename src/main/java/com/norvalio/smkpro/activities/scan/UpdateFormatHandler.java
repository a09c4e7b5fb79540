package com.norvalio.smkpro.activities.scan;

import R6.Unit;

import V.MutableState;

import e7.Function1;

import f7.Intrinsics;
import f7.Lambda;

/**
 * Writes the chosen format into the export dialog's state. The format line and ExportAction both
 * read that state.
 */
final class UpdateFormatHandler extends Lambda implements Function1 {
    final MutableState<String> formatState;

    UpdateFormatHandler(MutableState<String> formatState) {
        this.formatState = formatState;
        super(1);
    }

    public final void updateFormat(String it) {
        Intrinsics.g(it, "it");
        formatState.setValue(it);
    }

    @Override
    public Object invoke(Object it) {
        updateFormat((String) it);
        return Unit.a;
    }
}
