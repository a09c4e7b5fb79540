/*
 * Constraint block that places an item based on whether it equals the first entry of items. The
 * first entry sits between aboveRef's bottom and 16 dp above belowRef's top. Every other entry
 * spans from the parent top to belowRef's top.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainFirstItem(
    private val item: String,
    private val items: List<String>,
    private val aboveRef: ConstrainedLayoutReference,
    private val belowRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
    // Comparison is by value, so a later entry equal to items[0] also takes this branch, and an
    // empty items list throws here.
    if (item == items[0]){
        constrainAs.top.linkTo(aboveRef.bottom)
        constrainAs.bottom.linkTo(belowRef.top, margin = 16.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.height = Dimension.fillToConstraints
    } else{
        constrainAs.linkTo(
            top = constrainAs.parent.top,
            bottom = belowRef.top,
            start = constrainAs.parent.start,
            end = constrainAs.parent.end,
        )
        constrainAs.height = Dimension.fillToConstraints
    }
}
}
