package app.ble

import com.norvalio.smkpro.host.waitFor
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import app.config.SerialDeviceManager
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The service type found when the GATT services are discovered selects the reader's driver where the
 * name does not (ScannerHandler.getScannerType's fallback), and is stored on the device record.
 */
@RunWith(RobolectricTestRunner::class)
class BleServiceTypeTest {
    @Test
    fun aServiceTypeFoundOnDiscoverySelectsTheDriverOfAReaderWhoseNameIsUnknown() {
        val spp = startSdm()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:89")
        shadowOf(device).setName("BLE reader")
        // service type 10 (3cc30001-...): an unknown name falls back on it, the HF reader's driver
        val service = BluetoothGattService(UUID.fromString("3cc30001-cb91-4947-bd12-80d2f0535a30"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("3cc30002-cb91-4947-bd12-80d2f0535a30"),
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        val tx = BluetoothGattCharacteristic(UUID.fromString("3cc30003-cb91-4947-bd12-80d2f0535a30"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(tx)
        connectLe(device, service)
        waitFor { spp.getScanner(device.address) != null }
        assertEquals(scanner.HfScanner::class.java, ReflectionHelpers.getField<Any>(spp.getScanner(device.address), "scanner").javaClass)
        assertEquals(10, SerialDeviceManager.getInstance().findDevice(device.address).scannerSettings.channel)
    }
}
