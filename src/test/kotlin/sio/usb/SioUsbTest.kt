package sio.usb

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ftdi.j2xx.D2xxManager
import com.ftdi.j2xx.FT_Device
import logging.Logger
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A CP210x reader behind the Android USB API: what the host sends on its control and bulk OUT endpoints, and the bytes it sends back. */
@Implements(UsbDeviceConnection::class)
class Cp210xReaderShadow {
    companion object {
        val toHost = LinkedBlockingQueue<ByteArray>()
        val controls = CopyOnWriteArrayList<String>()
        val fromHost = ByteArrayOutputStream()
    }

    @Implementation
    fun claimInterface(intf: UsbInterface?, force: Boolean) = true

    @Implementation
    fun releaseInterface(intf: UsbInterface?) = true

    @Implementation
    fun close() {}

    @Implementation
    fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int): Int {
        controls.add("%02X %02X %04X %s".format(requestType, request, value, buffer?.copyOf(length)?.joinToString("") { "%02X".format(it) } ?: ""))
        return length
    }

    @Implementation
    fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        if (endpoint.direction == UsbConstants.USB_DIR_IN) {
            val data = toHost.poll(timeout.toLong(), TimeUnit.MILLISECONDS) ?: return -1
            System.arraycopy(data, 0, buffer, 0, data.size)
            return data.size
        }
        synchronized(fromHost) { fromHost.write(buffer, 0, length) }
        return length
    }
}

@RunWith(RobolectricTestRunner::class)
class SioUsbTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    private val messages = mutableListOf<Message>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            messages.add(Message.obtain(msg))
        }
    }

    private fun usbDevice(name: String, vid: Int, pid: Int): UsbDevice {
        val device = Shadow.newInstanceOf(UsbDevice::class.java)
        ReflectionHelpers.setField(device, "mName", name)
        ReflectionHelpers.setField(device, "mVendorId", vid)
        ReflectionHelpers.setField(device, "mProductId", pid)
        return device
    }

    private fun waitFor(what: Int): Message {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            messages.firstOrNull { it.what == what }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no message $what in ${messages.map { it.what }}")
    }

    @Before
    fun setUp() {
        SioUsb.getInstance(context).init2(Logger())
        SioUsb.getInstance(context).setBaudRate(0)
    }

    @After
    fun tearDown() {
        SioUsb.getInstance(context).deinit2()
        D2xxManager.unplugAll()
    }

    @Test
    fun attachedFtdiReaderIsOpenedAtItsBaudRateAndItsBytesReachTheHandler() {
        val device = usbDevice("/dev/bus/usb/001/002", 0x403, 0x6001)
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true)
        val reader: FT_Device = D2xxManager.plug(device)

        // the address and description as the device list stores them for a USB reader
        SioUsb.getInstance(context).connect2(handler, device.deviceName, UsbDeviceUtils.describeDevice(device), "idChamp EM-RS3")

        val state = waitFor(113)
        assertEquals(3, state.arg1)
        assertEquals("PID:0x6001\nVID:0x403", state.data.getString("address"))
        repeat(50) { if (reader.baudRate == 0) Thread.sleep(20) }
        assertEquals(9600, reader.baudRate)

        reader.deviceSends("E0040150A1B2C3D4\r".toByteArray())
        val data = waitFor(112)
        assertEquals(17, data.arg1)
        assertArrayEquals("E0040150A1B2C3D4\r".toByteArray(), data.data.getByteArray("data")!!.copyOf(data.arg1))

        SioUsb.getInstance(context).write(device.deviceName, byteArrayOf(0x1B, 0x41))
        repeat(50) { if (reader.hostWrote().isEmpty()) Thread.sleep(20) }
        assertArrayEquals(byteArrayOf(0x1B, 0x41), reader.hostWrote())

        // detach: the device is closed and state 0 is reported
        messages.clear()
        SioUsb.getInstance(context).closeDevice2(device)
        assertEquals(0, waitFor(113).arg1)
        assertFalse(reader.isOpen)
    }

    @Test
    fun aReaderBackUnderANewSystemNameIsFoundByItsIdsAndKeepsItsModelsBaudRate() {
        // stored address from an earlier session; the reader now enumerates under another name
        val device = usbDevice("/dev/bus/usb/002/007", 0x403, 0x6001)
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true)
        val reader = D2xxManager.plug(device)

        SioUsb.getInstance(context).connect2(handler, "/dev/bus/usb/001/002", "PID:0x6001\nVID:0x403", DeviceModel.RU5109.toString())

        assertEquals(3, waitFor(113).arg1)
        repeat(50) { if (reader.baudRate == 0) Thread.sleep(20) }
        assertEquals(57600, reader.baudRate)
    }

    @Test
    @Config(shadows = [Cp210xReaderShadow::class])
    fun aCp210xReaderIsDrivenThroughTheAndroidUsbApiAt9600Baud() {
        val device = usbDevice("/dev/bus/usb/001/004", 0x10C4, 0xEA60)
        val serial = ReflectionHelpers.callConstructor(UsbInterface::class.java,
            ReflectionHelpers.ClassParameter.from(Int::class.java, 0), ReflectionHelpers.ClassParameter.from(Int::class.java, 0),
            ReflectionHelpers.ClassParameter.from(String::class.java, "CP210x"), ReflectionHelpers.ClassParameter.from(Int::class.java, 255),
            ReflectionHelpers.ClassParameter.from(Int::class.java, 0), ReflectionHelpers.ClassParameter.from(Int::class.java, 0))
        fun endpoint(address: Int) = ReflectionHelpers.callConstructor(UsbEndpoint::class.java,
            ReflectionHelpers.ClassParameter.from(Int::class.java, address), ReflectionHelpers.ClassParameter.from(Int::class.java, 2),
            ReflectionHelpers.ClassParameter.from(Int::class.java, 64), ReflectionHelpers.ClassParameter.from(Int::class.java, 0))
        serial.setEndpoints(arrayOf(endpoint(0x81), endpoint(0x01)))
        ReflectionHelpers.setField(device, "mInterfaces", arrayOf(serial))
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true)

        SioUsb.getInstance(context).connect2(handler, device.deviceName, UsbDeviceUtils.describeDevice(device), "idChamp NF4")

        assertEquals(3, waitFor(113).arg1)
        // UART enabled, then 9600 baud as four little-endian bytes
        assertEquals(listOf("40 00 0001 ", "40 1E 0000 80250000"), Cp210xReaderShadow.controls.toList())
        Cp210xReaderShadow.toHost.add("NF4:0123456789\r".toByteArray())
        val data = waitFor(112)
        assertEquals("NF4:0123456789\r", String(data.data.getByteArray("data")!!, 0, data.arg1))
        SioUsb.getInstance(context).write(device.deviceName, byteArrayOf(0x02, 0x31))
        repeat(50) { if (Cp210xReaderShadow.fromHost.size() < 2) Thread.sleep(20) }
        assertArrayEquals(byteArrayOf(0x02, 0x31), Cp210xReaderShadow.fromHost.toByteArray())
        SioUsb.getInstance(context).closeDevice2(device)
    }

    @Test
    fun unknownVidPidIsNotOpened() {
        shadowOf(usbManager).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/003", 0x1234, 0x5678), true)

        SioUsb.getInstance(context).connect2(handler, "/dev/bus/usb/001/009", "PID:0x6001\nVID:0x403", "idChamp NF4")

        // state 1: nothing attached matched by name or by PID/VID, nothing is opened
        assertEquals(1, waitFor(113).arg1)
        assertTrue(messages.none { it.what == 113 && it.arg1 == 3 })
    }

    @Test
    fun baudRateFollowsTheModelTable() {
        val dev = SioUsbDevice(context)
        assertEquals(9600, dev.getBaudRateByDeviceName("idChamp EM-RS3"))
        assertEquals(9600, dev.getBaudRateByDeviceName("NF4-1234"))
        assertEquals(38400, dev.getBaudRateByDeviceName(DeviceModel.SCANFOB_UHF.toString()))
        assertEquals(57600, dev.getBaudRateByDeviceName(DeviceModel.RU5109.toString()))
        assertEquals(19200, dev.getBaudRateByDeviceName(DeviceModel.NF2.toString()))
        // "idChamp RS4" is not in the table: default 19200
        assertEquals(19200, dev.getBaudRateByDeviceName(DeviceModel.RS4.toString()))
        assertEquals(19200, dev.getBaudRateByDeviceName(null))
    }
}
