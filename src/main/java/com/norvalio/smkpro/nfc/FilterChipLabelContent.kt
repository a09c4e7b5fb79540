/*
 * Chip label that draws options[index] as text, taking the weight from c() when that option equals
 * selected and from d() otherwise.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight

internal class FilterChipLabelContent(
    private val options: List<String>,
    private val index: Int,
    private val selected: String,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Skips only when i masked with 11 is 2 and the composer is skipping; any other bit
        // pattern redraws the text.
        if ((i and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1364310155, i, -1, "com.norvalio.smkpro.nfc.FilterChipFormat.<anonymous>.<anonymous>.<anonymous> (NFCScreen.kt:501)")
        }
        // An index outside options throws here, because the row index is used without a bounds
        // check.
        Text(text = options[index],fontWeight = if (options[index] == selected) {FontWeight.Companion.c()} else {FontWeight.Companion.d()},composer = composer,)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
