package app.filter

import app.config.DeviceConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Duplicate filters: a repeated scan is dropped; the persistent list outlasts its instance. */
@RunWith(RobolectricTestRunner::class)
class ScanFilterTest {

    @Test
    fun duplicateIsDroppedUntilTheWindowHasPassed() {
        val filter = DuplicateScanFilter()
        assertTrue(filter.acceptScan("E200001"))
        assertFalse(filter.acceptScan("E200001"))      // mode 0: repeats stay dropped
        assertTrue(filter.acceptScan("E200002"))

        filter.setMode(2)
        filter.setWindowSeconds(0)                       // see-as-new with the window already passed
        assertTrue(filter.acceptScan("E200001"))
        filter.setWindowSeconds(-1)                      // -1: never see as new
        assertFalse(filter.acceptScan("E200001"))
        filter.clear()
        assertTrue(filter.acceptScan("E200001"))
    }

    @Test
    fun persistentFilterKeepsScansAcrossInstances() {
        val db = File.createTempFile("never_post", ".sql").apply { delete() }
        DeviceConstants.persistentFilterFileName = db.path
        val first = PersistentDataFilter()
        assertTrue(first.acceptScan("O'Brien 42"))       // a quote in the scan must not break the SQL
        assertFalse(first.acceptScan("O'Brien 42"))
        first.reset()

        val second = PersistentDataFilter()
        assertFalse(second.acceptScan("O'Brien 42"))
        assertEquals(1, second.size())
        second.clear()
        assertTrue(second.acceptScan("O'Brien 42"))
        second.reset()
    }
}
