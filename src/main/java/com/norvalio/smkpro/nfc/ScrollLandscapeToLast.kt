/*
 * Animates the list state to the last item and does nothing for an empty list, where size - 1
 * would be -1.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollLandscapeToLast(items: List<String>, state: LazyListState) {
    if (items.isNotEmpty()) {
        state.animateScrollToItem(items.size - 1)
    }
}
