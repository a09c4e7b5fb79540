package app.ui.row;

import R6.w_2;

import T.N_2;

import V.k_2;
import V.n_2;

import f7.p_2;

/**
 * Draws the button's icon from the captured type. The type must be an IconButtonType, or the casts
 * throw ClassCastException.
 */
final class IconContent extends p_2 implements e7.p_2 {
    final RowCellType $type;

    IconContent(RowCellType rowCellType) {
        super(2);
        this.$type = rowCellType;
    }

    public final void invoke(k_2 composer, int $changed) {
        // The icon is drawn unless the value of ($changed & 11) is exactly 2 and composer.v()
        // holds.
        if (($changed & 11) != 2 || !composer.v()) {
            if (n_2.I()) {
                n_2.U(1133124828, $changed, -1, "com.norvalio.smkpro.views.RowCellStartIcon.<anonymous>.<anonymous> (RowCellStartIcon.kt:44)");
            }
            N_2.a(F0.c_2.d(((RowCellType.IconButtonType) this.$type).getIconRes(), composer, 0), null, null, ((RowCellType.IconButtonType) this.$type).getIconTint(), composer, 56, 4);
            if (n_2.I()) {
                n_2.T();
            }
        } else {
            composer.C();
        }
    }

    @Override
    public Object p(Object obj, Object obj2) {
        invoke((k_2) obj, ((Number) obj2).intValue());
        return w_2.a;
    }
}
