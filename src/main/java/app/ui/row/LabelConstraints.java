/*
 * Constraint block for a plain start icon. The start is linked to the parent's start with margin
 * 16, and the top and bottom are linked to the parent's with margin 8 each, so the icon sits
 * between them. RowCellStartIcon applies the shared INSTANCE for IconType.
 */
package app.ui.row;

import forwarders.VerticalAnchorableFwd;
import forwarders.HorizontalAnchorableFwd;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LabelConstraints extends Lambda implements Function1 {
    public static final LabelConstraints INSTANCE = new LabelConstraints();

    LabelConstraints() {
        super(1);
    }

    public final void constrainLabel(androidx.constraintlayout.compose.ConstrainScope constrainAs) {
        // Throws before any link is made if the scope is null.
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        VerticalAnchorableFwd.linkTo(constrainAs.getStart(), constrainAs.getParent().getStart(), (float) 16, 0.0f);
        HorizontalAnchorableFwd.linkTo(constrainAs.getTop(), constrainAs.getParent().getTop(), (float) 8, 0.0f);
        HorizontalAnchorableFwd.linkTo(constrainAs.getBottom(), constrainAs.getParent().getBottom(), (float) 8, 0.0f);
    }

    @Override
    public Object invoke(Object obj) {
        constrainLabel((androidx.constraintlayout.compose.ConstrainScope) obj);
        return kotlin.Unit.INSTANCE;
    }
}
