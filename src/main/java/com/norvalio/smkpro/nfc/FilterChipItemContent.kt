/*
 * Renders one filter chip per row of a lazy list from options and the currently selected string.
 * When options[i] equals selected, the chip is marked selected, shows the selected icon and gets a
 * label drawn by FilterChipLabelContent. Clicks go to FilterItemClickAction, which either reports
 * the option through onSelect or sets checkedState when the first item is disabled. One colour
 * serves the label, the selected label and the selected icon.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class FilterChipItemContent(
    private val options: List<String>,
    private val selected: String,
    private val color: Color,
    private val firstItemEnabled: Boolean,
    private val onSelect: (String) -> Unit,
    private val checkedState: MutableState<Boolean>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        items: LazyItemScope,
        i: Int,
        composer: Composer,
        flags: Int,
    ) {
        var flags1 = flags
        // If the caller left bits 112 of flags clear, the composer is asked whether the row index
        // changed, and the answer is recorded as 32 if it changed or 16 if not.
        if ((flags and 112) == 0) {flags1 = flags1 or if (composer.changed(i)) 32 else 16
        }
        // The row is skipped only when flags1 masked with 721 is exactly 144 and the composer is
        // skipping. With flags 0 and an unchanged index, flags1 is 16, so the row still
        // recomposes.
        if ((flags1 and 721) == 144 && composer.skipping) {composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {traceEventStart(1700298792, flags1, -1, "com.norvalio.smkpro.nfc.FilterChipFormat.<anonymous>.<anonymous> (NFCScreen.kt:490)")
        }
        val modifier = Modifier.padding(6.dp)
        val state = options[i] == selected
        val icon = if (options[i] == selected) {
            ComposableSingletons.selectedIcon
        }
        else {null}
        val chipColors = FilterChipDefaults.filterChipColors(labelColor = color,selectedLabelColor = color,selectedLeadingIconColor = color)
        val chipElevation = FilterChipDefaults.filterChipElevation(elevation = 1.dp)
        FilterChip(selected = state,onClick = FilterItemClickAction(firstItemEnabled, i,onSelect,options,checkedState),label = composableLambda(composer, 1364310155, true, FilterChipLabelContent(options,i,selected)),modifier = modifier,leadingIcon = icon,colors = chipColors,elevation = chipElevation,composer = composer,changed = 3456,)
        if (isTraceInProgress()) {traceEventEnd()
        }
    }
}
