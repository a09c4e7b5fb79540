/*
 * Click handler for a filter chip: every option reports its text through onSelect, except index 0
 * when firstItemEnabled is false, which sets checkedState to true instead.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.runtime.MutableState

internal class FilterItemClickAction(
    private val firstItemEnabled: Boolean,
    private val index: Int,
    private val onSelect: (String) -> Unit,
    private val options: List<String>,
    private val checkedState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        if (firstItemEnabled || index != 0) {
            onSelect.invoke(options[index])
        }
        else {
            checkedState.value = true
        }
    }
}
