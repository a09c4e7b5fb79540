package app.profile2

import app.config.DeviceConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** NF4 credential-type profile: the bundled default loads and is saved; exported and imported again it is the same. */
@RunWith(RobolectricTestRunner::class)
class ProfileRoundTripTest {

    @Test
    fun defaultLoadsThenExportImportKeepsActions() {
        val file = File.createTempFile("cred", ".json").apply { delete() }
        DeviceConstants.nf4CredFormatFileName = file.path
        val manager = ProfileManager.getInstance(RuntimeEnvironment.getApplication())
        manager.loadProfileFromFolder() // no file yet: the raw default is loaded and written out
        assertTrue(file.exists())
        val names = manager.profile.actions.map { it.name }
        assertTrue(names.contains("HFTAG_ISO14443B"))

        manager.profile.actions.first { it.name == "HFTAG_ISO14443B" }.param = 1
        manager.saveProfile()

        val again = Profile()
        assertTrue(ProfileIo.loadProfile(again, file.path))
        assertEquals(manager.profile.name, again.name)
        assertEquals(manager.profile.actions.map { it.name to it.param }, again.actions.map { it.name to it.param })
    }

    @Test
    fun profileWithoutHeaderIsRefused() {
        val file = File.createTempFile("bad", ".json")
        file.writeText("""{"Types":[{"Type":"HFTAG_ISO15693","param":1}]}""")
        val p = Profile()
        assertFalse(ProfileIo.loadProfile(p, file.path))
        assertEquals(0, p.actionCount)
    }
}
