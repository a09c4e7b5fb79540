/*
 * Lazy-list row content that reads items[index] and draws it through showCardRow, passing
 * onItemClick along. The composer's change flags let an unchanged row skip.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class IndexedItemContent(
    private val items: List<String>,
    private val onItemClick: (Int) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, i: Int) {
        var flags1 = i
        // Bits 14 describe scope and bits 112 describe the index, and each is filled in from
        // composer.changed only if the caller left it clear.
        if ((i and 14) == 0){
            flags1 = flags1 or if (composer.changed(scope)) 4 else 2
        }
        if ((i and 112) == 0){
            flags1 = flags1 or if (composer.changed(index)) 32 else 16
        }
        if ((flags1 and 731) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1091073711, flags1, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)")
        }
        val type = items[index]
        composer.startReplaceableGroup(-1568457479)
        // The index's flag bits are shifted down for showCardRow: flags1 16 gives 16 shr 3 = 2,
        // and flags1 32 gives 4.
        showCardRow(index,type, onItemClick = onItemClick,composer = composer,changed = (flags1 and 0x7e) shr 3 and 0xe,)
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
