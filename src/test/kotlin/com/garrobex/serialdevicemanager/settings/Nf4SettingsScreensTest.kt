package com.garrobex.serialdevicemanager.settings

import com.norvalio.smkpro.host.KeyboardSide
import com.norvalio.smkpro.host.openSdm
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.preference.CheckBoxPreference
import android.preference.PreferenceFragment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.config.SerialDeviceManager
import app.config.SioDevice
import com.garrobex.serialdevicemanager.DeviceSettingsActivity
import com.garrobex.serialdevicemanager.WriteAfiActivity
import com.garrobex.serialdevicemanager.ndef.CloneIDNDEFActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import ui.ViewResourceIds

/**
 * D10 NF4 settings: from an NF4 reader's settings the PAC profiles, FAC, preferred data type and contactless screens
 * open; the wizard buttons of the PAC/FAC screens (layout android:onClick) open the wizards and report OK to the
 * settings; the write-AFI and clone-ID buttons of a connected reader open those tag tools.
 */
@RunWith(RobolectricTestRunner::class)
class Nf4SettingsScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val address = "00:11:22:33:44:99"
    private val keyboardSide = KeyboardSide()

    @Before
    fun nf4Reader() {
        openSdm(keyboardSide)
        val reader = SioDevice("idChamp NF4-1", address, "SN9", 1, -1, false, -1)
        SerialDeviceManager.getInstance().addDevice(reader)
    }

    private fun fragment(a: Activity, container: Int) = a.fragmentManager.findFragmentById(container) as PreferenceFragment

    private fun clickRowButton(a: Activity, key: String) {
        val f = fragment(a, ViewResourceIds.preferenceContainer)
        f.findPreference(key).getView(null, a.findViewById<ListView>(android.R.id.list)).findViewById<Button>(android.R.id.title)!!.performClick()
    }

    private inline fun <reified T : Activity> started(from: Activity): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(T::class.java.name, it.component!!.className) }

    @Test
    fun nf4ScreensAndWizardsOpenFromTheReaderSettings() {
        val settings = Robolectric.buildActivity(DeviceSettingsActivity::class.java,
            Intent(app, DeviceSettingsActivity::class.java).putExtra("address", address)).setup().get()
        val readerSettings = fragment(settings, ViewResourceIds.fragmentContainer)

        readerSettings.findPreference("pref_pacs_nf4").let { it.onPreferenceClickListener.onPreferenceClick(it) }
        val pacIntent = started<NF4PAcSettingsActivitySDM>(settings)
        assertEquals(address, pacIntent.getStringExtra("adderess"))
        val pac = Robolectric.buildActivity(NF4PAcSettingsActivitySDM::class.java, pacIntent).setup().get()
        clickRowButton(pac, "pref_nf4_pac_wizard")
        assertEquals(address, started<NF4PacWizardActivity>(pac).getStringExtra("connected_device_address"))
        assertEquals(Activity.RESULT_OK, shadowOf(pac).resultCode)

        (readerSettings.findPreference("nf4_fac_checbox") as CheckBoxPreference).isChecked = true
        val fac = Robolectric.buildActivity(NF4FACSettingsActivitySDM::class.java, started<NF4FACSettingsActivitySDM>(settings)).setup().get()
        clickRowButton(fac, "pref_nf4_fac_wizard")
        started<NF4FACWizardActivity>(fac)
        assertEquals(Activity.RESULT_OK, shadowOf(fac).resultCode)

        readerSettings.findPreference("pref_prefered_epc_csn_post").let { it.onPreferenceClickListener.onPreferenceClick(it) }
        started<NF4PreferedDataTypeActivitySDM>(settings)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))             // the row ignores clicks within a second of the last
        readerSettings.findPreference("pref_sdm_nf4_contactless_config").let { it.onPreferenceClickListener.onPreferenceClick(it) }
        val contactless = Robolectric.buildActivity(NF4ContactlessConfigSettingsActivitySDM::class.java,
            started<NF4ContactlessConfigSettingsActivitySDM>(settings)).setup().get()
        assertEquals(address, contactless.intent.getStringExtra("deviceAddress"))
    }

    @Test
    fun tagToolButtonsOfAConnectedReaderOpenTheirTools() {
        SerialDeviceManager.getInstance().updateDeviceState(address, 3)   // as the driver reports a live link
        val settings = Robolectric.buildActivity(DeviceSettingsActivity::class.java,
            Intent(app, DeviceSettingsActivity::class.java).putExtra("address", address)).setup().get()
        val list = settings.findViewById<ListView>(android.R.id.list)
        val f = fragment(settings, ViewResourceIds.fragmentContainer)
        f.findPreference("pref_write_afi").getView(null, list).findViewById<Button>(android.R.id.title)!!.performClick()   // writeAFI
        val afi = Robolectric.buildActivity(WriteAfiActivity::class.java, started<WriteAfiActivity>(settings)).setup().get()
        assertEquals(address, afi.intent.getStringExtra("connected_device_address"))
        (f.findPreference("pref_write_ndef").getView(null, list) as ViewGroup).getChildAt(1).performClick()            // cloneID
        val clone = Robolectric.buildActivity(CloneIDNDEFActivity::class.java, started<CloneIDNDEFActivity>(settings)).setup().get()
        assertNotNull(clone.findViewById<View>(ViewResourceIds.cloneIdButton))
    }

    @Test
    fun facWizardCountsTheLeadingZeroDigitsOfTheRawHex() {
        val wizard = Robolectric.buildActivity(NF4FACWizardActivity::class.java).setup().get()
        wizard.findViewById<EditText>(ViewResourceIds.hexDataInput)!!.setText("0019")   // 16 bits, FAC 25 in the last five
        wizard.findViewById<EditText>(ViewResourceIds.decDataInput)!!.setText("25")
        wizard.findViewById<View>(ViewResourceIds.checkButton)!!.performClick()
        assertEquals("Start bit: 11, bit length: 5", wizard.findViewById<TextView>(ViewResourceIds.resultText)!!.text.toString())
    }
}
