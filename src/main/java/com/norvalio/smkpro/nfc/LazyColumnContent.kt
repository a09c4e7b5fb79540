/*
 * Fills a lazy list with one sticky header and then one row per string in list, in list order. A
 * non-empty list gets a header button that calls onHeaderClick and is aligned through the
 * enclosing ColumnScope. An empty list gets the empty-list header content and no rows. showCardRow
 * builds each row from its index, its string and onItemClick.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class LazyColumnContent(
    private val list: List<String>,
    private val columnScope: ColumnScope,
    private val onHeaderClick: () -> Unit,
    private val onItemClick: (Int) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        buildList(p1)
    }

    @OptIn(ExperimentalFoundationApi::class)
    fun buildList(
        lazyColumn: LazyListScope
    ) {
        if (list.isNotEmpty())
            lazyColumn.stickyHeader {
                Button(onClick = onHeaderClick,
                    modifier = with(columnScope) { Modifier.align(Alignment.CenterHorizontally) },
                    content = NfcScreenComposables.headerButtonContent()
                )
            }
        else
            lazyColumn.stickyHeader(content = NfcScreenComposables.emptyListHeader())

        val items = list
        val onClick = onItemClick
        lazyColumn.itemsIndexed(items = items)
        { index, _ ->
                val s = items[index]
                showCardRow(index, s, onClick) }
    }
}
