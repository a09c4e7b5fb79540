/*
 * Constraint block for the start IconButton. It makes the same three links as LabelConstraints:
 * the start goes to the parent's start with margin 16, and the top and bottom go to the parent's
 * with margin 8 each. It holds no state, so StartIconButton in RowCellStartIcon shares the single
 * INSTANCE.
 */
package app.ui.row;

import forwarders.VerticalAnchorableFwd;
import forwarders.HorizontalAnchorableFwd;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContentConstraints extends Lambda implements Function1 {
    public static final ContentConstraints INSTANCE = new ContentConstraints();

    ContentConstraints() {
        super(1);
    }

    public final void constrainContent(androidx.constraintlayout.compose.ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        VerticalAnchorableFwd.linkTo(constrainAs.getStart(), constrainAs.getParent().getStart(), (float) 16, 0.0f);
        HorizontalAnchorableFwd.linkTo(constrainAs.getTop(), constrainAs.getParent().getTop(), (float) 8, 0.0f);
        HorizontalAnchorableFwd.linkTo(constrainAs.getBottom(), constrainAs.getParent().getBottom(), (float) 8, 0.0f);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException if this is invoked with anything other than a
        // ConstrainScope.
        constrainContent((androidx.constraintlayout.compose.ConstrainScope) obj);
        return kotlin.Unit.INSTANCE;
    }
}
