@file:JvmName("FilterChipDefaultsFwd")

package forwarders

import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.SelectableChipElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Java names for the androidx.compose.material3.FilterChipDefaults members whose JVM names are mangled (Color and Dp are value classes).

/** filterChipColors with the label, selected label and selected leading icon in one colour, the others at their defaults. */
@Composable
fun filterChipColors(labelColor: Long, selectedLabelColor: Long, selectedLeadingIconColor: Long): SelectableChipColors =
    FilterChipDefaults.filterChipColors(
        labelColor = Color(labelColor.toULong()), selectedLabelColor = Color(selectedLabelColor.toULong()),
        selectedLeadingIconColor = Color(selectedLeadingIconColor.toULong())
    )

/** filterChipElevation with every elevation at its default. */
@Composable
fun filterChipElevation(): SelectableChipElevation = FilterChipDefaults.filterChipElevation()

fun iconSize(): Float = FilterChipDefaults.IconSize.value
