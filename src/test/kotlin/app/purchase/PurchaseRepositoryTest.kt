package app.purchase

import android.app.Activity
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.pref.DataStoreRepository
import billing.FeatureFlags
import com.android.billingclient.api.BillingClient
import com.garrobex.smkiap.MakePurchaseViewModel
import com.norvalio.smkpro.R
import com.norvalio.smkpro.nfc.MainViewModel
import iap.store.BillingDataSource
import iap.store.IapDataStoreRepository
import iap.store.IapSettings
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.norvalio.smkpro.host.waitFor

/**
 * K7: the billing stand-in lists the app's products, all unpaid; buying answers unpaid and unlocks
 * nothing; only the test's own call marks one bought, which then shows purchased and opens its gate.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseRepositoryTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun setUp() = BillingClient.resetForTest()

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun productsUnpaidUntilTestMarksOneBought() {
        val context = RuntimeEnvironment.getApplication()
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "test.preferences_pb") }
        val iapStore = IapDataStoreRepository(context, dataStore, scope)
        val repository = PurchaseRepository(
            BillingDataSource(context, scope, PurchaseRepository.productIds.toList()),
            scope, iapStore, DataStoreRepository(context, dataStore, scope)
        )
        val model = MakePurchaseViewModel(repository)

        waitFor { repository.products.value.size == PurchaseRepository.productIds.size }
        assertEquals(PurchaseRepository.productIds.toList(), repository.products.value.map { it.productId })
        assertTrue(repository.products.value.none { it.isPurchased })

        val sku = BleCommand.exportScanListCommand()
        model.makePurchase(Robolectric.buildActivity(Activity::class.java).setup().get(), sku)
        waitFor { model.statusCode.value == R.string.gopro_status_message }
        // Every gate stays closed while nothing is paid.
        assertTrue(repository.products.value.none { it.isPurchased })
        assertEquals(IapSettings(), iapStore.state.value)
        assertEquals(emptyList<String>(), iapStore.scanList.value)
        val sdmFeatures = FeatureFlags(iapStore.scanList.value)
        assertTrue(PurchaseRepository.productIds.none { sdmFeatures.isPurchased(it) })
        val nfc = MainViewModel(context, iapStore)
        nfc.setScanMode(MainViewModel.COLLECT_SCANS)
        assertEquals(MainViewModel.SINGLE_SCAN, nfc.scanMode.value)

        BillingClient.markPurchasedForTest(sku)
        waitFor { repository.products.value.single { it.id == sku }.isPurchased }
        waitFor { iapStore.state.value.exportScanList }
        assertEquals(IapSettings(exportScanList = true), iapStore.state.value)
        assertEquals(listOf(sku), iapStore.scanList.value)
        assertTrue(repository.products.value.filter { it.id != sku }.none { it.isPurchased })
    }
}
