package app.purchase

import com.norvalio.smkpro.host.readySdm
import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.config.DeviceManagerHolder
import app.pref.DataStoreRepository
import app.sdm.SdmManager
import com.android.billingclient.api.BillingClient
import com.norvalio.smkpro.activities.scan.ScanViewModel
import com.norvalio.smkpro.databases.ScansDatabase
import com.norvalio.smkpro.host.waitFor
import com.norvalio.smkpro.presentation.settings.SettingsViewModel
import iap.store.BillingDataSource
import iap.store.IapDataStoreRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * K7: the purchase gates of scan export, the posting-delay floor and the SDM's purchased-features list hold while
 * unpaid, and each opens once the test's own call marks its product bought in the billing stand-in (NFC collect
 * mode: NFCActivityTest).
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseGatesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun setUp() {
        BillingClient.resetForTest()
        readySdm()
    }

    @After
    fun tearDown() {
        ScansDatabase.getInstance()?.close()
        ScansDatabase.setInstance(null)
        scope.cancel()
    }

    @Test
    fun eachGateHoldsUnpaidAndOpensWhenItsPurchaseIsMarked() {
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) { File(app.filesDir, "gates.preferences_pb") }
        val iapStore = IapDataStoreRepository(app, dataStore, scope)
        val repository = PurchaseRepository(
            BillingDataSource(app, scope, PurchaseRepository.productIds.toList()), scope, iapStore, DataStoreRepository(app, dataStore, scope)
        )
        val scans = ScanViewModel(app, iapStore)
        val settings = SettingsViewModel(app, dataStore, iapStore)
        val sdm = SdmManager.getInstance(app)!!.apply { init() }
        waitFor { repository.products.value.size == PurchaseRepository.productIds.size }

        fun gates(): List<Boolean> {
            // what the keyboard's PurchaseListCollector hands the SDM on each change of the list
            sdm.setPurchasedList(iapStore.scanList.value)
            return listOf(
                scans.purchaseStateFlow.value?.exportScanList == true,
                !settings.checkPostDelay("10"), // unpaid, 10 ms is raised to the 30 ms floor
                DeviceManagerHolder.getInstance().purchases.getPurchased("S3-Head").isNotEmpty()
            )
        }
        assertEquals(listOf(false, false, false), gates())

        listOf(
            BleCommand.exportScanListCommand(), BleCommand.postingDelayLimitCommand(), BleCommand.s3ScaleSupportCommand()
        ).forEach { BillingClient.markPurchasedForTest(it) }
        waitFor { iapStore.scanList.value.size == 3 }
        waitFor { gates() == listOf(true, true, true) }
    }
}
