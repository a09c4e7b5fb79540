/*
 * Backs the scan-history screen by loading saved scans from ScansDatabase on the IO dispatcher
 * into a list of selectable UI items, all unselected, and exposing that list as a StateFlow. A
 * collector started in init recomputes the selected count and the all-selected flag for every new
 * list, so the selection methods only need to replace the list. Deleting removes rows in the
 * database, waits for that to finish, then reloads, which clears every selection. The
 * selection-mode, dialog and delete-confirmation flags are plain booleans that the screen toggles,
 * and purchase state comes straight from the IAP data store.
 */
package com.norvalio.smkpro.activities.scan

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvalio.smkpro.databases.ScansDatabase
import models.ScanHistory
import iap.store.IapDataStoreRepository
import iap.store.IapSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import logging.LoggerFactory
import purchase.PurchaseManager

class ScanViewModel(
    private val context: Context,
    private val iapDataStore: IapDataStoreRepository
) : ViewModel() {

    private val _scansFlow = MutableStateFlow<List<ScanHistoryUi>>(emptyList())
    val scansFlow: StateFlow<List<ScanHistoryUi>> = _scansFlow

    val purchaseStateFlow: StateFlow<IapSettings?>
        get() = iapDataStore.state

    private val _selectionModeFlow = MutableStateFlow(false)
    val selectionModeFlow: StateFlow<Boolean> = _selectionModeFlow.asStateFlow()
    private val _dialogVisibleFlow = MutableStateFlow(false)
    val dialogVisibleFlow: StateFlow<Boolean> = _dialogVisibleFlow.asStateFlow()
    private val _confirmDeleteFlow = MutableStateFlow(false)
    val confirmDeleteFlow: StateFlow<Boolean> = _confirmDeleteFlow.asStateFlow()

    fun getContext(): Context {
        return context
    }

    private val _selectedCountFlow = MutableStateFlow(0)
    val selectedCountFlow: StateFlow<Int> = _selectedCountFlow

    private val _allSelected = MutableStateFlow(false)
    val allSelectedFlow: StateFlow<Boolean> = _allSelected

    /**
     * The list loads asynchronously, so the collector first sees the empty list and then the
     * loaded one. For example, three scans with two selected give a count of 2 and all-selected
     * false, while an empty list gives 0 and false.
     */
    init {
        loadScansHistory()

        viewModelScope.launch {
            val sharedScans: SharedFlow<List<ScanHistoryUi>> =
                _scansFlow.shareIn(this, SharingStarted.Eagerly)

            sharedScans.collect { scans ->
                val checkedCount = scans.count { it.isSelected }
                _selectedCountFlow.value = checkedCount
                _allSelected.value = _scansFlow.value.isNotEmpty() && _scansFlow.value.all { it.isSelected }

            }
        }
    }

    fun showConfirmDelete() {
        _confirmDeleteFlow.value = true
    }

    fun hideConfirmDelete() {
        _confirmDeleteFlow.value = false
    }

    fun selectAll() {
        // Each item is copied rather than changed in place, so the new list differs from the old
        // one and the StateFlow emits it.
        _scansFlow.value = _scansFlow.value.map { it.copy(it.uid, it.datetime, it.scan, it.scanSourceName, it.scanSourceAddr, true) }
    }

    fun deselectAll() {
        _scansFlow.value = _scansFlow.value.map { it.copy(it.uid, it.datetime, it.scan, it.scanSourceName, it.scanSourceAddr, false) }
    }

    fun setScanChecked(index: Int, checked: Boolean) {
        val current = _scansFlow.value.toMutableList()
        // index must be a valid position in the current list, otherwise the list access throws.
        current[index] = current[index].let { it.copy(it.uid, it.datetime, it.scan, it.scanSourceName, it.scanSourceAddr, checked) }
        _scansFlow.value = current.toList()
    }

    /**
     * false deletes every stored scan. true deletes only selected items that have a uid, so items
     * with a null uid are skipped. join makes the reload run only after the deletes.
     */
    fun deleteScans(deleteSelected: Boolean) {
        viewModelScope.launch {
            if (!deleteSelected) {
                viewModelScope.launch(Dispatchers.IO) {
                    val db = ScansDatabase.getInstance(context)
                    val scanDao = db.scanDao()
                    scanDao.deleteAll()
                }.join() // Wait for background deletion to complete
            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    val selectedScans = _scansFlow.value.filter { it.isSelected }
                    for (scan in selectedScans) {
                        scan.uid?.let {
                            val db = ScansDatabase.getInstance(context)
                            val scanDao = db.scanDao()
                            scanDao.deleteByUid(it)
                        }
                    }
                }.join() // Wait for background deletion to complete
            }
            // The reload launches its own IO coroutine, which is not awaited here.
            loadScansHistory()
        }
    }
    /**
     * Returns the items whose selection state equals the argument, converted back to ScanHistory,
     * which drops the selection flag; passing false gives the unselected ones.
     */
    fun getSelectedScans(selected:Boolean): List<ScanHistory> {
        return _scansFlow.value.filter { it.isSelected == selected }
            .map { ScanHistory(it.uid, it.datetime, it.scan,it.scanSourceName, it.scanSourceAddr) }
    }

    fun loadScansHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = ScansDatabase.getInstance(context)
            val scanDao = db.scanDao()
            val rawScans = scanDao.getAll()
            // Every loaded item starts unselected, so any earlier selection is lost on each load.
            _scansFlow.value = rawScans.map {
                ScanHistoryUi(it.uid, it.datetime, it.scan, it.scanSourceName , it.scanSourceAddr,false)
            }
        }
    }

    /**
     * Logs the current PurchaseManager state, then broadcasts it under a fixed action and extra
     * key.
     */
    fun sendPurchaseBroadcast() {
        LoggerFactory.getLogger().log("SDM_MESSAGE_PURCHASE_REQUEST: State: %s", PurchaseManager.getState())
        val broadCastIntent = Intent("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED")
        broadCastIntent.putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", PurchaseManager.getState())
        context.sendBroadcast(broadCastIntent)
    }

    fun hideSelectionMode() {
        _selectionModeFlow.value = false
    }

    fun showSelectionMode() {
        _selectionModeFlow.value = true
    }

    fun showDialog() {
        _dialogVisibleFlow.value = true
    }

    fun hideDialog() {
        _dialogVisibleFlow.value = false
    }

}
