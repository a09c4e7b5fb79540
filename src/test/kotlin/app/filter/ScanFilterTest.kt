package app.filter

import android.preference.PreferenceManager
import app.config.DeviceConstants
import app.config.DeviceManagerHolder
import app.sdm.SdmManager
import com.norvalio.smkpro.host.readySdm
import com.norvalio.smkpro.host.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scanner.spp.PlayedReader
import tables.FilterTable
import tables.FilterType
import tables.TableDatabase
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

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /** A played reader, connected, and a BLOCK filter table of [tag]. */
    private fun readerWithBlockTable(tag: String): PlayedReader {
        val table = FilterTable("block", FilterType.IGNORE, true)
        TableDatabase.getInstance(app).putTable(table)
        TableDatabase.getInstance(app).addTag(FilterTagRow(tag, "", true), table)
        return PlayedReader("SPP device", "00:11:22:33:44:78").connect(plain = true)
    }

    /**
     * A played reader's scans through DeviceHandler, the data filter set as its screen stores it: off, see as new
     * after 2 s, never post a duplicate (still dropped after a restart of the engine); a filter table entry drops its
     * scan in every mode. Not genuine and no licence: scans 3, 6, 9 post the nag, so dropped scans are put there.
     */
    @Test
    fun readerScansAreFilteredAsTheDataFilterScreenSetsIt() {
        prefs.edit().putBoolean("pref_tag_type_filters_enable_sdm", true).commit()
        val reader = readerWithBlockTable("T")
        fun scan(vararg texts: String) = texts.forEach { reader.send(it + "\r") }

        scan("OFF", "OFF", "T")
        reader.keyboard(2)
        prefs.edit().putBoolean("filter_see_as_new_sdm", true).putInt("filter_see_as_new_value_sdm", 2).commit()
        scan("NEW", "NEW", "NEW")
        reader.keyboard(3)
        reader.settle(3000)
        scan("NEW")
        reader.keyboard(4)
        prefs.edit().putBoolean("filter_see_as_new_sdm", false).putBoolean("filter_never_post_dup_db_sdm", true).commit()
        scan("A", "A", "B")
        assertEquals(listOf("OFF", "OFF", "NEW", "NEW", "A", "B"), reader.keyboard(6))

        DeviceManagerHolder.getInstance().deinit()
        readySdm()
        SdmManager.getInstance(app)!!.init()
        waitFor { DeviceManagerHolder.getInstance().deviceHandler.isInitFinished }
        assertTrue(DeviceManagerHolder.getInstance().isTagFiltered("A", -1))    // what DeviceHandler asks of a scan (no antenna)
    }

    /**
     * The data filter screen's other rules: its filter tables apply only with "tag filters" on; "filter by length"
     * drops a scan of another length; the same tag from another antenna is no duplicate unless "ignore antenna source"
     * is on (asked as DeviceHandler asks, with the scan's antenna). Scans 3 and 6 (the nag's) are the dropped ones.
     */
    @Test
    fun tagFiltersLengthAndAntennaFollowTheirSettings() {
        val reader = readerWithBlockTable("TTTTTT")
        fun scan(vararg texts: String) = texts.forEach { reader.send(it + "\r") }

        scan("TTTTTT", "ABCDEF")
        reader.keyboard(2)
        prefs.edit().putBoolean("pref_tag_type_filters_enable_sdm", true).putBoolean("pref_tag_enable_filter_by_length", true)
            .putString("pref_allow_length_equals", "6").commit()
        scan("TTTTTT", "GHIJKL", "MNOPQR", "ABCD", "STUVWX")
        assertEquals(listOf("TTTTTT", "ABCDEF", "GHIJKL", "MNOPQR", "STUVWX"), reader.keyboard(5))

        val sdm = DeviceManagerHolder.getInstance()
        prefs.edit().putBoolean("filter_see_as_new_sdm", true).putInt("filter_see_as_new_value_sdm", 60).commit()
        assertFalse(sdm.isTagFiltered("E1", 1))
        assertFalse(sdm.isTagFiltered("E1", 2))
        assertTrue(sdm.isTagFiltered("E1", 2))
        prefs.edit().putBoolean("pref_ignore_antenna_source_sdm", true).commit()
        assertFalse(sdm.isTagFiltered("E2", 1))
        assertTrue(sdm.isTagFiltered("E2", 2))
    }
}
