/*
 * Backs the app start screen by exposing state flows and actions. In init, a coroutine copies the
 * stored onboarding flag into consentFlow for as long as the ViewModel lives, and then
 * BleCommand.Initial is emitted. Purchase settings come straight from the IAP store. Separate
 * calls toggle the dialog and loading flags. The serial device manager is stopped by showSplash,
 * or started and shown by launchSdm.
 */
package com.norvalio.smkpro.presentation.appstart

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ble.BleCommand
import app.pref.DataStoreRepository
import app.sdm.SdmManager
import com.garrobex.serialdevicemanager.DeviceManagerActivity
import iap.store.IapDataStoreRepository
import iap.store.IapSettings
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AppStartViewModel(
    private val iapDataStore: IapDataStoreRepository,
    private val prefDataStore: DataStoreRepository
) : ViewModel() {

    private val messageState = MutableStateFlow<String?>(null)
    private val messageFlow: StateFlow<String?> = messageState.asStateFlow()
    /**
     * Starts as false and holds that value until the datastore flow delivers its first value.
     */
    private val consentState = MutableStateFlow(false)
    val consentFlow : StateFlow<Boolean> = consentState.asStateFlow()
    /**
     * This flow has no replay and no buffer, so an event reaches only collectors subscribed at the
     * moment of emit. If none are subscribed, emit returns and the event is gone.
     */
    private val eventChannel : MutableSharedFlow<BleCommand> = MutableSharedFlow()
    private val eventFlow : SharedFlow<BleCommand> = eventChannel.asSharedFlow()
    private val dialogState: MutableStateFlow<Boolean> = MutableStateFlow(value = false)
    val dialogFlow: StateFlow<Boolean> = dialogState.asStateFlow()

    private val firstLaunchState: MutableStateFlow<Boolean> = MutableStateFlow(true)
    private val loadingState = MutableStateFlow<Boolean>(value = false)
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()
    private val refreshState: MutableStateFlow<Boolean> = MutableStateFlow(value = false)
    private val refreshFlow: StateFlow<Boolean> = refreshState

    init {
        viewModelScope.launch {
            // The collection never completes on its own. Each newly stored value overwrites
            // consentState until viewModelScope is cancelled.
            prefDataStore.getBoardingCompletedFlow().collect { finished ->
                consentState.value = finished
            }
        }
        // The emit runs in its own coroutine, launched after the collector above.
        processEvent(BleCommand.Initial)
    }

    fun purchaseSettings(): StateFlow<IapSettings> {
        return iapDataStore.state
    }

    fun processEvent(event: BleCommand) {
        // emit is a suspend function, so it is launched here and callers need no coroutine of
        // their own.
        viewModelScope.launch {
            eventChannel.emit(event)
        }
    }

    fun dismissDialog() {
        loadingState.value = false
    }

    fun setDialogState(state: Boolean) {
        dialogState.value = state
    }

    fun showSplash(context: Context) {
        // The !! throws a NullPointerException if getInstance returns null.
        val sdm = SdmManager.getInstance(context)!!
        sdm.stop()
    }

    /**
     * The stored onboarding flag, once read: AppStartScreen starts on main when it is set, on
     * onboarding otherwise.
     */
    suspend fun isBoardingCompleted(): Boolean = prefDataStore.getBoardingCompletedFlow().first()

    /**
     * Starts the serial device manager's engine and opens its screen.
     */
    fun launchSdm(context: Context) {
        val sdm = SdmManager.getInstance(context)!!
        sdm.init()
        val intent = Intent(context, DeviceManagerActivity::class.java)
        // Android requires this flag to start an activity from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
