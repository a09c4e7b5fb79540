package com.garrobex.serialdevicemanager.settings

import com.norvalio.smkpro.host.KeyboardSide
import com.norvalio.smkpro.host.openSdm
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.preference.CheckBoxPreference
import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.view.View
import android.widget.EditText
import android.widget.ListView
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import com.garrobex.serialdevicemanager.DeviceManagerActivity
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTableManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ui.ViewResourceIds

/**
 * D10 settings group: common settings open from the device manager's menu and are applied by it when they close;
 * trigger settings and the data filter open from the common settings; the filter table manager creates a table whose
 * entry, once the manager is closed, the engine's reader data path rejects.
 */
@RunWith(RobolectricTestRunner::class)
class SdmSettingsScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val keyboardSide = KeyboardSide()

    @Before
    fun engine() {
        openSdm(keyboardSide)
        // Robolectric has no ringtone provider to name the out-of-range channel's sound: that channel plays none here
        app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("SDM_Channel_out_of_range")!!.setSound(null, null)
    }

    private fun fragment(a: Activity, container: Int) = a.fragmentManager.findFragmentById(container) as PreferenceFragment

    /** Clicks a preference row the way the screen does: its click listener gets the preference. */
    private fun click(f: PreferenceFragment, key: String) = f.findPreference(key).let { it.onPreferenceClickListener.onPreferenceClick(it) }

    private inline fun <reified T : Activity> open(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Opens scan modification as the common settings' row does. */
    private fun openScanModification(): ScanModificationSettingsActivitySDM {
        val common = Robolectric.buildActivity(CommonSettingsActivitySDM::class.java).setup().get()
        click(fragment(common, ViewResourceIds.settingsContainer), "pref_scan_modification_sdm_btn")
        return open(common)
    }

    @Test
    fun commonAndTriggerSettingsAreApplied() {
        SerialDeviceManager.getInstance().options.triggerSupport = true
        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        shadowOf(manager).clickMenuItem(ViewResourceIds.DEVICE_COMMON_SETTINGS)
        val request = shadowOf(manager).peekNextStartedActivity()
        val common = open<CommonSettingsActivitySDM>(manager)
        val commonFragment = fragment(common, ViewResourceIds.settingsContainer)
        (commonFragment.findPreference("pref_sound_on_scan") as CheckBoxPreference).isChecked = true

        click(commonFragment, "pref_triggers_sdm_btn")
        val triggers = open<TriggerSettingsActivitySDM>(common)
        val triggerFragment = fragment(triggers, ViewResourceIds.preferenceContainer)
        (triggerFragment.findPreference("pref_enable_triggers_btn") as CheckBoxPreference).isChecked = true
        (triggerFragment.findPreference("pref_trigger_command_mode_key_sdm") as ListPreference).value = "Volume up"
        assertTrue(DeviceManagerHolder.getInstance().deviceHandler.isCommandModeKey(0, 24, 0))   // volume-up is the trigger now
        assertFalse(DeviceManagerHolder.getInstance().deviceHandler.isCommandModeKey(0, 25, 0))

        common.onBackPressed()
        shadowOf(manager).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(SerialDeviceManager.getInstance().options.soundOnScan)
        assertTrue(SerialDeviceManager.getInstance().commonParams.debugMode)      // pushed to the devices' scan flags
    }

    @Test
    fun filterTableCreatedThroughTheScreensRejectsItsTag() {
        val common = Robolectric.buildActivity(CommonSettingsActivitySDM::class.java).setup().get()
        click(fragment(common, ViewResourceIds.settingsContainer), "pref_filter_sdm_btn")
        val dataFilter = open<DataFilterSettingsActivitySDM>(common)
        (fragment(dataFilter, ViewResourceIds.preferenceContainer).findPreference("pref_tag_type_filters_enable_sdm") as CheckBoxPreference).isChecked = true
        click(fragment(dataFilter, ViewResourceIds.preferenceContainer), "pref_tag_filters_btn")
        val managerRequest = shadowOf(dataFilter).nextStartedActivityForResult.intent
        val manager = open<FilterTableManagerActivity>(dataFilter)

        manager.findViewById<View>(ViewResourceIds.create_table_button)!!.performClick()
        val createIntent = shadowOf(manager).nextStartedActivityForResult.intent
        val table = Robolectric.buildActivity(TableFiltersSettingsActivity::class.java, createIntent).setup().get()
        val nameDialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (shadowOf(nameDialog).view as EditText).setText("blocked")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        table.findViewById<View>(ViewResourceIds.addTagFab)!!.performClick()
        val tagDialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        tagDialog.findViewById<EditText>(ViewResourceIds.tag_input)!!.setText("E2001234")
        tagDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        table.onBackPressed()

        shadowOf(manager).receiveResult(createIntent, Activity.RESULT_OK, null)
        assertEquals(1, manager.findViewById<ListView>(ViewResourceIds.table_list)!!.adapter.count)
        shadowOf(dataFilter).receiveResult(managerRequest, Activity.RESULT_OK, null)   // the manager closes
        val engine = DeviceManagerHolder.getInstance()                      // what the reader data path asks
        assertTrue(engine.isTagRejected("E2001234"))
        assertFalse(engine.isTagRejected("E2009999"))
    }

    @Test
    fun scanModificationStaysLockedUntilBoughtAndItsButtonAsksForThePurchase() {
        val modification = openScanModification()
        val f = fragment(modification, ViewResourceIds.preferenceContainer)
        assertFalse(f.findPreference("clip_at_start_sdm").isEnabled)          // not bought: the fields stay locked
        assertEquals("10 sec", f.findPreference("pref_collect_time").summary)   // the collect time row shows its value
        val row = f.findPreference("pref_purchase_option").getView(null, modification.findViewById<ListView>(android.R.id.list))
        row.findViewById<android.widget.Button>(android.R.id.title)!!.performClick()   // android:onClick="purchaseClick"
        assertTrue(modification.isFinishing)
        ShadowLooper.idleMainLooper()
        val request = keyboardSide.sent.last { it.action == "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_PURCHASE_REQUEST" }
        assertEquals("smkp_enable_data_handling_prefix_suffix", request.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE"))
    }

    @Test
    fun scanModificationClosesWithBackOnFreshSettingsAndStoresItsValues() {
        val modification = openScanModification()
        val f = fragment(modification, ViewResourceIds.preferenceContainer)
        assertEquals("Value: 0", f.findPreference("clip_at_start_sdm").summary)
        (f.findPreference("collect_scan_data_sdm") as CheckBoxPreference).isChecked = true
        click(f, "collect_scan_data_sdm")
        (f.findPreference("pref_collect_time") as com.garrobex.serialdevicemanager.TimingSeekBar3Preference).value = 3
        (f.findPreference("pref_separator_collect") as ListPreference).value = "Space"
        modification.onBackPressed()
        assertTrue(modification.isFinishing)
        val prefs = f.preferenceManager.sharedPreferences
        assertEquals(0, prefs.getInt("filter_clip_at_start_sdm", -1))
        assertEquals(0, prefs.getInt("filter_clip_at_end_sdm", -1))
        assertEquals(3, prefs.getInt("pref_collect_time", -1))
        assertEquals("Space", prefs.getString("pref_separator_collect", null))
    }
}
