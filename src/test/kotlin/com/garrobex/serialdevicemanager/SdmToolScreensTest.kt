package com.garrobex.serialdevicemanager

import com.norvalio.smkpro.host.KeyboardSide
import com.norvalio.smkpro.host.openSdm
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.config.SioDevice
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService
import com.garrobex.serialdevicemanager.settings.ITagSettingActivitySDM
import com.garrobex.serialdevicemanager.utilssio.DisableUserDataPostDialogActivity
import com.garrobex.serialdevicemanager.utilssio.MessageDialogActivitySDM
import com.garrobex.serialdevicemanager.utilssio.MessageDialogActivityToStartSearchTagByOkTapSDM
import com.garrobex.serialdevicemanager.utilssio.MessageDialogSwitchToKeyboardMode
import com.garrobex.serialdevicemanager.utilssio.MessageDialogWithOpenSettingsActivitySDM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import ui.StringIds
import ui.ViewResourceIds

/**
 * D10 screens the device manager's menu and the reader driver open: BlueSnap setup (its result returns to the
 * manager), NFC connect (setup), EPC monitor; a driver's confirmation message opens the message dialog, its other
 * messages the dialogs whose buttons change the reader's data mode, open its settings, start a search, disconnect it.
 */
@RunWith(RobolectricTestRunner::class)
class SdmToolScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var spp: BluetoothService
    private val keyboardSide = KeyboardSide()

    @Before
    fun engine() {
        spp = openSdm(keyboardSide)
    }

    @Test
    fun blueSnapSetupResultReturnsToTheManager() {
        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        shadowOf(manager).clickMenuItem(ViewResourceIds.ACTION_SETUP_BLUESNAP)
        val request = shadowOf(manager).nextStartedActivity
        assertEquals(SetupBluesnapActivity::class.java.name, request.component!!.className)
        val setup = Robolectric.buildActivity(SetupBluesnapActivity::class.java, request).setup().get()
        setup.findViewById<EditText>(ViewResourceIds.addressEdit)!!.setText("00:11:22:33:44:55")
        setup.findViewById<EditText>(ViewResourceIds.pinEdit)!!.setText("12")
        setup.findViewById<Button>(ViewResourceIds.saveButton)!!.performClick()
        assertFalse(setup.isFinishing)                                  // a PIN of two digits is refused
        setup.findViewById<EditText>(ViewResourceIds.pinEdit)!!.setText("1234")
        setup.findViewById<Button>(ViewResourceIds.saveButton)!!.performClick()
        assertTrue(setup.isFinishing)

        shadowOf(manager).receiveResult(request, shadowOf(setup).resultCode, shadowOf(setup).resultIntent)
        val powerOn = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(manager.getString(StringIds.POWER_ON_BLUESNAP_MESSAGE), shadowOf(powerOn).message)
    }

    @Test
    fun managerMenuOpensNfcAndMonitorScreens() {
        val manager = Robolectric.buildActivity(DeviceManagerActivity::class.java).setup().get()
        shadowOf(manager).clickMenuItem(ViewResourceIds.ACTION_OPEN_CAMERA)
        val monitor = Robolectric.buildActivity(MonitorEPCActivity::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        assertNotNull(monitor.findViewById<Button>(ViewResourceIds.setHeartbeatButton))
        shadowOf(manager).clickMenuItem(ViewResourceIds.ACTION_CONNECT_VIA_NFC_SETUP)
        val nfcSetup = Robolectric.buildActivity(NFCBLEConnectSetup::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        assertNotNull(nfcSetup.findViewById<EditText>(ViewResourceIds.address_edit))
        shadowOf(manager).clickMenuItem(ViewResourceIds.ACTION_CONNECT_VIA_NFC)
        val nfcConnect = Robolectric.buildActivity(NFCBLEConnect::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        assertNotNull(nfcConnect.findViewById<android.view.View>(ViewResourceIds.toolbar))

        SerialDeviceManager.getInstance().addDevice(SioDevice("iTag-01", "00:11:22:33:44:66", "", 2, -1, false, -1))
        manager.onConnect("00:11:22:33:44:66")                           // an iTag row opens the iTag settings
        val itagIntent = shadowOf(manager).nextStartedActivity
        assertEquals(ITagSettingActivitySDM::class.java.name, itagIntent.component!!.className)
        val itag = Robolectric.buildActivity(ITagSettingActivitySDM::class.java, itagIntent).setup().get()
        val itagSettings = itag.fragmentManager.findFragmentById(ViewResourceIds.preferenceContainer) as android.preference.PreferenceFragment
        assertEquals("Near", (itagSettings.findPreference("pref_itag_warning_distance_sdm") as android.preference.ListPreference).value)
    }

    @Test
    fun nfcConnectReadsTheAddressOfATagWithARegionLanguageCode() {
        val nfcConnect = Robolectric.buildActivity(NFCBLEConnect::class.java).setup()
        val tag = android.nfc.NdefMessage(android.nfc.NdefRecord.createTextRecord("en-US", "AABBCCDDEEFF"))
        nfcConnect.newIntent(android.content.Intent("android.nfc.action.NDEF_DISCOVERED")
            .putExtra("android.nfc.extra.NDEF_MESSAGES", arrayOf<android.os.Parcelable>(tag)))
        assertEquals("AA:BB:CC:DD:EE:FF", shadowOf(nfcConnect.get()).resultIntent?.getStringExtra("NFC_RESULT"))
    }

    @Test
    fun driverConfirmationOpensTheMessageDialog() {
        SerialDeviceManager.getInstance().addDevice(SioDevice("Scanfob-UHF2", "00:11:22:33:44:88", "SN8", 1, -1, false, -1))
        ShadowLooper.idleMainLooper()                                   // the engine's service connections arrive
        spp.sendDataToClients(161, "00:11:22:33:44:88", 0, 0, "Tag written", null)
        ShadowLooper.idleMainLooper()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MessageDialogActivitySDM::class.java.name, started.component!!.className)
        val dialog = Robolectric.buildActivity(MessageDialogActivitySDM::class.java, started).setup().get()
        assertEquals("Tag written", dialog.findViewById<TextView>(ViewResourceIds.dialogMessageText)!!.text.toString())
        dialog.findViewById<Button>(ViewResourceIds.okButton)!!.performClick()
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun driverMessagesOpenTheirDialogsAndTheButtonsAct() {
        val address = "00:11:22:33:44:89"
        SerialDeviceManager.getInstance().addDevice(SioDevice("Scanfob-UHF2", address, "SN9", 1, -1, false, -1))
        val sdm = DeviceManagerHolder.getInstance()
        sdm.savePreferencesToDeviceDB(address, sdm.getScannerSettings(address).apply { dataMode = "ASCII" })
        ShadowLooper.idleMainLooper()                                   // the engine's service connections arrive
        fun <T : Activity> dialog(what: Int, cls: Class<T>): T {
            spp.sendDataToClients(what, address, 0, 0, "Message $what", null)
            ShadowLooper.idleMainLooper()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(cls.name, started.component!!.className)
            return Robolectric.buildActivity(cls, started).setup().get()
                .also { assertEquals("Message $what", it.findViewById<TextView>(ViewResourceIds.dialogMessageText)!!.text.toString()) }
        }
        val disable = dialog(169, DisableUserDataPostDialogActivity::class.java)
        disable.findViewById<Button>(ViewResourceIds.yesButton)!!.performClick()    // user data posting off, stored
        assertEquals("OFF", sdm.getScannerSettings(address).dataMode)
        assertTrue(disable.isFinishing)

        val withSettings = dialog(206, MessageDialogWithOpenSettingsActivitySDM::class.java)
        withSettings.findViewById<Button>(ViewResourceIds.settingsButton)!!.performClick()
        val settings = shadowOf(withSettings).nextStartedActivity
        assertEquals(DeviceSettingsActivity::class.java.name, settings.component!!.className)
        assertEquals(address, settings.getStringExtra("address"))

        val search = dialog(204, MessageDialogActivityToStartSearchTagByOkTapSDM::class.java)
        search.findViewById<Button>(ViewResourceIds.okButton)!!.performClick()
        assertTrue(search.isFinishing)

        val keyboardMode = dialog(215, MessageDialogSwitchToKeyboardMode::class.java)
        keyboardMode.findViewById<Button>(ViewResourceIds.disconnectButton)!!.performClick()
        assertTrue(keyboardMode.isFinishing)
    }
}
