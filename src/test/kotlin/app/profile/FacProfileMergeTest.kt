package app.profile

import app.config.DeviceConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** FAC profile: an older saved profile gets the bundled formats it lacks and keeps its own values; PAC store round trip. */
@RunWith(RobolectricTestRunner::class)
class FacProfileMergeTest {

    @Test
    fun olderSavedProfileIsMergedWithTheBundledOne() {
        val file = File.createTempFile("fac", ".json")
        DeviceConstants.nf4FacFormatFileName = file.path
        file.writeText("""{"name":"mine","application":"SDM","platform":"NF4","apiVersion":"0","Formats":[
            {"Format":"26-bit","params":[{"start_bit":"2","bit_count":"10","delimiter":":"}]}]}""")

        val engine = ProfileEngine.getInstance(RuntimeEnvironment.getApplication())
        engine.loadProfile()

        val byBits = engine.profile.formats.associateBy { it.index }
        assertEquals(setOf(26, 35, 37), byBits.keys)        // 35 and 37 came from the bundled profile
        assertEquals(2, byBits.getValue(26).startBit)       // the user's own 26-bit values stay
        assertEquals(10, byBits.getValue(26).bitCount)
        assertEquals("1", engine.profile.apiVersion)
    }

    @Test
    fun pacProfileAddedIsThereAfterReload() {
        DeviceConstants.nf4PacsFormatFileName = File.createTempFile("pacs", ".json").apply { delete() }.path
        val store = NF4ProfileStore.getInstance(RuntimeEnvironment.getApplication())
        store.load()                                         // no file: bundled default, saved
        store.addProfile(NF4Profile(35, hashMapOf("start_bit" to "14", "bit_count" to "20", "delimiter" to ":")))
        assertTrue(store.save())
        store.refresh()
        val p = store.data.profiles.first { it.bitLength == 35 }
        assertEquals(14, p.startBit)
        assertEquals(20, p.bitCount)
    }
}
