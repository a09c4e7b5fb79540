/*
 * Confirm callback that clears checkedState before calling onConfirm, so the flag is already false
 * when onConfirm runs.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.runtime.MutableState

internal class ToggleSelectedAction(
    private val onConfirm: () -> Unit,
    private val checkedState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        checkedState.value = false
        onConfirm.invoke()
    }
}
