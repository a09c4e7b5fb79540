/*
 * Backs a settings screen by reading and writing values in a preferences DataStore and by
 * broadcasting purchase state. Voice typing is exposed as a StateFlow mapped from the store. The
 * posting delay, voice typing and language are written from coroutines in viewModelScope, so each
 * setter returns before its write finishes. The posting delay is clamped using a purchase flag
 * read from the in-app purchase repository, and saving a language also asks the App to apply it.
 */
package com.norvalio.smkpro.presentation.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvalio.smkpro.App
import iap.store.IapDataStoreRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber
import app.pref.PreferencesKeys
import purchase.PurchaseManager

@SuppressLint("LogNotTimber")
class SettingsViewModel(
    val context: Context,
    val dataStore: DataStore<Preferences>,
    private val iapDataStore: IapDataStoreRepository
) : ViewModel() {

    /**
     * Collection starts eagerly when the view model is created, so the value reads false until the
     * first preferences emission, and an absent key also reads as false.
     */
    val voiceTypingEnabled = dataStore.data.map { prefs ->
        prefs[booleanPreferencesKey("key_voice_typing")] ?: false
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false
        )

    // A simple UI-specific state holder for this screen
    private var _state = MutableStateFlow(false)
    val state: StateFlow<Boolean> = _state

    fun setState(value:Boolean) {
        _state.value = value
    }

    fun setVoiceTypingEnabled(enabled: Boolean) {
        viewModelScope.launch {
            dataStore.edit { prefs ->
                prefs[booleanPreferencesKey("key_voice_typing")] = enabled
            }
        }
    }

    /**
     * The returned flag reports only whether the floor of 30 was applied, not whether the save
     * succeeded. For example, an unpurchased "-5" becomes 0 and then 30, returning true, while
     * "5000" becomes 1000 and returns false.
     */
    fun checkPostDelay(postDelay: String): Boolean {
        // Non-numeric input is rejected here and returns false, before any clamping or
        // write.
        var postDelay = postDelay.toIntOrNull() ?: return false
        Log.e("checkPostDelay", "Value: $postDelay")
        if (postDelay < 0) {
            postDelay = 0
        } else if (postDelay > 1000)
            postDelay = 1000

        var setState = false
        // Without the purchased posting-delay limit the floor is 30. For example, an unpurchased
        // "10" becomes 30 and the method returns true, while a purchased "10" stays 10.
        if (!iapDataStore.state.value.postingDelayLimit &&
            postDelay < 30)
        {
            postDelay = 30
            setState = true
        }

        viewModelScope.launch {
            try {
                // The delay is stored as a string, not an int. Write failures are logged and not
                // passed back to the caller.
                dataStore.edit { settings ->
                    settings[stringPreferencesKey("key_posting_delay")] = postDelay.toString()
                    Timber.d("setPostDelay: %d", postDelay)
                }
            } catch (e: java.lang.Exception) {
                Log.e(
                    "SettingsViewModel",
                    "Could not write pref key_posting_delay to database.",
                    e
                )
            }
        }

        return setState
    }

    fun sendPurchaseRequest() {

        Timber.i("SDM_MESSAGE_PURCHASE_REQUEST: State: %s", PurchaseManager.getState())

        // The extra holds PurchaseManager state read a second time, separately from the value
        // logged above.
        val evt = Intent("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED").apply {
            putExtra(
                "com.norvalio.smkpro.action.EVENT_KEY_EXTRA",
                PurchaseManager.getState()
            )
        }
        context.sendBroadcast(evt)
    }

    fun saveSelectedLanguage(language: String) {

        // Runs on the IO dispatcher. updateAppLanguage runs only after the edit completes, because
        // the two calls are sequential inside the coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            dataStore.edit { settings -> settings[PreferencesKeys.SELECTED_LANGUAGE_KEY] = language }
            // This cast requires the application object to be an App.
            val app = context.applicationContext as App
            app.updateAppLanguage(context, language)
        }
    }
}
