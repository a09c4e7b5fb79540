/*
 * Constrains a ConstraintLayout child in one of two ways, picked by whether name equals the first
 * entry of options. On a match it spans from 16dp past anchor1's start to anchor2's start, under
 * the parent's top. Otherwise it sits 16dp from the parent's start, below anchor3. Both keep 20dp
 * above the parent's bottom.
 */
package com.norvalio.smkpro.nfc

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class ConstrainBranchLayout(
    private val name: String,
    private val options: List<String>,
    private val anchor1: ConstrainedLayoutReference,
    private val anchor2: ConstrainedLayoutReference,
    private val anchor3: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyBranchConstraints(p1)
    }

    fun applyBranchConstraints(
        constrainAs: ConstrainScope
    ) {
        // options must be non-empty, or options[0] throws.
        if (name == options[0]) {
            with(constrainAs) {
                start.linkTo(anchor1.start, 16.dp)
                bottom.linkTo(parent.bottom, 20.dp)
                top.linkTo(parent.top, 0.dp)
                end.linkTo(anchor2.start, 0.dp)
            }
        } else {
            with(constrainAs) {
                start.linkTo(parent.start, 16.dp)
                bottom.linkTo(parent.bottom, 20.dp)
                top.linkTo(anchor3.bottom, 0.dp)
            }
        }
    }
}
