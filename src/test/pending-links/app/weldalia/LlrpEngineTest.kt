package app.weldalia

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import readerstandin.LlrpReaderStandIn
import java.util.ArrayList

@RunWith(RobolectricTestRunner::class)
class LlrpEngineTest {
    private val states = mutableListOf<String>()
    private val tags = mutableListOf<String>()
    private val listener = object : LlrpListener {
        override fun onReaderEvent(readerName: String?, connectState: Int, info: String?) {}
        override fun onReportEvent(readerEvent: ReaderEvent2?) {}
        override fun onLocationReport(report: ReaderEvent2?) {}
        override fun onConnectionState(readerName: String?, connectState: Int, error: String?) { states.add("$connectState:$error") }
        override fun onRssiReports(reports: ArrayList<RssiReading>) { reports.forEach { tags.add("${it.epc}@${it.antenna}") } }
    }

    @Before
    fun freshManager() {
        // the report handler is shared by every LlrpManager and talks to the first one's listener
        LlrpManager.sharedHandler = null
    }

    private fun waitUntil(what: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; states=$states tags=$tags")
    }

    @Test
    fun tagsOfTheReaderReachTheListenerAndDisabledAntennasOrWeakTagsAreDropped() {
        LlrpReaderStandIn(5084).use { reader ->
            val manager = LlrpManager(listener)
            val info = ReaderInfo("127.0.0.1", ReaderProtocol.LLRP, LocateMode.Direction)
            info.antennaEnabled[2] = false
            info.rssiThresholds[1] = -60
            assertEquals(0, manager.openReader(info))
            waitUntil { states.contains("6:") }
            assertTrue(states.toString(), states.contains("3:Connected"))

            reader.readTag("E20000000000000000000001", 1, -50)
            reader.readTag("E20000000000000000000002", 2, -40)
            reader.readTag("E20000000000000000000003", 1, -70)
            reader.readTag("E20000000000000000000004", 1, -55)
            waitUntil { tags.size >= 2 }
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("E20000000000000000000001@1", "E20000000000000000000004@1"), tags)

            assertEquals(0, manager.disconnect("127.0.0.1"))
            waitUntil { states.contains("0:Connection Closed") && reader.requests.contains("CLOSE_CONNECTION") }
        }
    }

    @Test
    fun aReaderThatCannotBeReachedIsReportedAsFailed() {
        val manager = LlrpManager(listener)
        // nothing listens on this machine's LLRP port
        assertEquals(0, manager.openReader(ReaderInfo("127.0.0.1", ReaderProtocol.LLRP, LocateMode.Direction)))
        waitUntil { states.contains("1:Connection failed") }
        assertTrue(states.toString(), states.none { it.startsWith("3:") })
    }
}
