/*
 * Waits one second, then hands the items to the service's postData2 as a list.
 */
package com.norvalio.smkpro.services

import kotlinx.coroutines.delay

class DelayedExtrasHandler(
    private val ime: SmkProKeyboardIME,
    private val items: Array<String>
) {
    suspend operator fun invoke() {
        delay(1000L)
        ime.postData2(items.toList())
    }
}
