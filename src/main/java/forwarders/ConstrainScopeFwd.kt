@file:JvmName("ConstrainScopeFwd")

package forwarders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

// Java names for constraintlayout-compose ConstrainScope.linkTo, whose JVM name is mangled (Dp is a value class).

/** linkTo(start, end) with no margins and the centred bias. */
fun linkTo(scope: ConstrainScope, start: ConstraintLayoutBaseScope.VerticalAnchor, end: ConstraintLayoutBaseScope.VerticalAnchor) =
    scope.linkTo(start, end)
