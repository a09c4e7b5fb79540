/*
 * Sets the same constraints as ConstrainLabelCentered: the label sits 20 dp above the parent
 * bottom and spans from 16 dp inside startRef's start to 16 dp before the parent end.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainLabelCenteredAlt(
    private val startRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(startRef.start, margin = 16.dp)
    constrainAs.end.linkTo(constrainAs.parent.end, margin = 16.dp)
    constrainAs.bottom.linkTo(anchor = constrainAs.parent.bottom, margin = 20.dp)
    // The width is the span between those two anchors, not the label's own measured width.
    constrainAs.width = Dimension.fillToConstraints
}
}
