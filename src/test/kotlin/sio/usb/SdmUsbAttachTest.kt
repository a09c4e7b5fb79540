package sio.usb

import com.norvalio.smkpro.host.isSetUp
import com.norvalio.smkpro.host.readySdm
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.config.SioDevice
import app.sdm.SdmManager
import com.ftdi.j2xx.D2xxManager
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService
import com.norvalio.smkpro.host.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import android.hardware.usb.IUsbSerialReader
import java.lang.reflect.Proxy

/**
 * From the start command, the SDM (SdmManager.init -> SdmHandler.open) hears a USB reader being attached
 * (its receiver), the reader saved earlier as a USB device (type 4, keyed by its PID/VID) connects through
 * SdmHandler.connect -> DeviceHandler -> the SPP service (code 102, type 4) -> SioUsb, is opened with the USB
 * permission granted (ShadowUsbManager) at its model's baud rate (FTDI stand-in), the card it reads comes out on the
 * keyboard broadcast, and detaching it disconnects; plugged in again it reconnects through AutoReconnectLastDevices.
 */
@RunWith(RobolectricTestRunner::class)
class SdmUsbAttachTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val attached = mutableListOf<String>()

    private lateinit var spp: BluetoothService

    private fun usbDevice(name: String, vid: Int, pid: Int): UsbDevice {
        val device = Shadow.newInstanceOf(UsbDevice::class.java)
        ReflectionHelpers.setField(device, "mName", name)
        ReflectionHelpers.setField(device, "mVendorId", vid)
        ReflectionHelpers.setField(device, "mProductId", pid)
        // the serial number the system reads from the device
        val serial = IUsbSerialReader::class.java
        ReflectionHelpers.setField(device, "mSerialNumberReader", Proxy.newProxyInstance(serial.classLoader, arrayOf(serial)) { _, m, _ ->
            if (m.name == "getSerial") "FT0001" else null })
        return device
    }

    @Before
    fun startSdm() {
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        spp = readySdm()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        SdmManager.getInstance(app)!!.init()
        shadowOf(Looper.getMainLooper()).idle()
        DeviceManagerHolder.getInstance().setUsbListener(object : DeviceListener {
            override fun onDeviceAttached(device: UsbDevice) { attached.add(device.deviceName) }
            override fun onDeviceDetached(device: UsbDevice) {}
        })
    }

    @After
    fun unplug() = D2xxManager.unplugAll()

    private fun broadcast(action: String, device: UsbDevice) {
        app.sendBroadcast(Intent(action).putExtra("device", device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun posts() = shadowOf(app).broadcastIntents.filter { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }
        .mapNotNull { it.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA") }

    @Test
    fun anAttachedReaderConnectsItsScanReachesTheKeyboardDetachDisconnectsAndReplugReconnects() {
        val device = usbDevice("/dev/bus/usb/001/002", 0x403, 0x6001)
        val key = UsbDeviceUtils.describeDevice(device)
        val saved = SioDevice("idChamp EM-NF3", key, "", 4, -1, false, -1)
        SerialDeviceManager.getInstance().addDevice(saved)
        // plugged in, the user allowed the app to use it
        val reader = D2xxManager.plug(device)
        val usb = shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager)
        usb.addOrUpdateUsbDevice(device, true)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device)
        assertEquals(listOf(device.deviceName), attached)
        assertFalse(reader.isOpen)
        // the saved reader learns the system name it is attached under
        assertEquals(device.deviceName, SerialDeviceManager.getInstance().findDevice(key).message)

        assertEquals(0, DeviceManagerHolder.getInstance().connect(key, saved.name))
        waitFor { SerialDeviceManager.getInstance().findDevice(key).connectionState == 3 }
        // its model's rate: 9600 for the EM-NF3 in the USB model table, which is also the default its settings get
        assertEquals(9600, reader.baudRate)
        assertEquals(9600, SioUsbDevice(app).getBaudRateByDeviceName(saved.name))
        // scans are dropped until the reader's driver has been set up; then its OEM200 module reports a card
        waitFor { spp.isSetUp(key) }
        val frame = byteArrayOf(0x53, 0x01, 16, 0, 0, 0x50, 0, 0x01, 32, 0, 0x04, 0xA1.toByte(), 0xB2.toByte(), 0xC3.toByte(), 0)
        reader.deviceSends(frame + (-frame.sum() and 0xFF).toByte())
        waitFor { posts().isNotEmpty() }
        assertEquals(listOf("04A1B2C3"), posts())

        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device)
        waitFor { SerialDeviceManager.getInstance().findDevice(key).connectionState != 3 }
        assertFalse(reader.isOpen)

        // attach alone connects nothing: the SDM's "scan and connect last devices" (AutoReconnectLastDevices) does,
        // here for the reader plugged in again (under a new system name)
        DeviceManagerHolder.getInstance().setLastDevicesSearch(true, 0)
        val again = usbDevice("/dev/bus/usb/001/003", 0x403, 0x6001)
        val replugged = D2xxManager.plug(again)
        usb.removeUsbDevice(device)
        usb.addOrUpdateUsbDevice(again, true)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, again)
        waitFor { replugged.isOpen && SerialDeviceManager.getInstance().findDevice(key).connectionState == 3 }
        DeviceManagerHolder.getInstance().setLastDevicesSearch(false, 0)
    }

    @Test
    fun aRepeatedAttachBroadcastWithinOneSecondIsIgnored() {
        val device = usbDevice("/dev/bus/usb/001/005", 0x403, 0x6001)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device)
        Thread.sleep(300)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device)
        assertEquals(1, attached.size)
        // ignored broadcasts do not move the time: 1.2 s after the handled one counts again
        Thread.sleep(900)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device)
        assertEquals(2, attached.size)
    }
}
