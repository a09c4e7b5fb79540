@file:JvmName("HorizontalAnchorableFwd")

package forwarders

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.HorizontalAnchorable

// Java names for constraintlayout-compose HorizontalAnchorable.linkTo, whose JVM name is mangled (Dp is a value class).

/** linkTo(anchor, margin, goneMargin), margins in dp. */
fun linkTo(anchorable: HorizontalAnchorable, anchor: ConstraintLayoutBaseScope.HorizontalAnchor, margin: Float, goneMargin: Float) =
    anchorable.linkTo(anchor, margin.dp, goneMargin.dp)
