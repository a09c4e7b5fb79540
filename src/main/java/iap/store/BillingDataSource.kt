package iap.store

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The Play Billing client of the app: the product details of knownProducts and the ids of the
 * bought ones, as flows for PurchaseRepository. Billing answers other than OK go to messageEvents.
 */
class BillingDataSource(
    context: Context,
    private val defaultScope: CoroutineScope,
    private val knownProducts: List<String>
) : PurchasesUpdatedListener, BillingClientStateListener {

    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    private val productDetails = MutableStateFlow<List<ProductDetails>>(emptyList())
    private val purchased = MutableStateFlow<List<String>>(emptyList())
    private val messages = MutableSharedFlow<Int>()

    fun connect() {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            refreshState()
            defaultScope.launch { queryPurchases() }
        } else {
            sendMessage(billingResult.responseCode)
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    /** Asks billing for the details of every known product again. */
    fun refreshState() {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(knownProducts.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            })
            .build()
        billingClient.queryProductDetailsAsync(params) { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                productDetails.value = list
            } else {
                sendMessage(billingResult.responseCode)
            }
        }
    }

    fun queryPurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(purchases)
            } else {
                sendMessage(billingResult.responseCode)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        } else {
            sendMessage(billingResult.responseCode)
        }
    }

    /** Only purchases in the PURCHASED state count as bought. */
    private fun processPurchases(purchases: List<Purchase>) {
        purchased.value = purchases
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .flatMap { it.products }
            .distinct()
    }

    private fun sendMessage(responseCode: Int) {
        defaultScope.launch { messages.emit(responseCode) }
    }

    /** Does nothing for a product whose details have not arrived. */
    fun launchPurchase(activity: Activity, product: String) {
        val details = productDetails.value.firstOrNull { it.productId == product } ?: return
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
            )
            .build()
        billingClient.launchBillingFlow(activity, params)
    }

    fun messageEvents(): Flow<Int> = messages

    fun purchaseFlow(): StateFlow<List<String>> = purchased

    fun productDetailsFlow(): StateFlow<List<ProductDetails>> = productDetails

    fun purchaseCount(): Flow<Int> = purchased.map { it.size }

    fun isPurchasedFlow(product: String): Flow<Boolean>? = purchased.map { it.contains(product) }

    fun canPurchaseFlow(product: String): Flow<Boolean> =
        combine(productDetails, purchased) { details, bought ->
            details.any { it.productId == product } && !bought.contains(product)
        }

    fun priceFlow(product: String): Flow<String?> =
        productDetails.map { list ->
            list.firstOrNull { it.productId == product }?.oneTimePurchaseOfferDetails?.formattedPrice
        }
}
