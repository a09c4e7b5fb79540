package com.garrobex.serialdevicemanager

import com.norvalio.smkpro.host.KeyboardSide
import com.norvalio.smkpro.host.openSdm
import android.app.Activity
import android.app.Application
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.nfc.NdefMessage
import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.config.SioDevice
import app.nfc.NdefRecordFormatter
import app.nfc.NdefTlvReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ui.StringIds
import ui.ViewResourceIds

/**
 * D11 tag tools opened by the row buttons of a connected reader's settings (layout android:onClick): user data (behind
 * its purchase), NDEF, lock (the payload of the chosen memory bank) and DX1 NDX (shown once the DX1's tag type, stored on
 * its record, is FDX-B/HDX); each tool's result comes back to the settings fragment, which starts the write.
 */
@RunWith(RobolectricTestRunner::class)
class TagWriteToolsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun engine() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")   // spinners report a selection on layout, as on a device
        openSdm(KeyboardSide())
    }

    private fun settingsOf(name: String, address: String): DeviceSettingsActivity {
        val reader = SioDevice(name, address, "SN1", 1, -1, false, -1)
        DeviceService.getInstance().setEnabled(reader, true)
        SerialDeviceManager.getInstance().addDevice(reader)
        SerialDeviceManager.getInstance().updateDeviceState(address, 3)   // as the driver reports a live link
        return Robolectric.buildActivity(DeviceSettingsActivity::class.java,
            Intent(app, DeviceSettingsActivity::class.java).putExtra("address", address)).setup().get()
    }

    /** Clicks the first button of the preference row [key], as its layout's android:onClick does. */
    private fun clickRow(settings: Activity, key: String) {
        val f = settings.fragmentManager.findFragmentById(ViewResourceIds.fragmentContainer) as PreferenceFragment
        val row = f.findPreference(key).getView(null, settings.findViewById<ListView>(android.R.id.list))
        (row as? Button ?: (row as ViewGroup).getChildAt(0) as Button).performClick()
    }

    /** Runs the tool the settings started, [use]s it, hands its result back and returns it with the progress shown. */
    private inline fun <reified T : Activity> runTool(settings: Activity, use: (T) -> Unit): Pair<Intent, String> {
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(T::class.java.name, started.intent.component!!.className)
        val tool = Robolectric.buildActivity(T::class.java, started.intent).setup().get()
        use(tool)
        assertEquals(Activity.RESULT_OK, shadowOf(tool).resultCode)
        shadowOf(settings).receiveResult(started.intent, shadowOf(tool).resultCode, shadowOf(tool).resultIntent)
        return shadowOf(tool).resultIntent to shadowOf(ShadowDialog.getLatestDialog() as ProgressDialog).title.toString()
    }

    @Test
    fun userDataNdefAndLockToolsReturnTheirDataToTheReaderSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("ndef_type_pref", "Plain text").putString("ndef_text", "Hi").commit()   // the tool's last choices
        val settings = settingsOf("Scanfob-UHF2", "00:11:22:33:44:71")

        clickRow(settings, "pref_write_user_data")                          // writeUD: not bought yet
        assertNull(shadowOf(settings).nextStartedActivityForResult)
        DeviceManagerHolder.getInstance().connectAll(listOf("smkp_rfid_nfc_user_data_read_write"))
        clickRow(settings, "pref_write_user_data")
        val (userData, userDataProgress) = runTool<WriteUserDataActivity>(settings) {
            it.findViewById<EditText>(ViewResourceIds.edit_user_data)!!.setText("0A1B")
            it.findViewById<EditText>(ViewResourceIds.edit_offset)!!.setText("2")
            it.findViewById<Button>(ViewResourceIds.button_write)!!.performClick()
        }
        assertEquals("\n\u001B", userData.getStringExtra("data"))              // HEX "0A1B" goes out as its two bytes
        assertEquals(2, userData.getIntExtra("offset", -1))
        assertEquals(settings.getString(StringIds.writing_user_data), userDataProgress)

        clickRow(settings, "pref_write_ndef")                               // writeNDEF
        val (ndef, ndefProgress) = runTool<WriteNDEFActivity>(settings) {
            it.findViewById<Button>(ViewResourceIds.writeNdefButton)!!.performClick()
        }
        val message = NdefMessage(NdefTlvReader.extractNdefMessage(ndef.getByteArrayExtra("ndefData")))
        assertEquals("Hi", NdefRecordFormatter.parseRecord(message.records[0]).trim())
        assertEquals(settings.getString(StringIds.writing_ndef), ndefProgress)

        clickRow(settings, "pref_lock_tag")                                 // lockClick
        val (lock, lockProgress) = runTool<LockTagActivity>(settings) {
            it.findViewById<Button>(ViewResourceIds.lockButton)!!.performClick()   // bank EPC is selected first
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        assertEquals("0C03FF", lock.getStringExtra("payload"))
        assertEquals(settings.getString(StringIds.lock_tag_msg), lockProgress)
    }

    @Test
    fun ndxToolReturnsTheDx1TokenToTheReaderSettings() {
        val settings = settingsOf("idChamp DX1-0042", "00:11:22:33:44:72")
        val f = settings.fragmentManager.findFragmentById(ViewResourceIds.fragmentContainer) as PreferenceFragment
        assertNull(f.findPreference("pref_write_ndx"))                     // the multi-page tag type writes user data
        (f.findPreference("pref_scanfob_mode") as ListPreference).value = "FDX-B/HDX"
        assertEquals("FDX-B/HDX", SerialDeviceManager.getInstance().findDevice("00:11:22:33:44:72").configCopy.firmware)
        clickRow(settings, "pref_write_ndx")                                // writeNDXProtocol
        val (ndx, progress) = runTool<WriteForDX1FDXHDXActivity>(settings) {
            it.findViewById<EditText>(ViewResourceIds.editNationalId)!!.setText("123456789012")
            it.findViewById<Button>(ViewResourceIds.buttonWriteTag)!!.performClick()
        }
        assertEquals("999_123456789012_1_000000_1", ndx.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data"))
        assertEquals("Writing NDX", progress)
    }

    @Test
    fun userDataWithAnEmptyOffsetIsNotSent() {
        val tool = Robolectric.buildActivity(WriteUserDataActivity::class.java, Intent(app, WriteUserDataActivity::class.java)).setup().get()
        tool.findViewById<EditText>(ViewResourceIds.edit_offset)!!.setText("")
        tool.findViewById<Button>(ViewResourceIds.button_write)!!.performClick()
        assertFalse(tool.isFinishing)
    }
}
