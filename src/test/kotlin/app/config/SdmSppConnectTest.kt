package app.config

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.spp.PlayedReader

/**
 * Issue 12's job from the start command: a paired SPP reader connects through SdmHandler.connect (DeviceHandler -> the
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
}
