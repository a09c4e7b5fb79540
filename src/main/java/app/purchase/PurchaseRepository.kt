/*
 * Connects purchase data to app state: it turns the billing data source's purchases into feature
 * flags in the IAP data store, keeps a catalog of products as a state flow, and forwards billing
 * message events to messageFlow. Construction starts everything, launching long-running collectors
 * in defaultScope and then asking the data source to connect. Those collectors run until the scope
 * is cancelled. Two of them write productsState, so whichever writes last decides the catalog that
 * is shown.
 */
package app.purchase

import android.app.Activity
import iap.store.BillingDataSource
import iap.store.IapDataStoreRepository
import iap.store.IapSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
class PurchaseRepository(
    private val billingDataSource: BillingDataSource,
    private val defaultScope: CoroutineScope,
    private val iapDataStore: IapDataStoreRepository,
    private val persistentSaver: DataBuffer
){

    /**
     * This has no replay and no buffer, so an emit with no subscriber is dropped, and an emit with
     * subscribers suspends until each of them has received it.
     */
    val messageFlow = MutableSharedFlow<Int>()

    private val productsState = MutableStateFlow<List<Product>>(listOf())
    /**
     * This is a read-only view, so only the coroutines in startListen change the catalog.
     */
    val products = productsState.asStateFlow()

    init {
        Timber.tag(TAG).i("init")
        // The collectors are launched before connect is called.
        startListen()
        billingDataSource.connect()

        defaultScope.launch {
            try {
                // An exception from the message stream is logged, and then this coroutine ends, so
                // no later messages are forwarded.
                billingDataSource.messageEvents().collect(
                        MessagesCollector()
                )
            }catch (ex: Exception){
                Timber.tag(TAG).e("ex: $ex")
            }
        }
    }

    fun launchPurchaseFlow(activity: Activity, product: String){
        billingDataSource.launchPurchase(activity, product)
    }

    /**
     * The result is nullable because the data source may have no flow for the product, so callers
     * must handle null.
     */
    fun observePurchased(product: String): Flow<Boolean>? {
        return billingDataSource.isPurchasedFlow(product)
    }

    fun observePurchaseCount(): Flow<Int> {
        return billingDataSource.purchaseCount()
    }

    fun observePrice(product: String): Flow<String?> {
        return billingDataSource.priceFlow(product)
    }

    @Suppress("LABEL_NAME_CLASH")
    inner class MessagesCollector() : FlowCollector<Int> {
        /**
         * The incoming value is ignored, so each upstream message, whatever its number, becomes
         * one emission of BleConnection.MESSAGE_CODE.
         */
        override suspend fun emit(value: Int) {
            Timber.tag(TAG).i("messages")
            messageFlow.emit(BleConnection.MESSAGE_CODE)
        }
    }

    fun observeCanPurchase(sku: String): Flow<Boolean> {
        return billingDataSource.canPurchaseFlow(sku)
    }

    /**
     * Purchases are queried first and the state is refreshed after that; the call suspends until
     * both return.
     */
    suspend fun refreshPurchases() {
        billingDataSource.queryPurchases()

        billingDataSource.refreshState()
    }

    private fun startListen() {
        defaultScope.launch {
            // combine runs the block once both flows have emitted, and again on each later
            // emission from either one. The block only writes flags, and the empty collect keeps
            // it running.
            combine(
                billingDataSource.purchaseFlow(),
                persistentSaver.getRegistrationTypeFlow()
            ) { purchases, purchaseCount ->

                if (purchases.isEmpty()){
                    // With no purchases, every flag is reset to false except
                    // more-supported-scanners, which follows purchaseCount. For example,
                    // purchaseCount 2 gives true and 0 gives false.
                    iapDataStore.setAllowSpecialKey(false)
                    iapDataStore.setEnabledDataHandling(false)
                    iapDataStore.setTriggerInternalReader(false)
                    iapDataStore.setMoreSupportedScanners(purchaseCount>0)
                    iapDataStore.setPositector6000Support(false)

                    iapDataStore.setS3ScaleSupport(false)
                    iapDataStore.setExportScanList(false)
                    iapDataStore.setPostingDelayLimit(false)
                    iapDataStore.setCollectNfcScans(false)
                } else {
                    // Each purchase id that equals one of the BleCommand ids turns its flag on,
                    // and other ids are ignored. Nothing in this branch sets a flag to false, so a
                    // flag stays true until the purchase list is empty.
                    for (it in purchases){
                        when(it){
                            BleCommand.triggerInternalReaderCommand() -> {
                                iapDataStore.setTriggerInternalReader(true)
                            }

                            BleCommand.moreSupportedScannersCommand() -> {
                                iapDataStore.setMoreSupportedScanners(true)
                            }

                            BleCommand.enabledDataHandlingCommand() -> {iapDataStore.setEnabledDataHandling(true)}
                            BleCommand.allowSpecialKeyCommand() -> {iapDataStore.setAllowSpecialKey(true)}
                            BleCommand.positector6000SupportCommand() -> {iapDataStore.setPositector6000Support(true)}


                            BleCommand.s3ScaleSupportCommand() -> {iapDataStore.setS3ScaleSupport(true)}
                            BleCommand.exportScanListCommand() -> {iapDataStore.setExportScanList(true)}
                            BleCommand.postingDelayLimitCommand() -> {iapDataStore.setPostingDelayLimit(true)}
                            BleCommand.collectNfcScansCommand() -> {iapDataStore.setCollectNfcScans(true)}
                        }
                    }

                    // The state value is cast to IapSettings. Scanners are then turned on even
                    // without their own purchase, provided the setting does not disable them and
                    // purchaseCount is above zero.
                    if (!(iapDataStore.state.value as IapSettings).isScannerSupportDisabled && purchaseCount>0){
                        iapDataStore.setMoreSupportedScanners(true)
                    }
                }
            }.collect {}
        }

        defaultScope.launch {
            // The whole catalog is rebuilt each time the details or the purchases change.
            combine(
                billingDataSource.productDetailsFlow(),
                billingDataSource.purchaseFlow()
            ) { productDetailsList, purchases ->
                productDetailsList.map { productDetails ->
                    Timber.tag(TAG).i("productDetails $productDetails")

                    // price waits for the first value of the price flow. canPurchase and purchased
                    // both come from membership in purchases, so they are always opposites here.
                    val product = Product(
                        productId = productDetails.productId,
                        title = productDetails.title,
                        name = productDetails.name,
                        subtitle = productDetails.description,
                        price = observePrice(productDetails.productId).first(),
                        canPurchase = !purchases.contains(productDetails.productId),
                        purchased = purchases.contains(productDetails.productId)
                    )

                    Timber.tag(TAG).i("productDetails   ExampleProduct: $product")
                    return@map product
                }
            }.collect {
                productsState.value = it
            }
        }

        defaultScope.launch {

            // Each collect suspends until its flow completes. Only then does the loop move to the
            // next sku, and the details collection below starts only after the loop has finished.
            for (sku in productIds){
                billingDataSource.isPurchasedFlow(sku)?.collect {
                    Timber.tag(TAG).i("collect  $sku canPurchase: $it ")
                    // index is used only when oldProduct is non-null, so it is never -1. A sku not
                    // yet in the catalog is skipped.
                    val index = productsState.value.indexOfFirst { it.productId == sku }

                    val oldProduct = productsState.value.firstOrNull { it.productId == sku }

                    if (oldProduct != null) {
                        // Only canPurchase is inverted from the purchased value, and the purchased
                        // field is kept as it was.
                        val newProduct = oldProduct.copy(canPurchase = !it)

                        val newCatalog = productsState.value.toMutableList()
                        newCatalog[index] = newProduct
                        productsState.value = newCatalog
                    }
                }
            }

            billingDataSource.productDetailsFlow().collect { productDetailsList ->
                val products = productDetailsList.map { productDetails ->
                    Timber.tag(TAG).i("productDetails $productDetails")

                    // This rebuild reads canPurchase from its own flow, and purchased falls back
                    // to false when no purchased flow exists.
                    val product = Product(
                        productId = productDetails.productId,
                        title = productDetails.title,
                        name = productDetails.name,
                        subtitle = productDetails.description,
                        price = observePrice(productDetails.productId).first(),
                        canPurchase = observeCanPurchase(productDetails.productId).first(),
                        purchased = observePurchased(productDetails.productId)?.first()?: false
                    )

                    Timber.tag(TAG).i("productDetails   ExampleProduct: $product")
                    return@map product
                }

                // This write and the one in the second coroutine overwrite each other.
                productsState.value = products
            }
        }
    }

    companion object {
        /**
         * This gives other code the tag that is private in this object.
         */
        fun getTag(): String{
            return TAG
        }
        private const val TAG = "PurchaseFlow"

        /**
         * These are the same ids that startListen matches purchases against, and their order is
         * the order the purchased-flow loop visits them in.
         */
        val productIds = arrayOf(
            BleCommand.triggerInternalReaderCommand(),
            BleCommand.moreSupportedScannersCommand(),
            BleCommand.enabledDataHandlingCommand(),
            BleCommand.allowSpecialKeyCommand(),
            BleCommand.positector6000SupportCommand(),

            BleCommand.s3ScaleSupportCommand(),
            BleCommand.exportScanListCommand(),
            BleCommand.postingDelayLimitCommand(),
            BleCommand.collectNfcScansCommand(),
        )
        const val PRODUCT_COUNT = 8
    }
}
