package com.garrobex.serialdevicemanager.builtinreaders

import android.view.View
import com.garrobex.serialdevicemanager.BuildInReaderSettingsActivity
import com.garrobex.serialdevicemanager.DeviceManagerActivity
import com.garrobex.serialdevicemanager.PowerSeekBarPreference
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.startOn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.BuildInReaderSettingsFragment
import ui.ViewResourceIds
import uhf.UhfReader

/**
 * Issue 17: the built-in reader's settings screen, opened from the device manager's reader row; the power changed on it
 * is applied to the reader (the SG8108's UHF SDK) when the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class BuiltInReaderSettingsTest {
    @Test
    fun powerChangedOnTheSettingsScreenIsAppliedToTheReader() {
        startOn("SG8108")
        assertEquals(15, UhfReader.getInstance().power)            // the default power, set at start
        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        manager.findViewById<View>(ViewResourceIds.BUILT_IN_DEVICE_SETTINGS0)!!.performClick()
        val request = shadowOf(manager).nextStartedActivityForResult
        assertEquals(BuildInReaderSettingsActivity::class.java.name, request.intent.component!!.className)

        val screen = Robolectric.buildActivity(BuildInReaderSettingsActivity::class.java, request.intent).setup().get()
        val fragment = screen.fragmentManager.findFragmentById(ViewResourceIds.fragmentContainer) as BuildInReaderSettingsFragment
        (fragment.findPreference("pref_buildin_reader_power") as PowerSeekBarPreference).setPower(22)   // the slider moved to 22
        screen.onBackPressed()
        shadowOf(manager).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(22, UhfReader.getInstance().power)
    }
}
