/*
 * Fills a lazy column with a sticky header and one row per item. When items is not empty, the
 * header is StickyHeaderContent, which wires up onClick; when it is empty, the fixed emptyHeader
 * is used instead. Rows are drawn by IndexedItemContent, with ItemKeyLookup supplying their
 * content type.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance

internal class PortraitLazyColumnContent(
    private val items: List<String>,
    private val layoutScope: C.c_2,
    private val onClick: () -> Unit,
    private val onItemClick: (Int) -> Unit,
) : Function1<LazyListScope, Unit> {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        if (items.isNotEmpty()) {lazyColumn.stickyHeader(
            content = composableLambdaInstance(359399380, true, StickyHeaderContent(layoutScope, onClick))
        )}
        else {
            lazyColumn.stickyHeader(content = ComposableSingletons.emptyHeader)
        }
        // No keys are given, so rows are identified only by their position in items.
        lazyColumn.items(
            count = items.size,
            key = null,
            contentType = ItemKeyLookup(items),
            itemContent = composableLambdaInstance(-1091073711, true, IndexedItemContent(items, onItemClick))
        )
    }
}
