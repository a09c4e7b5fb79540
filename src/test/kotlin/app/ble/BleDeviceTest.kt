package app.ble

import com.norvalio.smkpro.host.bindRealService
import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Looper
import com.garrobex.blelib.BLEService
import com.garrobex.blelib.BleMessage
import com.garrobex.blelib.ClientCallback
import com.garrobex.blelib.ScannerHolder
import gatt.GattService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.ArrayList
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BleDeviceTest {
    private val address = "00:11:22:33:44:66"
    private val listener = object : BleDevice.DeviceListener {
        override fun setNotify2(address: String?, delay: Int, setNotification: Boolean) {}
        override fun onDataReceived(address: String?, uuid: String?, value: ByteArray?, iLen: Int) {}
        override fun onBatteryLevel(address: String?, batteryLevel: Int) {}
        override fun onNameText(address: String?, Status: Int, bleName: String?) {}
        override fun onStatusText(address: String?, Status: Int, strText: String?) {}
    }

    private fun typeOf(vararg pairs: Pair<String, String>): Int =
        BleDevice(address, listener).discoverCharacteristics(ArrayList(pairs.map { GattService(it.first, it.second) }))

    @Test
    fun theReaderServiceFoundSelectsTheDriverType() {
        assertEquals(0, typeOf("175f8f23-a570-49bd-9627-815a6a27de2a" to "1cce1ea8-bd34-4813-a00a-c76e028fadcb"))
        assertEquals(2, typeOf("3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b" to "cc330a40-fb09-11e1-a84d-0002a5d5c51b"))
        // Nordic UART counts as the weight scale type
        assertEquals(7, typeOf("6e400001-b5a3-f393-e0a9-e50e24dcca9e" to "6e400003-b5a3-f393-e0a9-e50e24dcca9e"))
        assertEquals(13, typeOf("c1ff0001-c47e-424d-9495-fb504404b8f5" to "c1ff0003-c47e-424d-9495-fb504404b8f5"))
        // the battery service alone selects no driver; next to a reader service it changes nothing
        assertEquals(-1, typeOf("0000180f-0000-1000-8000-00805f9b34fb" to "00002a19-0000-1000-8000-00805f9b34fb"))
        assertEquals(8, typeOf("0000ffe0-0000-1000-8000-00805f9b34fb" to "0000ffe1-0000-1000-8000-00805f9b34fb",
            "0000180f-0000-1000-8000-00805f9b34fb" to "00002a19-0000-1000-8000-00805f9b34fb"))
        // an iTag lists its alert service and then ffe0, whose ffe1 carries the button
        assertEquals(5, typeOf("00001802-0000-1000-8000-00805f9b34fb" to "00002a06-0000-1000-8000-00805f9b34fb",
            "0000ffe0-0000-1000-8000-00805f9b34fb" to "0000ffe1-0000-1000-8000-00805f9b34fb"))
        assertEquals(-1, typeOf("0000aaaa-0000-1000-8000-00805f9b34fb" to "0000bbbb-0000-1000-8000-00805f9b34fb"))
    }

    @Test
    fun aTextLongerThanOneBlockIsWrittenIn20CharBlocks() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        bindRealService(BLEService::class.java)
        val controller = ScannerHolder.getInstance()
        controller.setClientCallbacks(object : ClientCallback {
            override fun onStateChanged(a: String?, e: Int, m: String?) {}
            override fun onRegistered() {}
            override fun onBound() {}
            override fun onServiceDisconnected() {}
            override fun onDeviceStateChanged(a: String?, n: String?, s: Int) {}
            override fun onCharacteristics(a: String?, s: ArrayList<*>) {}
            override fun onData(a: String?, c: String?, d: ByteArray?) {}
            override fun onWriteRequested(a: String?, i: String?) {}
            override fun onNameStatus(a: String?, s: Int, t: String?) {}
            override fun onDevicesConnected(a: String?, s: Int, d: ArrayList<*>?) {}
            override fun onCommandResult(a: String?, s: Int, m: BleMessage?) {}
        })
        controller.init(app)
        shadowOf(Looper.getMainLooper()).idle()
        controller.connect(address, false)
        shadowOf(Looper.getMainLooper()).idle()
        val device = adapter.getRemoteDevice(address)
        val gatt = shadowOf(device).bluetoothGatts.single()
        val written = mutableListOf<String>()
        shadowOf(gatt).setGattCallback(Stack(shadowOf(gatt).gattCallback, written))
        val truService = BluetoothGattService(UUID.fromString("175f8f23-a570-49bd-9627-815a6a27de2a"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        truService.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("1cce1ea8-bd34-4813-a00a-c76e028fadcb"),
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        shadowOf(gatt).addDiscoverableService(truService)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        shadowOf(Looper.getMainLooper()).idle()

        val reader = BleDevice(address, listener)
        reader.discoverCharacteristics(arrayListOf(GattService("175f8f23-a570-49bd-9627-815a6a27de2a", "1cce1ea8-bd34-4813-a00a-c76e028fadcb")))
        val text = "0123456789".repeat(4) + "ABCDE"
        assertEquals(0, reader.sendString(text))
        repeat(100) { if (written.size < 3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        // 45 characters and the "\r" the reader ends a command with: 20 + 20 + 6
        assertEquals(listOf(text.substring(0, 20), text.substring(20, 40), "ABCDE\r"), written)
    }
}
