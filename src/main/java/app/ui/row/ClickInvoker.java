/*
 * Wraps a Function0 click handler. RowCell remembers one instance and rebuilds it only when
 * onClick's changed slot reads 4, so clickable keeps the same lambda across passes.
 */
package app.ui.row;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class ClickInvoker extends Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 $onClick;

    ClickInvoker(kotlin.jvm.functions.Function0 onClick) {
        super(0);
        this.$onClick = onClick;
    }

    public final void invokeClick() {
        this.$onClick.invoke();
    }

    @Override
    public Object invoke() {
        invokeClick();
        return Unit.INSTANCE;
    }
}
