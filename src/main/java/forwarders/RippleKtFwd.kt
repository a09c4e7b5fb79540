@file:JvmName("RippleKtFwd")

package forwarders

import androidx.compose.foundation.Indication
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Java names for androidx.compose.material.ripple.RippleKt, whose JVM names are mangled (Dp and Color are value classes).

/** rememberRipple(bounded, radius in dp, color as the Color's packed value). */
@Suppress("DEPRECATION")
@Composable
fun rememberRipple(bounded: Boolean = true, radius: Float = Dp.Unspecified.value, color: Long = Color.Unspecified.value.toLong()): Indication =
    androidx.compose.material.ripple.rememberRipple(bounded, radius.dp, Color(color.toULong()))
