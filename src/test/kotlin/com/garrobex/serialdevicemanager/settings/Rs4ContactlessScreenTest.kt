package com.garrobex.serialdevicemanager.settings

import android.content.Intent
import android.preference.CheckBoxPreference
import android.preference.PreferenceFragment
import com.garrobex.serialdevicemanager.DeviceSettingsActivity
import nfc.tag.Ck51x7ChipTest.Companion.bytes
import nfc.tag.Ck51x7ChipTest.Companion.ccid
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import scanner.spp.PlayedReader
import java.time.Duration
import ui.ViewResourceIds

/**
 * D10 RS4 contactless settings: opened from a connected RS4's settings row, the screen reads the reader's credential
 * types (the CK51x7 escape command over the SPP link) into its boxes; changed boxes written from its menu go to the
 * reader as the new type mask.
 */
@RunWith(RobolectricTestRunner::class)
class Rs4ContactlessScreenTest {
    private val address = "00:11:22:33:44:24"

    @Test
    fun credentialTypesAreReadIntoTheScreenAndWrittenBack() {
        var answered = -1
        val reader = PlayedReader("idChamp RS4-LE 1234", address) { pending ->
            val f = pending.toByteArray(Charsets.ISO_8859_1)
            if (f.size < 10 || f.size < 10 + f[1]) null
            else if (f[6].toInt() == answered) ""                       // a frame sent again after its timer: answered once
            else {
                answered = f[6].toInt()
                String(when (f[0].toInt()) {
                    0x65 -> ccid(0x81, ByteArray(0)).also { it[7] = 0x02 }   // slot status: no card in the field
                    0x62 -> ccid(0x80, ByteArray(0)).also { it[7] = 0x42 }   // power on: fails, no card
                    else -> ccid(0x80, if (f.size > 11 && f[11].toInt() == 0x70) bytes(0x01, 0x41, 0x90, 0x00) else bytes(0x90, 0x00))
                }, Charsets.ISO_8859_1)                                 // types read: ISO 14443A, prox, config cards
            }
        }.connect()
        reader.settle(2500)                                             // set-up frames sent again after their 2 s timer go first
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(DeviceSettingsActivity::class.java,
            Intent(app, DeviceSettingsActivity::class.java).putExtra("address", address)).setup().get()
        val readerSettings = settings.fragmentManager.findFragmentById(ViewResourceIds.fragmentContainer) as PreferenceFragment
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))             // the row ignores clicks within a second of the last
        readerSettings.findPreference("pref_sdm_rs4_contactless_config").let { it.onPreferenceClickListener.onPreferenceClick(it) }
        val started = shadowOf(settings).nextStartedActivity
        assertEquals(RS4ContactlessConfigSettingsActivitySDM::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(RS4ContactlessConfigSettingsActivitySDM::class.java, started).setup().get()
        val f = screen.fragmentManager.findFragmentById(ViewResourceIds.preferenceContainer) as PreferenceFragment
        fun box(type: String) = f.findPreference("pref_sdm_rs4_$type") as CheckBoxPreference
        val types = listOf("iso14443a", "iso14443b", "felica", "iclass14443b", "iclass15693", "iso15693", "prox", "ble", "config_cards")
        reader.until { types.map { box(it).isChecked } == listOf(true, false, false, false, false, false, true, false, true) }

        box("prox").isChecked = false
        box("felica").isChecked = true
        shadowOf(screen).clickMenuItem(ViewResourceIds.writeCredentialTypesItem)
        val mask = String(bytes(0x83, 0x02, 0x01, 0x05), Charsets.ISO_8859_1)  // ISO 14443A, FeliCa, config cards
        reader.until { synchronized(reader.commands) { reader.commands.any { it.contains(mask) } } }
    }
}
