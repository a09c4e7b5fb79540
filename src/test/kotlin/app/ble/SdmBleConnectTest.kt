package app.ble

import com.norvalio.smkpro.host.bindRealService
import com.norvalio.smkpro.host.isSetUp
import android.Manifest
import android.app.Application
import android.app.Service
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
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.config.DeviceManagerHolder
import app.config.ScanListener
import app.config.SerialDeviceManager
import app.config.SioDevice
import app.sdm.SdmManager
import com.garrobex.blelib.BLEService
import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService
import com.norvalio.smkpro.host.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import java.util.UUID

/**
 * From the start command, an LE reader found by the SDM's BLE scan (ShadowBluetoothLeScanner) connects
 * through SdmHandler.connectBle -> DeviceHandler -> BleHandler -> the BLE library (GATT shadow), its TruConnect
 * service is detected, the reader's driver is set up, the notice for a reader that is not genuine shows, and the scans it notifies reach the keyboard broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class SdmBleConnectTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val address = "00:11:22:33:44:88"

    @Test
    fun aScannedLeReaderConnectsThroughConnectBleItsServiceSelectsItsDriverAndItsNotifiedScansReachTheKeyboard() {
        ShadowSettings.setCanDrawOverlays(true)                        // the SDM's notice is an overlay window
        val spp = startSdm()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        shadowOf(device).setName("BLE reader")
        val tx = BluetoothGattCharacteristic(UUID.fromString("cacc07ff-ffff-4c48-8fae-a9ef71b75e26"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        val rx = BluetoothGattCharacteristic(UUID.fromString("1cce1ea8-bd34-4813-a00a-c76e028fadcb"),
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        val service = BluetoothGattService(UUID.fromString(TRUCONNECT), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(tx)
        service.addCharacteristic(rx)
        // TruConnect's mode characteristic (notified too)
        val mode = BluetoothGattCharacteristic(UUID.fromString("20b9794f-da1a-4d14-8014-a0fb9cefb2f7"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        mode.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(mode)
        val gatt = connectLe(device, service)
        // TruConnect found: the reader's driver type
        val ble = ReflectionHelpers.getField<BleHandler>(DeviceManagerHolder.getInstance(), "bleHandler")
        waitFor { ble.devices[address]?.serviceType == 0 }
        // scans are dropped until the reader's driver has been set up ("first command" after the connect)
        waitFor { spp.isSetUp(address) }
        // not genuine: the keyboard side (SdmManager) shows the SDM's notice as a dialog
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(notice, notice.startsWith("Avoid this dialog by using SerialDeviceManager with genuine"))

        // the reader notifies its scans on the TruConnect TX characteristic: they reach the keyboard
        fun notify(scan: String) {
            tx.value = (scan + "\r").toByteArray()
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, tx)
        }
        notify("0123456789")
        waitFor { posts().isNotEmpty() }
        assertEquals(listOf("0123456789"), posts())

        // the genuine rule: no licence and no genuine name, so every third scan posts the nag text in its place
        notify("A2")
        waitFor { posts().size == 2 }
        notify("A3")
        waitFor { posts().size == 3 }
        assertEquals(listOf("0123456789", "A2", "Unlicensed SerialDeviceManager"), posts())
    }

    private fun posts() = shadowOf(app).broadcastIntents.filter { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }
        .mapNotNull { it.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA") }
}
