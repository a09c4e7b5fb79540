@file:JvmName("TextStyleFwd")

package forwarders

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// Java names for the androidx.compose.ui.text.TextStyle members whose JVM names are mangled (Color is a value class).

fun copyColor(style: TextStyle, color: Long): TextStyle = style.copy(color = Color(color.toULong()))
