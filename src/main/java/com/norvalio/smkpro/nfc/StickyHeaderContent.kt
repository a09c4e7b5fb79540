/*
 * Sticky header for the portrait list: it aligns a Modifier within layoutScope and passes onClick,
 * that modifier and headerButtonContent to T.k_2.a.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

internal class StickyHeaderContent(
    private val layoutScope: C.c_2,
    private val onClick: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(stickyHeader: LazyItemScope, composer: Composer, i: Int) {
        // Skips only when i masked with 0x51 is 16 and the composer is skipping, so an unchanged
        // header keeps its previous output.
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(359399380, i, -1, "com.norvalio.smkpro.nfc.PortraitContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NFCScreen.kt:336)")
        }
        // The alignment comes from h0.c_2.a.d() and is applied through layoutScope.b, which places
        // the header relative to that scope.
        val alignedModifier = layoutScope.b(Modifier, h0.c_2.a.d())
        // Only onClick, modifier and content are given; the mask 508 leaves the rest at their defaults.
        T.k_2.a(onClick, alignedModifier, false, null, null, null, null, null, null, ComposableSingletons.headerButtonContent, composer, 805306368, 508)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
