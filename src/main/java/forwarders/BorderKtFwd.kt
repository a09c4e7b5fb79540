@file:JvmName("BorderKtFwd")

package forwarders

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

// Java names for the androidx.compose.foundation.BorderKt members whose JVM names are mangled (Dp and Color are value classes).

fun border(modifier: Modifier, width: Float, color: Long, shape: Shape): Modifier = modifier.border(width.dp, Color(color.toULong()), shape)
