/*
 * Constraint block that stretches an item from the parent top down to the top of belowRef, centred
 * between the parent's start and end.
 */
package com.norvalio.smkpro.nfc

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainEndItem(
    private val belowRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.linkTo(
        top = constrainAs.parent.top,
        bottom = belowRef.top,
        start = constrainAs.parent.start,
        end = constrainAs.parent.end,
    )
    // The height becomes the gap between the parent top and belowRef.top rather than the content
    // height.
    constrainAs.height = Dimension.fillToConstraints
}
}
