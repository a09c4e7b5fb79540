package scanner.spp

import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.config.SioDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.ScanOptions

/** UHF RFID from the start command: the CF-RU5102 (CRC-16 framed commands), its EPCs in the chosen posting format. */
@RunWith(RobolectricTestRunner::class)
class RfidFamiliesTest {
    /** A CF-RU510x frame: the bytes, then CRC-16/MCRF4XX (poly 0x8408 reflected, init 0xFFFF), low byte first. */
    private fun frame(vararg b: Int): String {
        var crc = 0xFFFF
        for (x in b) {
            crc = crc xor (x and 0xFF)
            repeat(8) { crc = if (crc and 1 == 1) (crc ushr 1) xor 0x8408 else crc ushr 1 }
        }
        return String((b.toList() + listOf(crc and 0xFF, crc ushr 8)).map { it.toByte() }.toByteArray(), Charsets.ISO_8859_1)
    }

    @Test
    fun cfru5102InventoryEpcsArePostedAsAscii() {
        var inventories = 0
        val bad = frame(0x09, 0x00, 0x01, 0x01, 0x01, 0x02, 0x44, 0x45).let { it.dropLast(1) + (it.last() + 1) }
        val reader = PlayedReader("idChamp U5102", "00:11:22:33:44:04") { cmd ->
            when (cmd) {
                frame(0x04, 0x00, 0x21) -> frame(0x05, 0x00, 0x21, 0x00)                                     // reader info
                frame(0x04, 0x00, 0x36) -> frame(0x0B, 0x00, 0x36, 0x00, 0x00, 0x00, 0x01, 0x02, 0x03, 0x04) // work mode
                // a tag with a bad CRC (dropped): alone in the first answer, then before EPC "ABC" in the next
                frame(0x04, 0x00, 0x01) -> when (inventories++) {
                    0 -> bad
                    1 -> bad + frame(0x0A, 0x00, 0x01, 0x01, 0x01, 0x03, 0x41, 0x42, 0x43)
                    else -> ""
                }
                else -> ""
            }
        }.connect {
            // the reader stored with its EPC posting format chosen on its settings screen: ASCII
            val dev = SioDevice("idChamp U5102", "00:11:22:33:44:04", "", 1, -1, false, -1)
            SerialDeviceManager.getInstance().addDevice(dev)
            DeviceManagerHolder.getInstance().savePreferencesToDeviceDB(dev.address, dev.scannerSettings.apply { mode = ScanOptions.outputFormats[2] })
        }
        assertEquals(listOf("ABC"), reader.keyboard(1))
        // reader info, work mode, then inventories (the one with no good answer sent again): each frame with its CRC
        assertEquals(listOf(frame(0x04, 0x00, 0x21), frame(0x04, 0x00, 0x36)) + List(2) { frame(0x04, 0x00, 0x01) }, reader.commands.take(4))
    }
}
