/*
 * Click handler for a start IconButton. It reads onClick from the captured IconButtonType at each
 * click. RowCellStartIcon keeps the stored instance until composer.changed(type) reports a change.
 */
package app.ui.row;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class IconButtonClick extends Lambda implements kotlin.jvm.functions.Function0 {
    final RowCellType $type;

    IconButtonClick(RowCellType type) {
        super(0);
        this.$type = type;
    }

    public final void invokeClick() {
        ((RowCellType.IconButtonType) this.$type).getOnClick().invoke();
    }

    @Override
    public Object invoke() {
        invokeClick();
        return Unit.INSTANCE;
    }
}
