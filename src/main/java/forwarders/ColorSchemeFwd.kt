@file:JvmName("ColorSchemeFwd")

package forwarders

import androidx.compose.material3.ColorScheme

// Java names for the androidx.compose.material3.ColorScheme getters whose JVM names are mangled (Color is a value class).

fun primary(colorScheme: ColorScheme): Long = colorScheme.primary.value.toLong()

fun onSurface(colorScheme: ColorScheme): Long = colorScheme.onSurface.value.toLong()

fun background(colorScheme: ColorScheme): Long = colorScheme.background.value.toLong()
