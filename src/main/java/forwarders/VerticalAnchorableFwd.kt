@file:JvmName("VerticalAnchorableFwd")

package forwarders

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.VerticalAnchorable

// Java names for constraintlayout-compose VerticalAnchorable.linkTo, whose JVM name is mangled (Dp is a value class).

/** linkTo(anchor, margin, goneMargin), margins in dp. */
fun linkTo(anchorable: VerticalAnchorable, anchor: ConstraintLayoutBaseScope.VerticalAnchor, margin: Float, goneMargin: Float) =
    anchorable.linkTo(anchor, margin.dp, goneMargin.dp)
