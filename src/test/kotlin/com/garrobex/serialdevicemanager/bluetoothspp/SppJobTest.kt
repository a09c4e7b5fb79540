package com.garrobex.serialdevicemanager.bluetoothspp

import android.Manifest
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.os.Looper
import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import scanner.ByteBuffer2
import scanner.ScannerHandler
import scanner.ScannerListener
import java.util.Collections

/**
 * The SPP job as the service joins it: the link (bluetooth.BluetoothService) connects to a paired
 * Scanfob, its data (message 112) goes to the device's ParseThread as BluetoothService.processData
 * does, and the parsed barcode comes out of the ScannerHandler as a packet.
 */
@RunWith(RobolectricTestRunner::class)
class SppJobTest {
    private val address = "00:11:22:33:44:55"

    @Test
    fun connectedScanfobScanIsParsedAndForwarded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val packets = Collections.synchronizedList(mutableListOf<Pair<String, String>>())
        val device = BtDevice(address, "Scanfob-2006-1234", "", 1, -1)
        val listener = object : ScannerListener {
            override fun onMessage(d: String?, m: Int, p: Int, p1: Int, o: Any?) {}
            override fun onNotify(d: String?, t: String?, v: String?) {}
        }
        val scanner = ScannerHandler(address, device.name, device.name, listener, 1,
            logging.LoggerFactory.getLogger(), RuntimeEnvironment.getApplication(), 0)
        device.setScanner(scanner)
        device.startParsing(scanner) { buf, from -> packets.add(from to String(buf.toByteArray())) }

        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 112) {   // as BluetoothService.processData: the raw bytes to the parse thread
                    val bb = ByteBuffer2(0)
                    bb.write(msg.data.getByteArray("data"), 0, msg.arg1)
                    device.parseThread.sendPacket("", bb)
                }
            }
        }
        val link = bluetooth.BluetoothService(handler, address, logging.LoggerFactory.getLogger())
        device.setSettings(link)
        link.connect(address, true)
        val end = System.currentTimeMillis() + 5000
        while (link.state != 3 && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(3, link.state)

        val socket = ReflectionHelpers.getField<BluetoothSocket>(ReflectionHelpers.getField<Any>(link, "connectedThread"), "socket")
        shadowOf(socket).inputStreamFeeder.write(byteArrayOf(0x02) + "4006381333931".toByteArray() + byteArrayOf(0x0A))
        while (packets.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(address to "4006381333931"), packets.toList())
        device.stopParsing()
        link.stop()
    }
}
