package app.ui.row;

import forwarders.VerticalAnchorableFwd;
import forwarders.HorizontalAnchorableFwd;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Links three anchors to the parent with margins of 8, 16 and 8. The 16 margin links the end to the parent's end,
 * whereas LabelConstraints links the start to the parent's start.
 */
final class IconConstraints extends Lambda implements Function1 {
    public static final IconConstraints INSTANCE = new IconConstraints();

    IconConstraints() {
        super(1);
    }

    public final void constrainIcon(androidx.constraintlayout.compose.ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        HorizontalAnchorableFwd.linkTo(constrainAs.getTop(), constrainAs.getParent().getTop(), (float) 8, 0.0f);
        VerticalAnchorableFwd.linkTo(constrainAs.getEnd(), constrainAs.getParent().getEnd(), (float) 16, 0.0f);
        HorizontalAnchorableFwd.linkTo(constrainAs.getBottom(), constrainAs.getParent().getBottom(), (float) 8, 0.0f);
    }

    @Override
    public Object invoke(Object obj) {
        constrainIcon((androidx.constraintlayout.compose.ConstrainScope) obj);
        return kotlin.Unit.INSTANCE;
    }
}
