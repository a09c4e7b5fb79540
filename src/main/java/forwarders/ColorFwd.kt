@file:JvmName("ColorFwd")

package forwarders

import androidx.compose.ui.graphics.Color

// Java names for the androidx.compose.ui.graphics.Color members whose JVM names are mangled (Color is a value class).

fun copyAlpha(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

fun black(): Long = Color.Black.value.toLong()
