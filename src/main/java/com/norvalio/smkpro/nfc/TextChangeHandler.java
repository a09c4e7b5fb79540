/*
 * Text-field change callback that writes each new string into the shared text state, which makes
 * the screen recompose. The untyped invoke casts its argument, and a null string fails the
 * not-null check.
 */
package com.norvalio.smkpro.nfc;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TextChangeHandler extends Lambda implements kotlin.jvm.functions.Function1 {
    final MutableState<String> textState;

    TextChangeHandler(MutableState<String> textState) {
        super(1);
        this.textState = textState;
    }


    public final void invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        ShareNdefScreenKt.setText(this.textState, it);
    }

    @Override
    public Object invoke(Object object) {
        invoke((String) object);
        return Unit.INSTANCE;
    }
}
