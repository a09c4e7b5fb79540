/*
 * Wraps the text in a one-element list and posts it through postData2.
 */
package com.norvalio.smkpro.services

class ReceiverSingleValueHandler(
    private val ime: SmkProKeyboardIME,
    private val text: String
) {
    suspend operator fun invoke() {
        ime.postData2(listOf(text))
    }
}
