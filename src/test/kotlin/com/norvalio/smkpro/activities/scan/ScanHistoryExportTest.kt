package com.norvalio.smkpro.activities.scan

import com.google.gson.JsonParser
import com.norvalio.smkpro.databases.ScansDatabase
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors
import models.ScanHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** K11: saved scans exported as JSON or CSV with exactly the chosen columns. */
@RunWith(RobolectricTestRunner::class)
class ScanHistoryExportTest {
    private val io = Executors.newSingleThreadExecutor()

    // Room refuses the main thread, as in the app.
    private fun <T> onIo(block: () -> T): T = io.submit<T> { block() }.get()

    @After
    fun tearDown() {
        ScansDatabase.getInstance()?.close()
        ScansDatabase.setInstance(null)
        io.shutdown()
    }

    private fun savedScans(): List<ScanHistory> {
        val dao = ScansDatabase.getInstance(RuntimeEnvironment.getApplication()).scanDao()
        return onIo {
            dao.insertScanHistory(ScanHistory(null, "2026-12-15 10:00", "A123", "Scanfob", "00:11:22:33:44:55"))
            dao.insertScanHistory(ScanHistory(null, "2026-12-15 10:01", "B456", "NF4", "66:77:88:99:AA:BB"))
            dao.getAll()
        }
    }

    @Test
    fun jsonHasExactlyTheChosenFields() {
        val out = ByteArrayOutputStream()
        ScanHistoryExporter().export(savedScans(), listOf(ScanField.ID, ScanField.SCANNER_NAME), out)
        val rows = JsonParser.parseString(out.toString("UTF-8")).asJsonArray
        assertEquals(2, rows.size())
        assertEquals(setOf("uid", "scanSourceName"), rows[0].asJsonObject.keySet())
        assertEquals("Scanfob", rows[0].asJsonObject["scanSourceName"].asString)
    }

    @Test
    fun csvHasTheChosenColumnsInOrder() {
        val out = ByteArrayOutputStream()
        CsvScanExporter().export(savedScans(), listOf(ScanField.VALUE, ScanField.SCANNER_ADDRESS, ScanField.TIMESTAMP), out)
        assertEquals(
            listOf("\"A123\",\"00:11:22:33:44:55\",\"2026-12-15 10:00\"", "\"B456\",\"66:77:88:99:AA:BB\",\"2026-12-15 10:01\""),
            out.toString("UTF-8").trim().lines()
        )
    }

    @Test
    fun columnNamesParseAndUnknownFallsBackToValue() {
        assertEquals(listOf(ScanField.SCANNER_ADDRESS, ScanField.VALUE), ScanFieldParser.parseFields(listOf("SCANNER_ADDRESS", "bogus")))
    }
}
