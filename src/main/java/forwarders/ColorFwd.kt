@file:JvmName("ColorFwd")

package forwarders

import androidx.compose.ui.graphics.Color

// Java names for the androidx.compose.ui.graphics.Color members whose JVM names are mangled (Color is a value class).

fun copyAlpha(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

fun black(): Long = Color.Black.value.toLong()

fun equals(color: Long, other: Long): Boolean = Color(color.toULong()) == Color(other.toULong())

fun hashCode(color: Long): Int = Color(color.toULong()).hashCode()

fun toString(color: Long): String = Color(color.toULong()).toString()
