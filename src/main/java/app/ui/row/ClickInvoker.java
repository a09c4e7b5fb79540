package app.ui.row;

import R6.w_2;

import f7.p_2;

/**
 * Delegates to the captured onClick. RowCell keeps one instance until onClick changes.
 */
final class ClickInvoker extends p_2 implements e7.a_2 {
    final e7.a_2 $onClick;

    ClickInvoker(e7.a_2 onClick) {
        super(0);
        this.$onClick = onClick;
    }

    public final void invokeClick() {
        this.$onClick.d();
    }

    @Override
    public Object d() {
        invokeClick();
        return w_2.a;
    }
}
