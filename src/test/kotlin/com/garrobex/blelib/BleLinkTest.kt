package com.garrobex.blelib

import com.norvalio.smkpro.host.bindRealService
import app.ble.Stack
import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Looper
import gatt.GattService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.ArrayList
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BleLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val address = "00:11:22:33:44:55"
    private val truConnect = "175f8f23-a570-49bd-9627-815a6a27de2a"
    private val truConnectTx = "cacc07ff-ffff-4c48-8fae-a9ef71b75e26"
    private val truConnectRx = "1cce1ea8-bd34-4813-a00a-c76e028fadcb"
    private val events = mutableListOf<String>()

    private val client = object : ClientCallback {
        override fun onStateChanged(address: String?, error: Int, message: String?) { events.add("error:$error") }
        override fun onRegistered() { events.add("registered") }
        override fun onBound() { events.add("bound") }
        override fun onServiceDisconnected() { events.add("service-gone") }
        override fun onDeviceStateChanged(address: String?, name: String?, state: Int) { events.add("state:$state") }
        override fun onCharacteristics(address: String?, services: ArrayList<*>) {
            events.addAll(services.map { "char:" + (it as GattService).characteristicUuid })
        }
        override fun onData(address: String?, characteristic: String?, data: ByteArray?) { events.add("data:$characteristic:" + String(data!!)) }
        override fun onWriteRequested(address: String?, info: String?) {}
        override fun onNameStatus(address: String?, status: Int, text: String?) {}
        override fun onDevicesConnected(address: String?, status: Int, devices: ArrayList<*>?) {}
        override fun onCommandResult(address: String?, status: Int, message: BleMessage?) {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun notificationOfAConnectedReaderReachesTheClient() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        // the library's service, bound in process as the app binds it
        bindRealService(BLEService::class.java)

        val controller = ScannerHolder.getInstance()
        controller.setClientCallbacks(client)
        assertEquals(0, controller.init(app))
        idle()
        assertTrue(events.toString(), events.contains("bound") && events.contains("registered"))

        assertEquals(0, controller.connect(address, false))
        idle()
        val device = adapter.getRemoteDevice(address)
        val gatt: BluetoothGatt = shadowOf(device).bluetoothGatts.single()
        shadowOf(gatt).setGattCallback(Stack(shadowOf(gatt).gattCallback))
        // the reader: a TruConnect service whose TX characteristic notifies
        val tx = BluetoothGattCharacteristic(UUID.fromString(truConnectTx),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
            BluetoothGattDescriptor.PERMISSION_WRITE))
        val truService = BluetoothGattService(UUID.fromString(truConnect), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        truService.addCharacteristic(tx)
        val rx = BluetoothGattCharacteristic(UUID.fromString(truConnectRx),
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        truService.addCharacteristic(rx)
        shadowOf(gatt).addDiscoverableService(truService)

        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        idle()
        assertTrue(events.toString(), events.contains("state:3"))
        assertTrue(events.toString(), events.contains("char:$truConnectTx"))

        assertEquals(0, controller.setNotification(address, truConnectTx, true))
        idle()
        tx.value = "04A1B2C3D4\r".toByteArray()
        // the reader notifies a scan on its TX characteristic
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, tx)
        idle()
        assertTrue(events.toString(), events.contains("data:$truConnectTx:04A1B2C3D4\r"))

        // a command to the reader: found by its characteristic alone (no service given) and written
        assertEquals(0, controller.writeString(address, truConnectRx, "get us v\r\n"))
        idle()
        assertEquals("get us v\r\n", String(shadowOf(gatt).latestWrittenBytes))
    }
}
