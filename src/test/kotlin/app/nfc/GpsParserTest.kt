package app.nfc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GpsParserTest {
    @Test
    fun ggaSentenceGivesDecimalDegreesAndQuality() {
        val gps = GpsParser()
        val data = gps.parse("\$GPGGA,123519,4807.038,N,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*55\r\n")!!
        assertEquals(1, gps.result.quality)
        assertEquals("123519", data.time)
        assertEquals("48.117300,-11.516667", data.toString())
    }

    @Test
    fun badChecksumOrNoFixIsRefused() {
        assertNull(GpsParser().parse("\$GPGGA,123519,4807.038,N,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*47"))
        assertNull(GpsParser().parse("\$GPRMC,123519,V,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W"))
    }
}
