package app.ui.row;

import R6.w_2;

import f7.p_2;

/**
 * This is the shared default for RowCell's onClick and does nothing when invoked.
 */
final class NoOpClick extends p_2 implements e7.a_2 {
    public static final NoOpClick INSTANCE = new NoOpClick();

    NoOpClick() {
        super(0);
    }

    public final void noOp() {
    }

    @Override
    public Object d() {
        noOp();
        return w_2.a;
    }
}
