package com.garrobex.serialdevicemanager.settings

import android.preference.CheckBoxPreference
import android.preference.PreferenceManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import ui.ViewResourceIds

/** Settings screen group: the NF4 preferred-data-type screen opens and a changed choice is stored where NF4Scanner reads it. */
@RunWith(RobolectricTestRunner::class)
class PreferedDataTypeScreenTest {

    @Test
    fun changedChoiceIsStored() {
        val activity = Robolectric.buildActivity(NF4PreferedDataTypeActivitySDM::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.fragmentManager.findFragmentById(ViewResourceIds.preferenceContainer) as NF4SettingsFragment
        val pref = fragment.findPreference("prefered_data_type_ioprox") as CheckBoxPreference
        assertTrue(pref.isChecked)                        // default: post the PAC data
        pref.isChecked = false
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefered_data_type_ioprox", true))
    }
}
