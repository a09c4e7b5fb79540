/*
 * Constraint block for the row divider, built around the captured textRef. The divider spans from
 * the text reference's start to the parent's end, sits on the parent's bottom with zero margin,
 * and fills the width between those links. RowContent remembers one instance per textRef.
 */
package app.ui.row;

import androidx.constraintlayout.compose.Dimension;
import forwarders.HorizontalAnchorableFwd;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReferenceConstraints extends Lambda implements Function1 {
    final androidx.constraintlayout.compose.ConstrainedLayoutReference $reference;

    ReferenceConstraints(androidx.constraintlayout.compose.ConstrainedLayoutReference reference) {
        super(1);
        this.$reference = reference;
    }

    public final void constrainToReference(androidx.constraintlayout.compose.ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        // Only the reference's start anchor is taken from the reference. The bottom link still goes
        // to the parent.
        forwarders.ConstrainScopeFwd.linkTo(constrainAs, this.$reference.getStart(), constrainAs.getParent().getEnd());
        HorizontalAnchorableFwd.linkTo(constrainAs.getBottom(), constrainAs.getParent().getBottom(), 0.0f, 0.0f);
        // Without fillToConstraints, the width would follow the content instead of stretching
        // between the two linked anchors.
        constrainAs.setWidth(Dimension.Companion.getFillToConstraints());
    }

    @Override
    public Object invoke(Object obj) {
        constrainToReference((androidx.constraintlayout.compose.ConstrainScope) obj);
        return kotlin.Unit.INSTANCE;
    }
}
