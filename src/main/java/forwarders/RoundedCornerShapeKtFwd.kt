@file:JvmName("RoundedCornerShapeKtFwd")

package forwarders

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

// Java names for the androidx.compose.foundation.shape.RoundedCornerShapeKt members whose JVM names are mangled (Dp is a value class).

fun roundedCornerShape(size: Float): RoundedCornerShape = RoundedCornerShape(size.dp)
