package com.garrobex.smkiap

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.purchase.Product
import app.purchase.PurchaseRepository
import com.norvalio.smkpro.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The purchase screen's model: the products of PurchaseRepository, and the status texts as string
 * resource ids (the last billing message; the list status).
 */
class MakePurchaseViewModel(private val purchaseRepository: PurchaseRepository) : ViewModel() {

    val productList: StateFlow<List<Product>> = purchaseRepository.products

    val statusCode: StateFlow<Int> = purchaseRepository.messageFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, R.string.gopro_status)

    val emptyListStatusCode: Flow<Int> = purchaseRepository.products.map {
        if (it.isEmpty()) R.string.gopro_error_nop else R.string.gopro_status
    }

    fun makePurchase(activity: Activity, productId: String) {
        purchaseRepository.launchPurchaseFlow(activity, productId)
    }

    fun refreshPurchase() {
        viewModelScope.launch {
            purchaseRepository.refreshPurchases()
        }
    }
}
