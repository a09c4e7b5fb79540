/*
 * Click callback that passes its fixed index to onSelect.
 */
package com.norvalio.smkpro.nfc

internal class SelectIndexAction(
    private val onSelect: (Int) -> Unit,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() {
        onSelect.invoke(index)
    }
}
