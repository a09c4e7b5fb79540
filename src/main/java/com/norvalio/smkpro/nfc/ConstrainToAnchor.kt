/*
 * Places a child horizontally between anchor's end and the parent's end, and vertically between
 * the parent's top and bottom. fillToConstraints stretches its height over that whole vertical
 * span.
 */
package com.norvalio.smkpro.nfc

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainToAnchor(
    private val anchor: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    fun applyConstraints(
        constrainAs: ConstrainScope
    ) {
        with(constrainAs) {
            linkTo(start = anchor.end, top = parent.top, end = parent.end, bottom = parent.bottom)
            height = Dimension.fillToConstraints
        }
    }
}
