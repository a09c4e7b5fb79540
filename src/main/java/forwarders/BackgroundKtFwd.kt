@file:JvmName("BackgroundKtFwd")

package forwarders

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Java names for the androidx.compose.foundation.BackgroundKt members whose JVM names are mangled (Color is a value class).

fun background(modifier: Modifier, color: Long): Modifier = modifier.background(Color(color.toULong()))
