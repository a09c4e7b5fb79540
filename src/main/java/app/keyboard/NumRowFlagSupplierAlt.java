/*
 * Another Boolean-returning function-reference wrapper around a Function0, used by the
 * character-list constructor to pass its number-row flag on.
 */
package app.keyboard;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class NumRowFlagSupplierAlt extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    NumRowFlagSupplierAlt(Object receiver) {
        super(0, receiver, kotlin.jvm.functions.Function0.class, "invoke", "invoke()Ljava/lang/Object;", 0);
    }

    @Override
    public final Boolean invoke() {
        return (Boolean) ((kotlin.jvm.functions.Function0) receiver).invoke();
    }
}
