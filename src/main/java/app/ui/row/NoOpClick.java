/*
 * Stateless click handler that does nothing. RowCell uses its INSTANCE as the onClick default when
 * bit 16 of $default is set.
 */
package app.ui.row;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class NoOpClick extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final NoOpClick INSTANCE = new NoOpClick();

    NoOpClick() {
        super(0);
    }

    public final void noOp() {
    }

    @Override
    public Object invoke() {
        noOp();
        return Unit.INSTANCE;
    }
}
