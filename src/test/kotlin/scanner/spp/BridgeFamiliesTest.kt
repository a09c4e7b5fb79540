package scanner.spp

import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 12, bridges: a BlueSnap (RN-42) set up to the chosen remote device at connect, step by step in its command mode. */
@RunWith(RobolectricTestRunner::class)
class BridgeFamiliesTest {
    @Test
    fun blueSnapRn42SetupGoesOutAtConnect() {
        // the driver spaces "$$$" by real 50 ms sleeps: the looper's clock goes in small steps so its timeouts keep pace
        val reader = PlayedReader("BlueSnapSP-1234", "00:11:22:33:44:03", stepMs = 10) { cmd ->
            // "$$$" comes one byte at a time (the driver's 50 ms per-byte delay, resent if unanswered); other commands end in CR
            when { cmd.endsWith("$$$") -> "CMD\r"; cmd == "R,1\r" -> "Reboot\r"; cmd.endsWith("\r") -> "AOK\r"; else -> null }
        }.connect(configured = false) {
            // what the BlueSnap setup screen leaves in the device record: the remote device and its PIN
            DeviceManagerHolder.getInstance().deviceRecord.apply { type = 1; description = "00:06:66:4A:1B:2C"; address = "1234" }
        }
        // set up, the BlueSnap reboots (the link drops) and the device is marked set up
        reader.until { SerialDeviceManager.getInstance().findDevice("00:11:22:33:44:03").isSetupDone }
        assertEquals(listOf("SR,0006664A1B2C\r", "SP,1234\r", "SA,0\r", "R,1\r"), reader.commands.takeLast(4))
    }
}
