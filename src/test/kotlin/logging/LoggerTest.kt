package logging

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @Test
    fun writesFormattedLinesToFileAndCallback() {
        val dir = Files.createTempDirectory("sdmlog").toFile()
        val lines = mutableListOf<String>()
        val log = Logger()
        log.setCallback(LogCallback { lines.add(String(it)) })
        assertTrue(log.start(dir.path, false))
        log.logf("device %s rssi:%d\n", "AA:BB", -40)
        log.log("100% plain\n")
        log.dump(byteArrayOf(1, 0x7f, -1), 2)
        log.reset()
        assertFalse(log.isOpened())
        log.log("after close\n")
        val text = File(dir, "sdm_log.txt").readText()
        assertTrue(text.contains("[I] device AA:BB rssi:-40"))
        assertTrue(text.contains("100% plain"))
        assertTrue(text.contains("[2]\n01 7F\n"))
        assertFalse(text.contains("after close"))
        assertEquals(4, lines.size)
    }
}
