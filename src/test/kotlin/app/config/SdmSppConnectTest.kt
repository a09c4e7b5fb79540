package app.config

import com.norvalio.smkpro.host.bindRealService
import android.Manifest
import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.sdm.SdmManager
import com.garrobex.blelib.BLEService
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import com.norvalio.smkpro.host.waitFor

/**
 * Issue 12's job from the start command: a paired SPP reader connects through SdmHandler.connect (DeviceHandler -> the
 * SPP service -> the link's socket, a ShadowBluetoothSocket) and the barcode it sends comes out as the keyboard
 * broadcast. "SPP device" is an SPP reader by name (ScannerHandler.isSppReader) of no known family: the plain driver,
 * lines ended by CR. It is not genuine and the app has no licence: every third scan is replaced by the nag.
 */
@RunWith(RobolectricTestRunner::class)
class SdmSppConnectTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val address = "00:11:22:33:44:77"
    private lateinit var spp: BluetoothService

    /** Pairs and connects the reader from the start command; returns the reader's end of the socket. */
    private fun connectReader(): org.robolectric.shadows.ShadowBluetoothSocket {
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat) // the SDM shows its nag dialogs on the app context
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "test"
        bindRealService(BLEService::class.java)
        spp = bindRealService(BluetoothService::class.java)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName("SPP device")
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        shadowOf(adapter).setEnabled(true)
        SdmManager.setInstance(null)
        SdmManager.getInstance(app)!!.init()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, DeviceManagerHolder.getInstance().connect(address, "SPP device"))
        waitFor { SerialDeviceManager.getInstance().findDevice(address)?.connectionState == 3 }
        // scans are dropped until the driver has been set up ("first command" after the connect)
        waitFor { spp.getScanner(address)?.isConfigured == true }
        return shadowOf(lastSocket())
    }

    private fun scan(reader: org.robolectric.shadows.ShadowBluetoothSocket, text: String, posts: Int) {
        reader.inputStreamFeeder.write(text.toByteArray() + byteArrayOf(0x0D))
        reader.inputStreamFeeder.flush()
        waitFor { broadcasts().size >= posts }
    }

    @Test
    fun aPairedSppReaderConnectsAndItsScansReachTheKeyboard() {
        val reader = connectReader()
        scan(reader, "0123456789", 1)
        assertEquals("0123456789", broadcasts().last().getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA"))
        // no licence and not genuine: every third scan is replaced by the nag the licence check writes
        for (i in 2..4) scan(reader, "00000000$i", i)
        assertEquals(listOf("0123456789", "000000002", "Unlicensed SerialDeviceManager", "000000004"),
            broadcasts().map { it.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA") })
    }

    private fun broadcasts() = shadowOf(app).broadcastIntents.filter { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }

    /** The reader's end: the SPP service's device -> its link (bluetooth.BluetoothService) -> the connected socket. */
    private fun lastSocket(): BluetoothSocket {
        val devices = ReflectionHelpers.getField<app.bluetoothutil.NamedList<Any>>(spp, "devices")
        val link = ReflectionHelpers.getField<Any>(devices.findByName(address), "settings")
        val connected = ReflectionHelpers.getField<Any>(link, "connectedThread")
        return ReflectionHelpers.getField(connected, "socket")
    }
}
