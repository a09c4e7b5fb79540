package scanner

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The RS4 reader (its CK51x7 chip engine) as the SPP service drives it through ScannerHandler: the reader module is
 * played by the CCID frames it answers, its card by the APDU answers; the CSN the driver posts for the keyboard
 * (message 115) is checked. NDEF reads, NF2 and NF4 from the start command: spp/NfcReadersTest.
 */
@RunWith(RobolectricTestRunner::class)
class ContactlessReadersTest {
    private val sent = mutableListOf<Pair<Int, Any?>>()
    private val listener = object : ScannerListener {
        override fun onMessage(device: String?, message: Int, param: Int, param1: Int, data: Any?) {
            synchronized(sent) { sent.add(message to data) }
        }
        override fun onNotify(device: String?, title: String?, data: String?) {}
    }
    private val ok = byteArrayOf(0x90.toByte(), 0)
    private val uid = byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte(), 0xC3.toByte())
    private val ndef = NdefMessage(NdefRecord.createTextRecord("en", "Hi")).toByteArray()
    // Ultralight pages 4.. hold the NDEF TLV
    private val pages = (byteArrayOf(0x03, ndef.size.toByte()) + ndef + byteArrayOf(0xFE.toByte())).let { it.copyOf((it.size + 3) / 4 * 4) }

    private fun ccid(type: Int, data: ByteArray) = byteArrayOf(type.toByte(), data.size.toByte(), 0, 0, 0, 0, 0, 0, 0, 0) + data

    /** The answer of the reader module and its Ultralight card to one frame of the driver. */
    private fun answer(frame: ByteArray): ByteArray = when (frame[0].toInt()) {
        0x65 -> ccid(0x81, ByteArray(0))
        0x62 -> ccid(0x80, byteArrayOf(0x3B, 0x8F.toByte(), 0x80.toByte(), 0x01, 0x80.toByte(), 0x4F, 0x0C, 0xA0.toByte(), 0, 0, 0x03, 0x06,
            0x03, 0x00, 0x03, 0, 0, 0, 0, 0x68))
        else -> {
            val apdu = frame.copyOfRange(10, frame.size)
            val page = apdu[3].toInt()
            ccid(0x80, when (apdu[1].toInt() and 0xFF) {
                0xCA -> uid + ok
                0xB0 -> if (page >= 4 && (page - 4) * 4 < pages.size) pages.copyOfRange((page - 4) * 4, (page - 3) * 4) + ok
                        else byteArrayOf(0x6A, 0x82.toByte())
                else -> ok
            })
        }
    }

    /** Answers every frame the driver sends (message 103) until it sends no more. */
    private fun play(h: ScannerHandler) {
        var answered = 0
        while (true) {
            val frames = synchronized(sent) { sent.filter { it.first == 103 }.map { it.second as ByteArray } }
            if (answered == frames.size) return
            val reply = answer(frames[answered++])
            h.storeData(ByteBuffer2(0).apply { write(reply, 0, reply.size) })
            h.processBuffer()
        }
    }

    private fun handler(name: String = "idChamp RS4-LE 1234", type: Int = 23) = ScannerHandler("00:11:22:33:44:55", name, name, listener, 1,
        logging.LoggerFactory.getLogger(), RuntimeEnvironment.getApplication(), 0).also { assertEquals(type, it.type) }

    @Test
    fun cardCsnReachesTheKeyboardPost() {
        val h = handler()
        h.startConfig()
        play(h)
        val posted = synchronized(sent) { sent.filter { it.first == 115 }.map { String(it.second as ByteArray) } }
        assertTrue(posted.toString(), posted.any { it.contains("04A1B2C3") })
    }
}
