/*
 * Saves the language from getNextLanguage as the current keyboard in the service's preference
 * store.
 */
package com.norvalio.smkpro.services

class LanguageSwitchAction(private val ime: SmkProKeyboardIME) {
    suspend operator fun invoke() {
        ime.prefDataStore.setCurrentKeyboard(ime.getNextLanguage())
    }
}
