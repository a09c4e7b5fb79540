/*
 * Constrains a child to run from 16dp past anchor's start to 16dp before the parent's end, 20dp
 * above the parent's bottom. fillToConstraints makes its width exactly that span instead of its
 * content width.
 */
package com.norvalio.smkpro.nfc

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

internal class ConstrainLabelLayout(
    private val anchor: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyLabelConstraints(p1)
    }

    fun applyLabelConstraints(
        constrainAs: ConstrainScope
    ) {
        with(constrainAs) {
            start.linkTo(anchor.start, 16.dp)
            end.linkTo(parent.end, 16.dp)
            bottom.linkTo(parent.bottom, 20.dp)
            width = Dimension.fillToConstraints
        }
    }
}
