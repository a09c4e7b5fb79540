// D1 (open creates the device database and channels, devices survive a new open, a scan reaches the keyboard
// broadcast) and D3 (a discovered Bluetooth device reaches the listener), through SdmManager.init -> SdmHandler.open.
package app.config

import com.norvalio.smkpro.host.readySdm
import android.app.Application
import android.app.NotificationManager
import android.database.sqlite.SQLiteDatabase
import app.bluetoothutil.FileUtils as app_bluetoothutil_FileUtils
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.WindowManager
import org.robolectric.RuntimeEnvironment
import app.sdm.SdmManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SdmEngineTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun newSdm() {
        // each test has its own application and files dir: start from a new SdmManager on it
        readySdm()
    }

    @Test
    fun openCreatesDatabaseChannelsAndKeepsDevicesAcrossOpen() {
        SdmManager.getInstance(app)!!.init()
        assertTrue(File(DeviceConstants.devicesDbPath).exists())
        val nm = app.getSystemService(NotificationManager::class.java)
        assertNotNull(nm!!.getNotificationChannel("SDM_Channel_messages"))

        // the common flags set (auto-reconnect on, battery and vibrate off) are in the record of a reader added then
        val sdm = DeviceManagerHolder.getInstance()
        sdm.applyFilter(sdm.filter.apply { secureMode = true; autoReconnect = false; notifyEnabled = false })
        val dev = SioDevice("Scanfob-2006", "00:11:22:33:44:55", "SN1", 1, -1, false, -1)
        SerialDeviceManager.getInstance().addDevice(dev)
        DeviceManagerHolder.getInstance().deinit()
        DeviceManagerHolder.getInstance().open(app, CallbackSender.getInstance(), DeviceConstants.TEMP_DIR)
        val stored = SerialDeviceManager.getInstance().findDevice("00:11:22:33:44:55")
        assertEquals("Scanfob-2006", stored.getName())
        assertEquals(listOf(true, false, false), stored.scannerSettings.let { listOf(it.flowControl, it.pairable, it.parity) })

        // with an external location, the zip written there at stop brings the devices back once the app's data is gone
        val saved = File(app.cacheDir, "saved").apply { mkdirs() }.path
        DeviceManagerHolder.getInstance().deinit()
        DeviceManagerHolder.getInstance().open(app, CallbackSender.getInstance(), saved)
        DeviceManagerHolder.getInstance().deinit()
        assertTrue(File(DeviceConstants.devicesDbPath).delete())
        DeviceManagerHolder.getInstance().open(app, CallbackSender.getInstance(), saved)
        assertEquals("Scanfob-2006", SerialDeviceManager.getInstance().findDevice("00:11:22:33:44:55").getName())
    }

    @Test
    fun aReaderAlreadyStoredIsNotAddedAgain() {
        SdmManager.getInstance(app)!!.init()
        val devices = SerialDeviceManager.getInstance()
        assertTrue(devices.addDevice(SioDevice("Scanfob-2006", "00:11:22:33:44:58", "SN1", 1, -1, false, -1)))
        assertFalse(devices.addDevice(SioDevice("Scanfob-2006", "00:11:22:33:44:58", "SN1", 1, -1, false, -1)))
    }

    @Test
    fun anOlderDeviceTableIsUpgradedAndKeepsItsRows() {
        val db = File(app_bluetoothutil_FileUtils.getStorageDir(app), DeviceConstants.devicesDbFileName)
        db.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(db, null).use {
            it.execSQL("CREATE TABLE main (device_addr TEXT, device_name TEXT, device_sn TEXT, active INTEGER, device_type INTEGER)")
            it.execSQL("INSERT INTO main VALUES (?, ?, ?, ?, ?)", arrayOf<Any>("00:11:22:33:44:77", "Scanfob-2006", "SN2", 1, 1))
        }
        SdmManager.getInstance(app)!!.init()
        val dev = SerialDeviceManager.getInstance().findDevice("00:11:22:33:44:77")
        assertEquals("Scanfob-2006", dev.getName())
        assertEquals(9600, dev.scannerSettings.baudRate)
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
            it.rawQuery("SELECT device_name, rfid_filter_rssi_level FROM main", null).use { c ->
                assertTrue(c.moveToFirst())
                assertEquals("Scanfob-2006", c.getString(0))
            }
        }
    }

    @Test
    fun aScanReachesTheKeyboardBroadcast() {
        SdmManager.getInstance(app)!!.init()
        CallbackSender.getInstance().onData("00:11:22:33:44:55", 1, 0, 0, 0, "4006381333931")
        ShadowLooper.idleMainLooper()
        val sent = shadowOf(app).broadcastIntents.last { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }
        assertEquals("4006381333931", sent.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA"))
        assertEquals(app.packageName, sent.`package`)                 // only this app's keyboard hears it
        // a radar (scanner type 45) posts its text as data type 5
        CallbackSender.getInstance().onData("00:11:22:33:44:55", 5, 0, 0, 0, "T1 141 45")
        ShadowLooper.idleMainLooper()
        val radar = shadowOf(app).broadcastIntents.last { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }
        assertEquals("T1 141 45", radar.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA"))
    }

    @Test
    fun aMessageDialogIsShownAsAnOverlayWindow() {
        ShadowSettings.setCanDrawOverlays(true)
        SdmManager.getInstance(app)!!.init()
        CallbackSender.getInstance().showDialog("Tag written", 0)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.window!!.attributes.type)
    }

    @Test
    fun aDiscoveredDeviceIsReportedToTheListener() {
        val found = mutableListOf<String>()
        val scanner = BtDeviceScanner.getInstance(true)
        scanner.init(app)
        scanner.setCallback(app, object : BluetoothDeviceListener {
            override fun onDeviceFound(device: BluetoothDevice, code: Int) { found.add(device.address) }
            override fun onState(code: Int) {}
            override fun onMessage(msg: String) {}
        })
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
        shadowOf(device).setName("Scanfob-2006")
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("00:11:22:33:44:66"), found)
    }
}
