package app.config

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.filter.FilterTagRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tables.FilterTable
import tables.FilterType
import tables.TableDatabase

@RunWith(RobolectricTestRunner::class)
class TagFilterManagerTest {
    @Test
    fun blockAndAllowTablesDecideWhichTagsAreRejected() {
        val app: Application = RuntimeEnvironment.getApplication()
        val db = TableDatabase.getInstance(app)
        val block = FilterTable("block", FilterType.IGNORE_START_WITH, true)
        val allow = FilterTable("allow", FilterType.ALLOW, true)
        db.putTable(block)
        db.putTable(allow)
        db.addTag(FilterTagRow("E200", "", true), block)
        db.addTag(FilterTagRow("3000AA", "", true), allow)
        db.addTag(FilterTagRow("3000BB", "", false), allow)

        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_tag_type_filters_enable_sdm", true).commit()
        val filters = TagFilterManager.getInstance(app)
        filters.reload()
        assertTrue(filters.isRejected("E2001234"))      // blocked by prefix
        assertFalse(filters.isRejected("3000AA"))       // allowed
        assertTrue(filters.isRejected("3000BB"))        // its allow rule is disabled
        assertEquals(1L, filters.getFilterTotal(FilterType.ALLOW))

        allow.isEnabled = false
        db.updateTable(allow)
        filters.reload()
        assertFalse(filters.isRejected("3000BB"))       // no allow table in use any more
        filters.close()
        db.close()
    }
}
