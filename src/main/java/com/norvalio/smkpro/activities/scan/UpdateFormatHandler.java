/*
 * One-argument callback that null-checks a format string and stores it in the given MutableState.
 * The export dialog passes it to FilterChipFormat, so the row's choice reaches the dialog's format
 * state.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UpdateFormatHandler extends Lambda implements Function1 {
    final MutableState<String> formatState;

    UpdateFormatHandler(MutableState<String> formatState) {
        super(1);
        this.formatState = formatState;
    }

    public final void updateFormat(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        formatState.setValue(it);
    }

    @Override
    public Object invoke(Object it) {
        updateFormat((String) it);
        return Unit.INSTANCE;
    }
}
