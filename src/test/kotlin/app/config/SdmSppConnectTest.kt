package app.config

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scanner.spp.PlayedReader

/**
 * From the start command, a paired SPP reader connects through SdmHandler.connect (DeviceHandler -> the
 * SPP service -> the link's socket, a ShadowBluetoothSocket) and the barcode it sends comes out as the keyboard
 * broadcast. "SPP device" is an SPP reader by name (ScannerHandler.isSppReader) of no known family: the plain driver,
 * lines ended by CR. It is not genuine and the app has no licence: every third scan is replaced by the nag.
 */
@RunWith(RobolectricTestRunner::class)
class SdmSppConnectTest {
    private val reader = PlayedReader("SPP device", "00:11:22:33:44:77")

    private fun scan(text: String, posts: Int) {
        reader.send(text + "\r")
        reader.keyboard(posts)
    }

    @Test
    fun aPairedSppReaderConnectsAndItsScansReachTheKeyboard() {
        reader.connect(plain = true)
        scan("0123456789", 1)
        assertEquals("0123456789", reader.keyboard().last())
        // no licence and not genuine: every third scan is replaced by the nag the licence check writes
        for (i in 2..4) scan("00000000$i", i)
        assertEquals(listOf("0123456789", "000000002", "Unlicensed SerialDeviceManager", "000000004"), reader.keyboard())
    }

    @Test
    fun withScanAndConnectLastDeviceOnADroppedReaderIsFoundByTheNextSearchAndReconnected() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("pref_scan_and_connect_last_device", true).commit()
        reader.connect(plain = true)
        // the keyboard applies its filter (sound on scan) once the SDM's init is finished: the option stays on
        reader.until { SerialDeviceManager.getInstance().commonParams.debugMode }
        assertTrue(SerialDeviceManager.getInstance().options.scanAndConnectLast)
        reader.drop()
        // the auto-reconnect's search (BLE, its scanType 2) starts; the reader is back only after it has begun
        val le = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        reader.until { le.activeScans.isNotEmpty() }
        le.addScanResult(ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77"), null, -50, 0L))
        // that search ends, the next one finds the reader and it is connected again by its stored (SPP) record
        reader.until { SerialDeviceManager.getInstance().findDevice("00:11:22:33:44:77")?.connectionState == 3 }
    }
}
