package app.nfc

import android.nfc.NdefMessage
import app.nfc.NdefRecordFactory.RecordType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The NDEF codec: records built by the factory, wrapped in a TLV, read back by the TLV reader. */
@RunWith(RobolectricTestRunner::class)
class NdefCodecTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun record(type: RecordType, payload: String, mime: String? = null) =
        NdefRecordFactory.createRecord(context, type, payload.toByteArray(), mime)

    @Test
    fun recordsOfEveryKindSurviveTheTlvRoundTrip() {
        val vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Smith\nTEL:+441234\nEND:VCARD"
        val message = NdefMessage(
            record(RecordType.TextRecord, "Hello"),
            record(RecordType.UriRecord, "https://www.example.com/a"),
            record(RecordType.MimeRecord, "{\"a\":1}", "application/json"),
            record(RecordType.MimeRecord, vcard, "text/vcard"),
            record(RecordType.ApplicationRecord, "com.example.app"))
        val tlv = NdefTlvWriter.wrapInTlv(message.toByteArray())

        val read = NdefMessage(NdefTlvReader.extractNdefMessage(tlv))

        assertArrayEquals(message.toByteArray(), read.toByteArray())
        val texts = read.records.map { NdefRecordFormatter.parseRecord(it) }
        assertEquals("Hello\n", texts[0])
        assertEquals("https://www.example.com/a\n", texts[1])
        assertEquals(vcard, texts[3])
    }

    @Test
    fun aUriRecordWithTheHttpPrefixIsReadFromTheTlvStart() {
        val message = NdefMessage(record(RecordType.UriRecord, "http://example.com"))
        val read = NdefTlvReader.extractNdefMessage(NdefTlvWriter.wrapInTlv(message.toByteArray()))
        assertArrayEquals(message.toByteArray(), read)
    }

    @Test
    fun tlvLengthIsShortBelow255AndLongFrom255() {
        val short = NdefTlvWriter.wrapInTlv(ByteArray(254))
        assertEquals(254, short[1].toInt() and 0xFF)
        assertEquals(2 + 254 + 2, short.size)

        val long = NdefTlvWriter.wrapInTlv(ByteArray(300) { 7 })
        assertArrayEquals(byteArrayOf(0x03, 0xFF.toByte(), 0x01, 0x2C), long.copyOfRange(0, 4))
        assertArrayEquals(byteArrayOf(0xFE.toByte(), 0), long.copyOfRange(long.size - 2, long.size))
        assertArrayEquals(ByteArray(300) { 7 }, NdefTlvReader.extractNdefMessage(long))
    }

    @Test
    fun tlvReaderSkipsOtherTlvsAndRefusesATruncatedMessage() {
        // lock control TLV (01), then the NDEF TLV, as on a Type 2 tag
        val data = byteArrayOf(0x01, 0x03, 0xA0.toByte(), 0x10, 0x44, 0x03, 0x02, 0x11, 0x22, 0xFE.toByte())
        assertArrayEquals(byteArrayOf(0x11, 0x22), NdefTlvReader.extractNdefMessage(data))

        assertNull(NdefTlvReader.extractNdefMessage(byteArrayOf(0x03, 0x05, 0x11, 0x22)))
    }

    @Test
    fun uriPrefixCodesExpandAsTheNfcForumTableSays() {
        fun uri(code: Int, rest: String) = NdefRecordFormatter.parseRecord(
            android.nfc.NdefRecord(android.nfc.NdefRecord.TNF_WELL_KNOWN, android.nfc.NdefRecord.RTD_URI,
                ByteArray(0), byteArrayOf(code.toByte()) + rest.toByteArray()))
        assertEquals("example.com\n", uri(0x00, "example.com"))
        assertEquals("https://www.example.com\n", uri(0x02, "example.com"))
        assertEquals("tel:+441234\n", uri(0x05, "+441234"))
        assertEquals("mailto:a@b.c\n", uri(0x06, "a@b.c"))
        assertEquals("urn:nfc:x\n", uri(0x23, "x"))
    }
}
