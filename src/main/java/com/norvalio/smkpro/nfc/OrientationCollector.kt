package com.norvalio.smkpro.nfc

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class OrientationCollector(
    private val mode: MutableState<Int>
) : FlowCollector<Int> {
    /**
     * Runs once per emitted orientation and passes the value to setModeIndexValue.
     */
    override suspend fun emit(value: Int) {
        setModeIndexValue(mode, value)
    }
}
