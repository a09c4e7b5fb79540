package app.weldalia

import com.norvalio.smkpro.host.readySdm
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.widget.Button
import android.widget.TextView
import app.config.SioDevice
import com.garrobex.serialdevicemanager.LlrpLocationActivity
import com.garrobex.serialdevicemanager.OctaneLlrpSettingsActivity
import ui.StringIds
import ui.ViewResourceIds
import java.util.Date
import android.preference.PreferenceManager
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.sdm.SdmManager
import com.norvalio.smkpro.host.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import readerstandin.LlrpReaderStandIn

/**
 * From the start command, an LLRP reader (the stand-in, on a loopback address of its own) is
 * connected through SdmHandler.connect (an address without ':' is a type 5 device) -> DeviceHandler ->
 * manager.LlrpManager -> app.weldalia.LlrpManager -> ReaderConnection -> LlrpTask (LTK), and the EPCs it reports
 * reach the keyboard broadcast in the LLRP posting format (here ASCII).
 */
@RunWith(RobolectricTestRunner::class)
class LlrpEngineTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val reader = LlrpReaderStandIn()

    @After
    fun closeReader() {
        manager.LlrpManager.peekInstance()?.destroy()
        LlrpManager.sharedHandler = null // static: bound to the first manager's listener
        reader.close()
    }

    private fun device() = SerialDeviceManager.getInstance().findDevice(reader.address)

    private fun startSdm() {
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        readySdm()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("data_post_format_llrp_rssi", "ASCII").commit()
        SdmManager.getInstance(app)!!.init()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the SDM and connects the stand-in reader by its address; returns when its inventory runs. */
    private fun connectReader() {
        startSdm()
        assertEquals(0, DeviceManagerHolder.getInstance().connect(reader.address, "Speedway"))
        waitFor { device()?.connectionState == 3 }
        assertEquals(5, device()!!.deviceType)
        waitFor { reader.requests.contains("START_ROSPEC") }
    }

    /** The 96-bit EPC whose bytes are the ASCII of text (12 characters). */
    private fun epc(text: String) = text.toByteArray().joinToString("") { "%02X".format(it) }

    private fun posts() = shadowOf(app).broadcastIntents.filter { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }
        .mapNotNull { it.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA") }

    @Test
    fun aReaderConnectsByItsAddressItsTagsReachTheKeyboardAndDisconnectClosesTheLink() {
        connectReader()
        reader.readTag(epc("TAG-00000001"), 1, -50)
        reader.readTag(epc("TAG-00000002"), 2, -60)
        waitFor { posts().size >= 2 }
        assertEquals(listOf("TAG-00000001", "TAG-00000002"), posts().sorted())

        assertEquals(0, DeviceManagerHolder.getInstance().disconnect(reader.address))
        waitFor { reader.requests.contains("CLOSE_CONNECTION") && !reader.isConnected && device()!!.connectionState == 0 }
    }

    @Test
    fun tagsOfADisabledAntennaOrUnderTheAntennasRssiThresholdAreDropped() {
        connectReader()
        // as the reader settings screen (ThresholdLlrpRSSI) sets them: antennas numbered from 1
        val llrp = manager.LlrpManager.getInstance()
        llrp.enableAntenna(reader.address, 2, false)
        llrp.setRssiThreshold(reader.address, 1, -60)
        reader.readTag(epc("TAG-00000001"), 1, -50)
        reader.readTag(epc("TAG-00000002"), 2, -40) // antenna 2 off
        reader.readTag(epc("TAG-00000003"), 1, -70) // under antenna 1's threshold
        reader.readTag(epc("TAG-00000004"), 3, -90) // antenna 3 keeps -100
        waitFor { posts().size >= 2 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("TAG-00000001", "TAG-00000004"), posts().sorted())
    }

    /** A location report of the reader as the LLRP library hands it over (message arg1 14); rssi carries the count. */
    private fun locationReport(epc: String, count: Int) {
        val event = ReaderEvent2()
        event.source = reader.address
        event.message = epc
        event.rssi = count
        event.timestamp = Date()
        Message.obtain(LlrpManager.sharedHandler, LlrpManager.HANDLEMESSAGE_REPORT, 14, 0, event).sendToTarget()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theOctaneSettingsOpenTheLocationScreenWhichCountsTheCachedTags() {
        startSdm()
        SerialDeviceManager.getInstance().addDevice(SioDevice("Speedway", reader.address, "", 5, -1, false, -1))
        val settings = Robolectric.buildActivity(OctaneLlrpSettingsActivity::class.java, Intent(app, OctaneLlrpSettingsActivity::class.java)
            .putExtra("address", reader.address).putExtra("llrptype", 0).putExtra("octanetype", LocateMode.Direction.ordinal)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the row of the location button in the Octane settings (a nested screen of the settings list)
        val fragment = settings.fragmentManager.findFragmentById(ViewResourceIds.settings_fragment) as ui.SettingsFragment
        val row = fragment.findPreference("pref_llrp_location").getView(null, null)
        val button = row.findViewById<Button>(ViewResourceIds.extButton)!!
        assertEquals(app.getString(StringIds.locationButtonText), button.text.toString())
        button.performClick()
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(53, started.requestCode)
        assertEquals(LlrpLocationActivity::class.java.name, started.intent.component!!.className)
        assertEquals(reader.address, started.intent.getStringExtra("address"))

        // while the location screen is open the reports go to it and fill the tag cache: one entry per EPC, and a
        // report with a count of 0 is not cached
        val location = Robolectric.buildActivity(LlrpLocationActivity::class.java, started.intent).setup()
        locationReport(epc("TAG-00000001"), 2)
        locationReport(epc("TAG-00000001"), 3)
        locationReport(epc("TAG-00000002"), 0)
        assertEquals("Tags: 1", location.get().findViewById<TextView>(ViewResourceIds.tagCountLabel)!!.text.toString())
        assertEquals(3, manager.LlrpManager.getInstance().tagCache.findByName("TAG-00000001").rssi)
        assertEquals(listOf<String>(), posts())

        // once it is closed a report is posted to the keyboard instead, in the Octane posting format chosen on its row
        (fragment.findPreference("pref_data_post_mode_llrp_octane") as android.preference.ListPreference).value = "ASCII"
        location.pause()
        locationReport(epc("TAG-00000003"), 1)
        assertEquals(listOf("TAG-00000003"), posts())
    }
}
