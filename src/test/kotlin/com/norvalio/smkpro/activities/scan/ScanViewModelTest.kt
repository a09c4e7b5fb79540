package com.norvalio.smkpro.activities.scan

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.norvalio.smkpro.databases.ScansDatabase
import iap.store.IapDataStoreRepository
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import models.ScanHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.norvalio.smkpro.host.waitFor

/** K11 through the screen's model: saved scans listed, the selected one deleted, then all; export stays gated while unpaid. */
@RunWith(RobolectricTestRunner::class)
class ScanViewModelTest {
    private val io = Executors.newSingleThreadExecutor()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() {
        ScansDatabase.getInstance()?.close()
        ScansDatabase.setInstance(null)
        io.shutdown()
        scope.cancel()
    }

    @Test
    fun listsSelectsDeletesAndExportIsGated() {
        val context = RuntimeEnvironment.getApplication()
        val dao = ScansDatabase.getInstance(context).scanDao()
        io.submit {
            dao.insertScanHistory(ScanHistory(null, "10:00", "A123", "Scanfob", "00:11"))
            dao.insertScanHistory(ScanHistory(null, "10:01", "B456", "NF4", "00:22"))
        }.get()
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "iap.preferences_pb") }
        val iapStore = IapDataStoreRepository(context, dataStore, scope)
        val model = ScanViewModel(context, iapStore)

        waitFor { model.scansFlow.value.size == 2 }
        model.setScanChecked(0, true)
        waitFor { model.selectedCountFlow.value == 1 }
        assertEquals(listOf("A123"), model.getSelectedScans(true).map { it.scan })
        model.deleteScans(true)
        waitFor { model.scansFlow.value.map { it.scan } == listOf("B456") }

        // Unpaid: the export gate is closed; the purchase flag opens it.
        assertFalse(model.purchaseStateFlow.value!!.exportScanList)
        runBlocking { iapStore.setExportScanList(true) }
        waitFor { model.purchaseStateFlow.value!!.exportScanList }

        model.deleteScans(false)
        waitFor { model.scansFlow.value.isEmpty() }
    }
}
