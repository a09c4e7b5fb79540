/*
 * Pins a child 16dp from the parent's start, vertically between anchor's bottom and the parent's
 * bottom. No height Dimension is set, so it keeps its wrapped height and default bias places it
 * within that span.
 */
package com.norvalio.smkpro.nfc

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class ConstrainTopRow(
    private val anchor: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyRowConstraints(p1)
    }

    fun applyRowConstraints(
        constrainAs: ConstrainScope
    ) {
        with(constrainAs) {
            start.linkTo(parent.start, 16.dp)
            top.linkTo(anchor.bottom, 0.dp)
            // Measured from the parent's bottom, with a 20dp margin.
            bottom.linkTo(parent.bottom, 20.dp)
        }
    }
}
