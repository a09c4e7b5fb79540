/*
 * Writes each Int the flow emits into the application's keyboardLanguage value, which needs the
 * service's application to be an App.
 */
package com.norvalio.smkpro.services

import com.norvalio.smkpro.App
import kotlinx.coroutines.flow.FlowCollector

class IntValueCollector(
    private val ime: SmkProKeyboardIME
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        (ime.application as App).keyboardLanguage.value = value
    }
}
