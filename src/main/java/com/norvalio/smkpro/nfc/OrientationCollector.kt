package com.norvalio.smkpro.nfc

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class OrientationCollector(
    private val mode: MutableState<Int>
) : FlowCollector<Int> {
    /**
     * Runs once per emitted orientation and sets it as the mode.
     */
    override suspend fun emit(value: Int) {
        mode.value = value
    }
}
