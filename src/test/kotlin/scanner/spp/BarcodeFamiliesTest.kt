package scanner.spp

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Barcode families from the start command: Scanfob (ESC commands, STX..LF data) and a generic serial reader. */
@RunWith(RobolectricTestRunner::class)
class BarcodeFamiliesTest {
    private val esc = "\u001B"

    @Test
    fun scanfobIsSetUpWithEscCommandsAndItsBarcodeReachesTheKeyboard() {
        val reader = PlayedReader("Scanfob-2006-1234", "00:11:22:33:44:01") { cmd ->
            when (cmd) { "${esc}M\r" -> "SN0042\u0006"; "${esc}Z1\r" -> "V1.2_SIO_\u0006"; else -> "\u0006" }
        }.connect()
        assertEquals(listOf("${esc}RY1BRZ1J\r", "${esc}M\r", "${esc}W8\r", "${esc}Z1\r", "${esc}]DTMD\r"), reader.commands.take(5))
        reader.send("\u00024006381333931\n")
        assertEquals(listOf("4006381333931"), reader.keyboard(1))
        reader.send("no stx\n")                       // not a Scanfob frame: dropped
        reader.settle(300)
        reader.send("\u000212345\n")
        assertEquals(listOf("4006381333931", "12345"), reader.keyboard(2))
    }

    @Test
    fun restockSerialReaderGivesItsSerialThenCrTerminatedScans() {
        val reader = PlayedReader("Restock-0001", "00:11:22:33:44:02") { cmd -> if (cmd == "ID\r") "ID00A17\r" else "" }.connect()
        assertEquals("ID\r", reader.commands.first())
        reader.send("0123456789\r\n")
        assertEquals(listOf("0123456789"), reader.keyboard(1))
    }
}
