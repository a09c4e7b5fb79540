package com.norvalio.smkpro.nfc

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import iap.store.IapDataStoreRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Whether collecting NFC scans (a list, saved together) is bought. */
data class NfcPurchaseState(val isPurchased: Boolean = false)

/**
 * State of the NFC reading screen (NFCActivity): what to read ("ID" or "NDEF"), how ("single scan"
 * or "collect scans", the latter only when bought), the collected scans and whether NFC is on.
 */
class MainViewModel @Inject constructor(
    private val context: Context,
    iapDataStore: IapDataStoreRepository,
) : ViewModel() {
    private val _scanType = MutableStateFlow("ID")
    val scanType: StateFlow<String> = _scanType.asStateFlow()

    private val _scanMode = MutableStateFlow(SINGLE_SCAN)
    val scanMode: StateFlow<String> = _scanMode.asStateFlow()

    private val _scans = MutableStateFlow<List<String>>(emptyList())
    val scans: StateFlow<List<String>> = _scans.asStateFlow()

    private val _collecting = MutableStateFlow(false)
    val collecting: StateFlow<Boolean> = _collecting.asStateFlow()

    val purchaseState: StateFlow<NfcPurchaseState> =
        iapDataStore.getPurchaseState()
            .map { NfcPurchaseState(it.collectNfcScans) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, NfcPurchaseState(iapDataStore.getPurchaseState().value.collectNfcScans))

    fun setScanType(type: String) {
        _scanType.value = type
    }

    /** Collect mode is refused (single scan kept) while collecting scans is not bought. */
    fun setScanMode(mode: String) {
        _scanMode.value = if (mode == COLLECT_SCANS && !purchaseState.value.isPurchased) SINGLE_SCAN else mode
    }

    fun setCollecting(collecting: Boolean) {
        _collecting.value = collecting
    }

    fun addScan(scan: String) {
        _scans.value = _scans.value + scan
    }

    fun removeScan(index: Int) {
        _scans.value = _scans.value.filterIndexed { i, _ -> i != index }
    }

    /** Asks the main screen to open the purchase screen (MainActivity's purchase receiver). */
    fun sendPurchaseBroadcast() {
        val intent = Intent("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED")
        intent.setPackage(context.packageName)
        intent.putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", COLLECT_SCANS)
        context.sendBroadcast(intent)
    }

    companion object {
        const val COLLECT_SCANS = "collect scans"
        const val SINGLE_SCAN = "single scan"
    }
}
