package app.about

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiClickDetectorTest {
    @Test
    fun sevenQuickTapsFireOnceAndAPauseStartsTheCountAgain() {
        var fired = 0
        val detector = MultiClickDetector(1000L, 7, { fired++ })
        repeat(6) { detector.onClick() }
        assertEquals(0, fired)
        detector.onClick()
        assertEquals(1, fired)

        // A gap longer than the window counts the next tap as the first again.
        val slow = MultiClickDetector(150L, 3, { fired++ })
        slow.onClick()
        slow.onClick()
        Thread.sleep(300)
        slow.onClick()
        slow.onClick()
        assertEquals(1, fired)
        slow.onClick()
        assertEquals(2, fired)
    }
}
