package com.garrobex.serialdevicemanager

import com.norvalio.smkpro.host.KeyboardSide
import com.norvalio.smkpro.host.openSdm
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.ProgressDialog
import android.content.Intent
import android.preference.CheckBoxPreference
import android.preference.DialogPreference
import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.config.DeviceConstants
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.config.SioDevice
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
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
import scanner.ScanOptions
import ui.StringIds
import ui.ViewResourceIds

/**
 * D10 per-device settings: the device manager opens DeviceSettingsActivity for a connected reader, whose rows show their
 * values and whose list rows open with their choices; a setting changed there is stored on the device record and
 * announced; the layout's write-EPC button opens the tag tool, whose result comes back to the settings fragment.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val address = "00:11:22:33:44:77"
    private val keyboardSide = KeyboardSide()

    @Before
    fun connectedUhfReader() {
        // the BLE and SPP services the engine binds answer with their own binders, as on a device
        openSdm(keyboardSide)
        val reader = SioDevice("Scanfob-UHF2", address, "SN7", 1, -1, false, -1)
        DeviceService.getInstance().setEnabled(reader, true)
        SerialDeviceManager.getInstance().addDevice(reader)
        SerialDeviceManager.getInstance().updateDeviceState(address, 3)   // as the driver reports a live link
    }

    /** The device manager's row action (DeviceActionListener.onConnect) opens the settings of that reader. */
    private fun openSettings(): DeviceSettingsActivity {
        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        manager.onConnect(address)
        val started = shadowOf(manager).nextStartedActivity
        assertEquals(DeviceSettingsActivity::class.java.name, started.component!!.className)
        assertEquals(address, started.getStringExtra("address"))
        return Robolectric.buildActivity(DeviceSettingsActivity::class.java, started).setup().get()
    }

    private fun fragment(a: Activity) = a.fragmentManager.findFragmentById(ViewResourceIds.fragmentContainer) as PreferenceFragment

    @Test
    fun everyRowIsDrawnAndTheSeekBarRowsShowTheirValueInTheSummary() {
        val settings = openSettings()
        val list = settings.findViewById<ListView>(android.R.id.list)!!
        // the list draws each row as it scrolls in; a seek-bar row formats its stored value into its summary
        val seekBars = (0 until list.adapter.count).onEach { list.adapter.getView(it, null, list) }
            .map { list.adapter.getItem(it) }.filterIsInstance<DialogPreference>().filter { it.javaClass.simpleName.contains("SeekBar") }
        assertTrue(seekBars.isNotEmpty())
        seekBars.forEach { assertTrue("${it.key}: ${it.summary}", it.summary.matches(Regex("\\d+ .*|[Dd]isabled"))) }
    }

    @Test
    fun changedSettingIsStoredOnTheDeviceRecord() {
        val settings = openSettings()
        val rawMode = fragment(settings).findPreference("pref_raw_mode") as CheckBoxPreference
        assertTrue(rawMode.isEnabled)
        rawMode.isChecked = !rawMode.isChecked
        settings.onBackPressed()                           // back stores the screen on the device record
        ShadowLooper.idleMainLooper()

        assertEquals(rawMode.isChecked, SerialDeviceManager.getInstance().findDevice(address).configCopy.debugLog)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(address, shadowOf(settings).resultIntent.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS))
        assertTrue(keyboardSide.sent.any { it.action == "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETTINGS_UPDATED" })
        // the device database holds it: a new open reads it back
        DeviceManagerHolder.getInstance().deinit()
        DeviceManagerHolder.getInstance().open(app, keyboardSide, DeviceConstants.TEMP_DIR)
        assertEquals(rawMode.isChecked, SerialDeviceManager.getInstance().findDevice(address).configCopy.debugLog)
    }

    @Test
    fun everyListRowOpensWithChoicesAndTheChosenEpcFormatIsStored() {
        val settings = openSettings()
        val list = settings.findViewById<ListView>(android.R.id.list)!!
        val rows = (0 until list.adapter.count).filter { (list.adapter.getItem(it) as? ListPreference)?.isEnabled == true }
        assertTrue(rows.size > 3)
        for (i in rows) {
            val row = list.adapter.getItem(i) as ListPreference
            list.performItemClick(list.adapter.getView(i, null, list), i, list.adapter.getItemId(i))   // a tap on the row
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)                                  // its dialog is drawn
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val choices = dialog.listView
            assertTrue(row.key, dialog.isShowing && choices.adapter.count > 1)
            if (row.key != "pref_epc_post") { dialog.dismiss(); continue }
            val ascii = (0 until choices.adapter.count).first { choices.adapter.getItem(it) == "ASCII" }
            shadowOf(dialog).clickOnItem(ascii)
            ShadowLooper.idleMainLooper()                  // the dialog closes and stores the choice
        }
        settings.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(ScanOptions.outputFormats[2], SerialDeviceManager.getInstance().findDevice(address).configCopy.mode)
    }

    @Test
    fun writeEpcButtonOpensTheToolAndItsResultReturns() {
        val settings = openSettings()
        val list = settings.findViewById<ListView>(android.R.id.list)!!
        val writeEpc = fragment(settings).findPreference("pref_write_epc")
        val row = writeEpc.getView(null, list)
        val button = row.findViewById<Button>(android.R.id.title)!!
        assertTrue(button.isEnabled)
        button.performClick()                              // android:onClick="writeEPC" of the layout

        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(WriteTagActivity::class.java.name, started.intent.component!!.className)
        val tool = Robolectric.buildActivity(WriteTagActivity::class.java, started.intent).setup().get()
        tool.findViewById<EditText>(ViewResourceIds.tagValueEdit)!!.setText("E2801160")
        tool.findViewById<Button>(ViewResourceIds.writeTagButton)!!.performClick()
        assertTrue(tool.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(tool).resultCode)

        shadowOf(settings).receiveResult(started.intent, shadowOf(tool).resultCode, shadowOf(tool).resultIntent)
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals(settings.getString(StringIds.writing_epc), shadowOf(progress).title)
    }

    @Test
    fun oneAsciiCharacterIsWrittenAsItsHexCode() {
        app.getSharedPreferences("SDM-prefs", 0).edit().putString("writing_format", "ASCII").commit()
        val tool = Robolectric.buildActivity(WriteTagActivity::class.java,
            Intent(app, WriteTagActivity::class.java).putExtra("connected_device_address", address)).setup().get()
        tool.findViewById<EditText>(ViewResourceIds.tagValueEdit)!!.setText("A")
        tool.findViewById<Button>(ViewResourceIds.writeTagButton)!!.performClick()
        assertEquals("0".repeat(22) + "41", shadowOf(tool).resultIntent.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data"))
    }
}
