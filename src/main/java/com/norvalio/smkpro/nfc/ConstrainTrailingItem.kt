/*
 * Constraint block that anchors an item to the parent's top and start and ends it 16 dp above
 * belowRef's top.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainTrailingItem(
    private val belowRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
    // Top and bottom are both linked, but unlike ConstrainEndItem no height is set here, and only
    // the start is linked horizontally.
    constrainAs.top.linkTo(constrainAs.parent.top)
    constrainAs.bottom.linkTo(belowRef.top, margin = 16.dp)
    constrainAs.start.linkTo(constrainAs.parent.start)
    constrainAs.width = Dimension.fillToConstraints
}
}
