package scanner.spp

import app.config.DeviceManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bridges: a BlueSnap (RN-42) passes its scanner's lines on, and is set up in its command mode at connect. */
@RunWith(RobolectricTestRunner::class)
class BridgeFamiliesTest {
    @Test
    fun blueSnapPassesTheScannersCrTerminatedLinesOn() {
        val reader = PlayedReader("BlueSnapSP-1234", "00:11:22:33:44:03").connect()   // nothing to set up: no command
        reader.send("0123456789\r")
        assertEquals(listOf("0123456789"), reader.keyboard(1))
        assertEquals(listOf<String>(), reader.commands)
    }

    @Test
    fun blueSnapRn42SetupGoesOutAtConnect() {
        // the driver writes its commands byte by byte with real-time delays and resends one left unanswered for 5 s:
        // the reader answers each complete command (resends too), and what went out is compared without repeats
        val reader = PlayedReader("BlueSnapSP-1234", "00:11:22:33:44:03") { cmd ->
            // its "Reboot" answer to R,1 is not played: the driver drops the link as it sends R,1
            when { cmd.endsWith("$$$") -> "CMD\r"; cmd == "R,1\r" -> ""; cmd.endsWith("\r") -> "AOK\r"; else -> null }
        }.connect(configured = false) {
            // what the BlueSnap setup screen leaves in the device record: the remote device and its PIN
            DeviceManagerHolder.getInstance().deviceRecord.apply { type = 157; description = "00:06:66:4A:1B:2C"; address = "1234" }
        }
        reader.until { "R,1\r" in reader.commands }
        assertEquals(listOf("$$$", "SR,0006664A1B2C\r", "SP,1234\r", "SA,0\r", "R,1\r"), reader.commands.distinct())
    }
}
