package com.norvalio.smkpro.activities.scan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.keyboard.ScanHistorySaver
import com.android.billingclient.api.BillingClient
import com.google.gson.JsonParser
import com.norvalio.smkpro.R
import com.norvalio.smkpro.databases.ScansDatabase
import com.norvalio.smkpro.host.AppHost
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors
import models.ScanHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * K11 on the screen: scans the keyboard saved are listed, the selected one and then all deleted (the first commit's
 * confirm dialog); export gated, then JSON/CSV with the chosen columns (its export dialog: csv and VALUE preset).
 */
@RunWith(RobolectricTestRunner::class)
class ManageScanHistoryActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        AppHost.closeAll()
        BillingClient.resetForTest()
        ScansDatabase.getInstance()?.close()
        ScansDatabase.setInstance(null)
        io.shutdown()
    }

    private fun until(what: () -> Boolean) {
        repeat(100) { if (what()) return; Thread.sleep(20); AppHost.settle(1) }
        assertTrue(what())
    }

    /** Two scans saved as the keyboard saves them (Room refuses the main thread); the screen shows each as "value time  name addr". */
    private fun start(): ManageScanHistoryActivity {
        io.submit {
            ScanHistorySaver(app).saveScanHistory(ScanHistory(null, "10:00", " A123 ", "Scanfob", "00:11"))
            ScanHistorySaver(app).saveScanHistory(ScanHistory(null, "10:01", "B456", "NF4", "00:22"))
        }.get()
        val activity = AppHost.startActivity(Intent(app, ManageScanHistoryActivity::class.java)).get() as ManageScanHistoryActivity
        until { AppHost.texts(activity).containsAll(listOf(ROW_A, ROW_B)) }
        return activity
    }

    private fun stored() = io.submit<List<String>> { ScansDatabase.getInstance(app).scanDao().getAll().map { it.scan } }.get()

    @Test
    fun listsDeletesTheSelectedScanThenAllAfterTheConfirm() {
        val activity = start()
        AppHost.click(activity, activity.getString(R.string.scans_select))
        AppHost.click(activity, ROW_A)
        AppHost.click(activity, activity.getString(R.string.scans_delete_title))
        AppHost.click(activity, activity.getString(CONFIRM))
        until { stored() == listOf("B456") && !AppHost.texts(activity).contains(ROW_A) }

        AppHost.click(activity, activity.getString(R.string.scans_delete_title))
        AppHost.click(activity, activity.getString(CONFIRM))
        until { stored().isEmpty() && !AppHost.texts(activity).contains(ROW_B) }
    }

    /** Taps the chips (format or column; a tap toggles a column) in the export dialog, answers the file picker, returns what was written. */
    private fun export(activity: Activity, vararg chips: String): String {
        AppHost.click(activity, activity.getString(R.string.export_scans_title))
        chips.forEach { AppHost.click(activity, it) }
        AppHost.click(activity, activity.getString(CONFIRM))
        val request = shadowOf(activity).nextStartedActivityForResult
        val uri = Uri.parse("content://test/scans-" + chips.joinToString("-"))
        val out = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(uri, out)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        AppHost.settle(2)
        return out.toString("UTF-8")
    }

    @Test
    fun exportIsRefusedUnpaidAndOnceBoughtWritesJsonAndCsvWithTheChosenColumns() {
        val activity = start()
        AppHost.click(activity, activity.getString(R.string.export_scans_title))
        assertTrue(AppHost.texts(activity).contains(activity.getString(R.string.export_not_purchased)))
        AppHost.click(activity, activity.getString(R.string.ok))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED" })

        BillingClient.markPurchasedForTest("smkp_export_scan_list")
        until { activity.canExport() }
        val json = JsonParser.parseString(export(activity, "json", "SCANNER_NAME")).asJsonArray
        assertEquals(listOf(setOf("scanSourceName", "scan"), setOf("scanSourceName", "scan")), json.map { it.asJsonObject.keySet() })
        assertEquals(listOf("A123", "B456"), json.map { it.asJsonObject["scan"].asString })

        val csv = export(activity, "VALUE", "SCANNER_ADDRESS", "TIMESTAMP")
        assertEquals(listOf("\"00:11\",\"10:00\"", "\"00:22\",\"10:01\""), csv.trim().lines())
    }

    private companion object {
        const val ROW_A = "A123 10:00  Scanfob 00:11"
        const val ROW_B = "B456 10:01  NF4 00:22"
        /** The confirm text of the first commit's dialogs (0x7f1303e9). */
        const val CONFIRM = 2131952617
    }
}
