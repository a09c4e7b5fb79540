package app.ui.row;

import R6.w_2;

import f7.p_2;

/**
 * Created only in the IconButtonType branch. Any other type would fail the cast with
 * ClassCastException.
 */
final class IconButtonClick extends p_2 implements e7.a_2 {
    final RowCellType $type;

    IconButtonClick(RowCellType type) {
        super(0);
        this.$type = type;
    }

    /**
     * The click is read from the type at tap time, not captured when this object is built.
     */
    public final void invokeClick() {
        ((RowCellType.IconButtonType) this.$type).getOnClick().d();
    }

    @Override
    public Object d() {
        invokeClick();
        return w_2.a;
    }
}
