package app.ble

import com.norvalio.smkpro.host.readySdm
import com.norvalio.smkpro.host.waitFor
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import app.config.DeviceManagerHolder
import app.config.ScanListener
import app.config.SerialDeviceManager
import app.config.SioDevice
import app.sdm.SdmManager
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The TruConnect service of the readers' advertisements. */
const val TRUCONNECT = "175f8f23-a570-49bd-9627-815a6a27de2a"

private val app: Application get() = RuntimeEnvironment.getApplication()

/** Delivers the GATT callbacks later, as the Bluetooth stack does, and records what was written to the reader. */
class Stack(val app: BluetoothGattCallback, val written: MutableList<String> = mutableListOf()) : BluetoothGattCallback() {
    private val h = Handler(Looper.getMainLooper())
    override fun onConnectionStateChange(g: BluetoothGatt, s: Int, n: Int) { h.post { app.onConnectionStateChange(g, s, n) } }
    override fun onServicesDiscovered(g: BluetoothGatt, s: Int) { h.post { app.onServicesDiscovered(g, s) } }
    override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, s: Int) { h.post { app.onDescriptorWrite(g, d, s) } }
    override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, s: Int) {
        written.add(String(c.value))
        h.post { app.onCharacteristicWrite(g, c, s) }
    }
    @Deprecated("") override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, s: Int) { h.post { app.onCharacteristicRead(g, c, s) } }
    @Deprecated("") override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) { h.post { app.onCharacteristicChanged(g, c) } }
}

/** An advertisement with the TruConnect service and the reader's name. */
private fun advertisement(name: String): ScanRecord {
    val uuid = UUID.fromString(TRUCONNECT)
    val le = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()
    val bytes = byteArrayOf(2, 1, 6, 17, 7) + le + byteArrayOf((name.length + 1).toByte(), 9) + name.toByteArray()
    return ReflectionHelpers.callStaticMethod(ScanRecord::class.java, "parseFromBytes", ReflectionHelpers.ClassParameter.from(ByteArray::class.java, bytes))
}

/** The SDM opened from the start command; returns its SPP service (where the readers' drivers live). */
fun startSdm(): BluetoothService {
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION)
    val spp = readySdm()
    val adapter = BluetoothAdapter.getDefaultAdapter()
    shadowOf(adapter).setEnabled(true)
    SdmManager.getInstance(app)!!.init()
    shadowOf(Looper.getMainLooper()).idle()
    return spp
}

/**
 * The SDM's BLE scan finds the reader (the scan shadow hands on its advertisement), then, known from an earlier
 * connect (its BLE name read then), it connects through connectBle; its GATT offers [service].
 */
fun connectLe(device: BluetoothDevice, service: BluetoothGattService): BluetoothGatt {
    val found = mutableListOf<String>()
    val sdm = DeviceManagerHolder.getInstance()
    sdm.setDiscoverCallbacks(object : ScanListener {
        override fun onDeviceState(device: BluetoothDevice, code: Int) { found.add(device.address) }
        override fun onError(msg: String?) {}
        override fun onStart() {}
    })
    shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(ScanResult(device, advertisement(device.name), -50, 0L))
    assertTrue(sdm.startBleDiscovery())
    waitFor { found.contains(device.address) }

    SerialDeviceManager.getInstance().addDevice(SioDevice(device.name, device.address, "", 2, -1, false, -1))
    assertEquals(0, DeviceManagerHolder.getInstance().connectBle(device.address))
    waitFor { shadowOf(device).bluetoothGatts.isNotEmpty() }
    val gatt = shadowOf(device).bluetoothGatts.single()
    shadowOf(gatt).setGattCallback(Stack(shadowOf(gatt).gattCallback))
    shadowOf(gatt).addDiscoverableService(service)
    shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
    waitFor { SerialDeviceManager.getInstance().findDevice(device.address)?.connectionState == 3 }
    return gatt
}

