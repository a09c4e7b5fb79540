/*
 * Click callback that resets the shared checked flag to false, undoing what FilterItemClickAction
 * sets.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.runtime.MutableState

internal class ClearCheckedAction(
    private val checkedState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        checkedState.value = false
    }
}
