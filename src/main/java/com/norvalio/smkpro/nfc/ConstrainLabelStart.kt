/*
 * Constraint block like ConstrainLabelCentered, except that the label's bottom sits 20 dp above
 * belowRef's top instead of the parent bottom, so the label stacks above that element.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainLabelStart(
    private val startRef: ConstrainedLayoutReference,
    private val belowRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(startRef.start, margin = 16.dp)
    constrainAs.end.linkTo(constrainAs.parent.end, margin = 16.dp)
    constrainAs.bottom.linkTo(belowRef.top, margin = 20.dp)
    // The width fills from 16 dp inside startRef.start to 16 dp before the parent end.
    constrainAs.width = Dimension.fillToConstraints
}
}
