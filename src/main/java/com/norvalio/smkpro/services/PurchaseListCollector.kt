/*
 * Logs each emitted purchase list and passes it to the service's reader manager.
 */
package com.norvalio.smkpro.services

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

class PurchaseListCollector(
    private val ime: SmkProKeyboardIME
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        Log.i("SmkProKeyboardIME", "iapPurchesedList collect $value")
        // If readerManager is null, the list is dropped and only a log line is written.
        ime.readerManager?.setPurchasedList(value) ?: Log.i("SmkProKeyboardIME", "sdmEngine null")
    }
}
