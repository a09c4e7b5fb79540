/*
 * Wraps a Function0 as a Kotlin function reference whose invoke forwards to it and casts the
 * result to Integer, for the key-height percentage.
 */
package app.keyboard;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class KeyHeightSupplier extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    KeyHeightSupplier(Object receiver) {
        super(0, receiver, kotlin.jvm.functions.Function0.class, "invoke", "invoke()Ljava/lang/Object;", 0);
    }

    @Override
    public final Integer invoke() {
        return (Integer) ((kotlin.jvm.functions.Function0) receiver).invoke();
    }
}
