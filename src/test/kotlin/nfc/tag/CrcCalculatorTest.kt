package nfc.tag

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrcCalculatorTest {
    private val check = "123456789".toByteArray()

    @Test
    fun computesTheCatalogueCheckValues() {
        assertEquals(0x29B1L, CrcCalculator.compute(CrcCalculator.CrcParams.CRC16_CCITT_FALSE, check))
        assertEquals(0xBB3DL, CrcCalculator.compute(CrcCalculator.CrcParams.CRC16_ARC, check))
        assertEquals(0xCBF43926L, CrcCalculator.compute(CrcCalculator.CrcParams.CRC32_A, check))
    }
}
