package com.garrobex.serialdevicemanager.builtinreaders

import android.preference.CheckBoxPreference
import android.view.View
import com.garrobex.serialdevicemanager.BuildInReaderSettingsActivity
import com.garrobex.serialdevicemanager.DeviceManagerActivity
import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary
import com.garrobex.serialdevicemanager.PowerSeekBarPreference
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.startOn
import com.trimble.mcs.rfid.v1.RfidManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.BuildInReaderSettingsFragment
import ui.ViewResourceIds
import uhf.UhfEngine
import uhf.UhfReader

/**
 * The built-in reader's settings screen, opened from the device manager's reader row; the power or trigger
 * key changed on it is applied to the reader when the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class BuiltInReaderSettingsTest {
    /** Opens the first reader's settings screen from the device manager, lets [change] act on it, and goes back. */
    private fun onSettingsScreen(change: (BuildInReaderSettingsFragment) -> Unit) {
        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        manager.findViewById<View>(ViewResourceIds.BUILT_IN_DEVICE_SETTINGS0)!!.performClick()
        val request = shadowOf(manager).nextStartedActivityForResult
        assertEquals(BuildInReaderSettingsActivity::class.java.name, request.intent.component!!.className)

        val screen = Robolectric.buildActivity(BuildInReaderSettingsActivity::class.java, request.intent).setup().get()
        change(screen.fragmentManager.findFragmentById(ViewResourceIds.fragmentContainer) as BuildInReaderSettingsFragment)
        screen.onBackPressed()
        shadowOf(manager).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun powerChangedOnTheSettingsScreenIsAppliedToTheReader() {
        startOn("SG8108")
        assertEquals(15, UhfReader.getInstance().power)            // the default power, set at start
        onSettingsScreen { (it.findPreference("pref_buildin_reader_power") as PowerSeekBarPreference).setPower(22) }
        assertEquals(22, UhfReader.getInstance().power)
    }

    @Test
    fun sg7100PistolPowerReachesItsEngine() {
        startOn("SG7100")
        onSettingsScreen { (it.findPreference("pref_buildin_reader_power") as PowerSeekBarPreference).setPower(12) }
        assertEquals(12.toShort(), UhfEngine.getInstance().outputPower)
    }

    @Test
    fun trimbleT41PowerTriggerKeyAndConstantRead() {
        val manager = startOn("Juno_T41")!!
        onSettingsScreen {
            (it.findPreference("pref_buildin_reader_power") as PowerSeekBarPreference).setPower(25)
            (it.findPreference("pref_trigger_scan_key_sdm") as ListPreferenceShowValueInSummary).value = "F10"
            (it.findPreference("pref_buildin_constant_read_mode") as CheckBoxPreference).isChecked = true
        }
        assertEquals(25, RfidManager.getParameters().readPower)
        assertEquals(140, manager.getReaderBattery(0))             // the reader's trigger key: F10's key code
        assertTrue(manager.isConstantTriggerMode(0))
    }
}
