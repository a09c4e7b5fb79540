package app.keyboard

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hex rules of the keyboard's command-to-reader (SmkProKeyboardIME.sendReaderCommand pads odd input with a leading 0). */
@RunWith(RobolectricTestRunner::class)
class HexUtilsTest {
    @Test
    fun acceptsOnlyEvenLengthHexAndDecodesBytesAbove127() {
        assertTrue(HexUtils.INSTANCE.isValidHex("0123"))
        assertTrue(HexUtils.INSTANCE.isValidHex("0aFF"))
        assertFalse(HexUtils.INSTANCE.isValidHex("123"))
        assertFalse(HexUtils.INSTANCE.isValidHex("01G3"))
        assertArrayEquals(byteArrayOf(0x01, 0x23), HexUtils.INSTANCE.hexToBytes("0123"))
        assertArrayEquals(byteArrayOf(0x0A, -1), HexUtils.INSTANCE.hexToBytes("0aff"))
    }
}
