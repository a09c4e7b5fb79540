package scanner.spp

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Scales and sensors from the start command: a Digiweigh's ticket weight in kg. */
@RunWith(RobolectricTestRunner::class)
class ScalesAndSensorsTest {
    @Test
    fun digiweighTicketWeightReachesTheKeyboard() {
        val reader = PlayedReader("DIGIWEIGH Model DWP-101", "00:11:22:33:44:05").connect()
        reader.send("GROSS     12.50 kg\r\nTARE\r\nNET\r\n\n\n")
        assertEquals(listOf("GROSS     12.50 kg"), reader.keyboard(1))
        assertEquals(listOf<String>(), reader.commands)                 // the scale takes no command
    }
}
