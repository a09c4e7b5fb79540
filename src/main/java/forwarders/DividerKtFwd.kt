@file:JvmName("DividerKtFwd")

package forwarders

import androidx.compose.material3.DividerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Java names for material3 Divider, whose JVM name is mangled (Dp and Color are value classes).

/** Divider(modifier, thickness in dp, color as the Color's packed value). */
@Suppress("DEPRECATION")
@Composable
fun Divider(modifier: Modifier = Modifier, thickness: Float = DividerDefaults.Thickness.value, color: Long = DividerDefaults.color.value.toLong()) =
    androidx.compose.material3.Divider(modifier, thickness.dp, Color(color.toULong()))
