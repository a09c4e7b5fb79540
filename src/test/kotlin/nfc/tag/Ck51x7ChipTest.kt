package nfc.tag

import android.content.Context
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.experimental.inv

/**
 * The CK51x7 engine (as RS4Scanner holds it: Ck51x7Reader) driven by a reader played here: every CCID
 * frame the engine sends is answered as the reader and its card would (ATR, UID, blocks, SW1 SW2).
 */
@RunWith(RobolectricTestRunner::class)
class Ck51x7ChipTest {

    /** A card in the reader's field: its ATR, UID and memory (block number -> bytes). */
    class Card(val atr: ByteArray, val blockSize: Int, val memory: MutableMap<Int, ByteArray>) {
        val uid = bytes(0x04, 0xA1, 0xB2, 0xC3)
        var badKey: ByteArray? = null
        var secure: (ByteArray) -> ByteArray = { bytes(0x6D, 0x00) }
        private var loadedKey = ByteArray(0)

        fun answer(apdu: ByteArray): ByteArray {
            val ins = apdu[1].toInt() and 0xFF
            return when (ins) {
                0xCA -> uid + OK
                0x82 -> { loadedKey = apdu.copyOfRange(5, apdu.size); OK }
                0x86 -> if (badKey?.contentEquals(loadedKey) == true) bytes(0x63, 0x00) else OK
                0xB0 -> memory[apdu[3].toInt() and 0xFF]?.let { it + OK } ?: bytes(0x6A, 0x82)
                0xD6 -> { memory[apdu[3].toInt() and 0xFF] = apdu.copyOfRange(5, 5 + apdu[4]); OK }
                0x72 -> secure(apdu)
                else -> bytes(0x6D, 0x00)
            }
        }
    }

    /** The driver side (ChipCallback) plus the reader: frames sent are answered in turn. */
    class Reader(private val card: Card) : ChipCallback {
        val chip = Ck51x7Reader(this)
        val jobs = mutableListOf<Pair<Int, Int>>()
        val csns = mutableListOf<String>()
        var discovered: BasicTag? = null
        val pacs = mutableListOf<ByteArray>()
        var removed = false
        var onDiscovered: (Ck51x7Reader) -> Unit = {}
        /** Called before each answer; return a frame to send instead (e.g. a slot change). */
        var interrupt: (ByteArray) -> ByteArray? = { null }
        private val sent = ArrayDeque<ByteArray>()

        fun run() {
            while (sent.isNotEmpty()) {
                val frame = sent.removeFirst()
                val reply = interrupt(frame) ?: answer(frame)
                assertEquals(0, chip.processResponse(reply)!!.size)
            }
        }

        private fun answer(frame: ByteArray): ByteArray = when (frame[0].toInt() and 0xFF) {
            0x65 -> ccid(0x81, ByteArray(0))
            0x62 -> ccid(0x80, card.atr)
            else -> ccid(0x80, card.answer(frame.copyOfRange(10, frame.size)))
        }

        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun sendKeySlot(jobId: Int, result: Int) { jobs += jobId to result }
        override fun logDebug(csn: String) { csns += csn }
        override fun logMessage(message: String) {}
        override fun onAuthenticated() {}
        override fun onDisconnected() { removed = true }
        override fun onCommand(tag: BasicTag?) { discovered = tag; onDiscovered(chip) }
        override fun onData(data: ByteArray) { pacs += data }
        override fun onRawData(data: ByteArray) { sent.addLast(data) }
    }

    private val ndef = NdefMessage(NdefRecord.createTextRecord("en", "Hi")).toByteArray()
    private val tlv = bytes(0x03, ndef.size) + ndef + bytes(0xFE)

    /** Reads the NDEF job's buffer of a card found at setup; returns the reader. */
    private fun readNdef(card: Card): Reader {
        val reader = Reader(card)
        reader.onDiscovered = { it.readNdefData() }
        reader.chip.setupDevice()
        reader.run()
        return reader
    }

    /** Reads the NDEF job's buffer of an ISO 15693 card holding data in 4-byte blocks from block 0. */
    private fun readIso15693(data: ByteArray): Reader {
        val padded = data.copyOf(((data.size + 3) / 4) * 4)
        val memory = (0 until padded.size / 4).associateWith { padded.copyOfRange(4 * it, 4 * it + 4) }
        return readNdef(Card(atr(0x0B, 0x00), 4, memory.toMutableMap()))
    }

    private fun ndefFrom(reader: Reader): ByteArray {
        val hex = reader.chip.dataBuffer.bufferHex
        val data = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val start = BasicTag.indexOfSequence(data, bytes(0x03, ndef.size))
        return data.copyOfRange(start + 2, start + 2 + ndef.size)
    }

    @Test
    fun readsMifareClassicNdefSector() {
        val memory = mutableMapOf<Int, ByteArray>()
        val data = tlv.copyOf(48)
        for (i in 0 until 3) memory[4 + i] = data.copyOfRange(16 * i, 16 * i + 16)
        val reader = readNdef(Card(atr(0x03, 0x01), 16, memory))

        assertTrue(reader.discovered is MifareClassicTag)
        assertEquals(listOf(101 to 1, 103 to 1), reader.jobs)
        assertTrue(ndef.contentEquals(ndefFrom(reader)))
    }

    @Test
    fun readsUltralightPagesAndCsn() {
        val memory = mutableMapOf<Int, ByteArray>()
        val data = tlv.copyOf(((tlv.size + 3) / 4) * 4)
        for (i in 0 until data.size / 4) memory[4 + i] = data.copyOfRange(4 * i, 4 * i + 4)
        val reader = readNdef(Card(atr(0x03, 0x03), 4, memory))

        assertTrue(reader.discovered is MifareUltralightTag)
        assertTrue(ndef.contentEquals(ndefFrom(reader)))
        reader.chip.readCsn()
        reader.run()
        assertEquals(listOf(101 to 1, 103 to 1, 108 to 1), reader.jobs)
        assertEquals(listOf("04A1B2C3"), reader.csns)
    }

    @Test
    fun ultralightNdefWriteStartsAtPage3WithTheCapabilityContainer() {
        // a blank Ultralight gets E1 10 06 00, an Ultralight C keeps its E1 10 12 00
        val c = bytes(0xE1, 0x10, 0x12, 0x00)
        for ((page3, cc) in listOf(ByteArray(4) to bytes(0xE1, 0x10, 0x06, 0x00), c to c)) {
            val memory = mutableMapOf(2 to ByteArray(4), 3 to page3, 4 to bytes(0xFF, 0xFF, 0xFF, 0xFF), 5 to ByteArray(4))
            val reader = Reader(Card(atr(0x03, 0x03), 4, memory))
            reader.onDiscovered = { it.writeNdef(4, tlv) }
            reader.chip.setupDevice()
            reader.run()

            assertEquals(listOf(101 to 1, 130 to 1), reader.jobs)
            assertTrue((cc + tlv).contentEquals((3..6).map { memory[it]!! }.reduce(ByteArray::plus)))
        }
    }

    @Test
    fun readsIso15693Blocks() {
        val reader = readIso15693(bytes(0xE1, 0x40, 0x0E, 0x01) + tlv)

        assertTrue(reader.discovered is Iso15693Tag)
        assertEquals(listOf(101 to 1, 103 to 1), reader.jobs)
        assertTrue(ndef.contentEquals(ndefFrom(reader)))
    }

    @Test
    fun iso15693NdefMessageHoldingAnFeByteIsReadWholeAfterTheCapabilityContainer() {
        val message = NdefMessage(NdefRecord.createMime("application/octet-stream", bytes(0xCA, 0xFE, 0xBA, 0xBE))).toByteArray()
        val data = bytes(0xE1, 0x40, 0x0E, 0x01, 0x03, message.size) + message + bytes(0xFE)
        val reader = readIso15693(data)

        assertEquals(listOf(101 to 1, 103 to 1), reader.jobs)
        assertTrue(data.contentEquals(reader.chip.dataBuffer.buffer.toByteArray().copyOf(data.size)))
    }

    @Test
    fun iso15693NdefStartOrLongLengthEndingTheBytesReadSoFarIsReadOn() {
        // a 2032-byte tag (E1 40 FE 01) with NULL TLVs before the message: the 03 start byte, or the FF of the
        // three-byte length form, is the last byte of a block
        val long = NdefMessage(NdefRecord.createMime("application/octet-stream", ByteArray(300))).toByteArray()
        for ((pad, ndefTlv) in listOf(3 to bytes(0x03, ndef.size) + ndef, 2 to bytes(0x03, 0xFF, long.size shr 8, long.size and 0xFF) + long)) {
            val data = bytes(0xE1, 0x40, 0xFE, 0x01) + ByteArray(pad) + ndefTlv + bytes(0xFE)
            val reader = readIso15693(data)

            assertEquals(listOf(101 to 1, 103 to 1), reader.jobs)
            val message = data.copyOf(data.size - 1)   // the read ends with the message, before its FE
            assertTrue(message.contentEquals(reader.chip.dataBuffer.buffer.toByteArray().copyOf(message.size)))
        }
    }

    @Test
    fun mifareSectorWithOtherKeyIsAuthenticatedWithTheNextKnownKey() {
        val memory = mutableMapOf<Int, ByteArray>()
        val data = tlv.copyOf(48)
        for (i in 0 until 3) memory[4 + i] = data.copyOfRange(16 * i, 16 * i + 16)
        val card = Card(atr(0x03, 0x01), 16, memory).apply { badKey = BasicTag.ALL_FF }
        val reader = readNdef(card)

        assertEquals(listOf(101 to 1, 103 to 1), reader.jobs)
        assertTrue(ndef.contentEquals(ndefFrom(reader)))
    }

    @Test
    fun cardRemovedDuringReadEndsTheJobAsRemoved() {
        val memory = mutableMapOf<Int, ByteArray>()
        for (i in 0 until 16) memory[i] = ByteArray(4)
        val reader = Reader(Card(atr(0x0B, 0x00), 4, memory))
        reader.onDiscovered = { it.readUserData(32) }
        var reads = 0
        reader.interrupt = { frame ->
            val isRead = frame[0].toInt() == 0x6F && (frame[11].toInt() and 0xFF) == 0xB0
            if (isRead && ++reads == 3) bytes(0x50, 0x02) else null
        }
        reader.chip.setupDevice()
        reader.run()

        assertEquals(listOf(101 to 1, 102 to 3), reader.jobs)
        assertTrue(reader.removed)
        assertNull(reader.chip.dataBuffer)
    }

    @Test
    fun unreadableBlockFailsTheReadWithItsStatus() {
        // no NDEF terminator and memory ends after two blocks: block 2 answers 6A82
        val memory = mutableMapOf(0 to bytes(0xE1, 0x40, 0x0E, 0x01), 1 to bytes(0x03, 0x20, 0xD1, 0x01))
        val reader = readNdef(Card(atr(0x0B, 0x00), 4, memory))

        assertEquals(listOf(101 to 1, 103 to 0), reader.jobs)
        assertEquals(0x6A82, reader.chip.lastStatus)
        assertEquals("Block does not exist", Ck51x7Reader.getCommandName(reader.chip.lastStatus))
    }

    @Test
    fun pacsIsReadThroughTheSecureChannel() {
        // the reader's side of the channel, with the same (zero) base key
        val keys = SecureSessionEngine.getInstance(RuntimeEnvironment.getApplication())
        val rndB = bytes(1, 2, 3, 4, 5, 6, 7, 8)
        val readerRandom = bytes(0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x7F)
        val scbk = keys.generateScbkKey(rndB + ByteArray(8) { rndB[it].inv() }, ByteArray(16))
        val div = readerRandom.copyOf(2)
        val enc = keys.generateSEncKey(div, scbk)
        val mac1 = keys.generateSMac1Key(div, scbk)
        val mac2 = keys.generateSMac2Key(div, scbk)
        val pacsData = bytes(0x03, 0x05, 0x00, 0x12, 0x34, 0x56, 0x90, 0x00)
        var step = 0
        val card = Card(atr(0x11, 0x00), 4, mutableMapOf())
        card.secure = { apdu ->
            val data = apdu.copyOfRange(5, apdu.size - 1)
            when (step++) {
                0 -> bytes(0x7C, 0x20) + rndB + readerRandom + ByteArray(16) + OK
                1 -> {
                    val cMac = data.copyOfRange(data.size - 16, data.size)
                    bytes(0x7C, 0x10) + SecureSessionEngine.computeMac(mac1, mac2, cMac, bytes(0x80) + ByteArray(15)) + OK
                }
                2 -> {
                    // answer the wrapped get-PACS with the wrapped PACS, chained from the command's MAC
                    val cMac = data.copyOfRange(data.size - 16, data.size)
                    val cipher = AesCrypt.encrypt(enc, ByteArray(16) { cMac[it].inv() }, SecureSessionEngine.pad(pacsData))
                    bytes(0x9D, 0x30) + cipher + SecureSessionEngine.computeMac(mac1, mac2, cMac, cipher) + OK
                }
                else -> OK
            }
        }
        val reader = Reader(card)
        reader.onDiscovered = { it.setupSecureChannel() }
        reader.chip.setupDevice()
        reader.run()

        assertEquals(listOf(101 to 1, 109 to 1), reader.jobs)
        assertEquals(4, step)
        assertTrue(pacsData.contentEquals(reader.pacs.single()))
    }

    companion object {
        val OK = bytes(0x90, 0x00)

        fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

        /** PC/SC ATR of a contactless storage card: standard byte 12, card name bytes 13-14. */
        fun atr(standard: Int, name: Int) = bytes(
            0x3B, 0x8F, 0x80, 0x01, 0x80, 0x4F, 0x0C, 0xA0, 0x00, 0x00, 0x03, 0x06,
            standard, 0x00, name, 0x00, 0x00, 0x00, 0x00, 0x6A)

        fun ccid(type: Int, data: ByteArray): ByteArray {
            val header = bytes(type, data.size, 0, 0, 0, 0, 0, 0, 0, 0)
            return header + data
        }
    }
}
