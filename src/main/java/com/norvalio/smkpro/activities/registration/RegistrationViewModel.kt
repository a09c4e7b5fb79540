/*
 * Tracks device registration for the registration screen. On creation it publishes -1 when no
 * network is available, or else the persisted registration type, and it flags registration as
 * needed when SdmManager holds no sdm. activateRegKey passes a key to that sdm's close, publishes
 * the integer result and persists it, storing the key only for a non-zero result.
 */
package com.norvalio.smkpro.activities.registration

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import providers.DeviceIdProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.pref.DataStoreRepository
import app.sdm.SdmManager
import app.clipboard.ClipboardHelper

class RegistrationViewModel(
    private val context: Context,
    private val deviceIdProvider: DeviceIdProvider,
    private val prefDataStore: DataStoreRepository
) : ViewModel() {


    /**
     * Holds -1 for no network or no sdm; otherwise it holds the result code from close or the
     * stored type. It stays 0 until init's coroutine sets it.
     */
    private val _regResultFlow = MutableStateFlow(0)
    val regResultFlow: StateFlow<Int> = _regResultFlow.asStateFlow()

    private val _needsRegistrationFlow = MutableStateFlow(false)
    val needsRegistrationFlow: StateFlow<Boolean> = _needsRegistrationFlow.asStateFlow()

    init {
        viewModelScope.launch {
            if (!ClipboardHelper.isNetworkAvailable(context)) {
                // No Current NetWork Connection
                _regResultFlow.value = -1
            } else {
                _regResultFlow.value = prefDataStore.registrationTypeFlow().first()
            }
        }
        _needsRegistrationFlow.value = SdmManager.getSdm() == null
    }

    fun getContext(): Context = context

    fun getDeviceId(): String = deviceIdProvider.getDeviceId()

    fun activateRegKey(regKey: String): Int {
        return if (SdmManager.getSdm() != null && ClipboardHelper.isNetworkAvailable(context)) {
            // The safe call falls back to 0 if the sdm is gone by now, and a 0 result skips saving
            // the key.
            val result = SdmManager.getSdm()?.close(regKey) ?: 0

            _regResultFlow.value = result
            // Both saves run in launched coroutines, so this method returns before the values
            // reach the DataStore.
            saveRegistrationType(result)
            if (result != 0) {
                saveRegKey(regKey)
            }
            result
        } else {
            _regResultFlow.value = -1
            -1
        }
    }

    fun setNeedsRegistration(value: Boolean) {
        _needsRegistrationFlow.value = value
    }

    private fun saveRegKey(regKey: String) {
        viewModelScope.launch {
            prefDataStore.setRegKey(regKey)
        }
    }

    private fun saveRegistrationType(type: Int) {
        viewModelScope.launch {
            prefDataStore.setRegistrationType(type)
        }
    }
}
