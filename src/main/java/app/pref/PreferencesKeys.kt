package app.pref

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Keys of the app-level flags DataStoreRepository reads and writes by name.
 */
object PreferencesKeys {
    val BOARDING_COMPLETED_KEY = booleanPreferencesKey("key_boarding_completed")
    val REG_KEY_KEY = stringPreferencesKey("key_reg_key")
    val REGISTRATION_TYPE_KEY = intPreferencesKey("key_registration_type")
    val SELECTED_LANGUAGE_KEY = stringPreferencesKey("key_selected_language")
}
