package scanner.spp

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import app.config.DeviceManagerHolder
import app.config.SerialDeviceManager
import app.config.SioDevice
import app.sdm.SdmManager
import androidx.appcompat.app.AlertDialog
import nfc.tag.Ck51x7ChipTest.Card
import nfc.tag.Ck51x7ChipTest.Companion.atr
import nfc.tag.Ck51x7ChipTest.Companion.bytes
import nfc.tag.Ck51x7ChipTest.Companion.ccid
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scanner.ScanOptions

/**
 * The NFC readers from the start command: an idChamp RS4 or NF2 (their CK51x7 chip engine) connects through
 * SdmHandler.connect, its set-up goes out as CCID frames (GetSlotStatus), a card is then put in the field
 * (NotifySlotChange) and the NDEF message the engine reads from it (RS4) or its CSN (NF2) comes out as the keyboard
 * broadcast; an NF4 (its TWN4 engine) is set up and searches, NF3 and NFW (OEM200) are polled, and the CSN of the
 * card found comes out the same way.
 */
@RunWith(RobolectricTestRunner::class)
class NfcReadersTest {
    private fun tlv(ndef: ByteArray) = bytes(0x03, ndef.size) + ndef + bytes(0xFE)

    /**
     * A CK51x7 reader module (RS4, NF2) and its [card], answering each whole CCID frame once: a frame the driver sends
     * again (same sequence byte) because its real-time response timer ran out before the answer came is not answered
     * twice.
     */
    private fun ck51x7(name: String, card: Card, address: String, dataMode: String): PlayedReader {
        var answered = -1
        return PlayedReader(name, address) { pending ->
            val f = pending.toByteArray(Charsets.ISO_8859_1)
            if (f.size < 10 || f.size < 10 + f[1]) null
            else if (f[6].toInt() == answered) ""
            else {
                answered = f[6].toInt()
                val reply = when (f[0].toInt()) {
                    0x65 -> ccid(0x81, ByteArray(0)).also { it[7] = 0x02 }   // slot status: no card in the field
                    0x62 -> ccid(0x80, card.atr)
                    else -> ccid(0x80, card.answer(f.copyOfRange(10, f.size)))
                }
                String(reply, Charsets.ISO_8859_1)
            }
        }.connect {
            // stored with the user data posting chosen on the reader's settings screen
            val dev = SioDevice(name, address, "", 1, -1, false, -1)
            SerialDeviceManager.getInstance().addDevice(dev)
            DeviceManagerHolder.getInstance().savePreferencesToDeviceDB(dev.address, dev.scannerSettings.also { it.dataMode = dataMode })
        }
    }

    /**
     * Connects the reader (user data bought: the SDM's gate for posting it), checks its set-up frame, presents [card]
     * and returns what the keyboard got. Each card arrival shows the SDM's "Tag arrived" dialog on the main thread, which
     * also carries the reader's answers; Robolectric builds a JVM's first dialog in seconds (a device in
     * milliseconds), which would outlast the RS4's 2 s response timer, so one dialog is built first.
     */
    private fun read(card: Card, name: String = "idChamp RS4-LE 1234", dataMode: String = ScanOptions.outputFormatsNdef[4]): String? {
        val reader = ck51x7(name, card, "00:11:22:33:44:23", dataMode)
        assertEquals(0x65, reader.commands.first()[0].code)
        SdmManager.getInstance(RuntimeEnvironment.getApplication())!!.setPurchasedList(listOf("smkp_rfid_nfc_user_data_read_write"))
        AlertDialog.Builder(SdmManager.getInstance(RuntimeEnvironment.getApplication())!!.getContext()).setMessage("").create().show()
        reader.send(bytes(0x50, 0x03))
        return reader.keyboard(1).single()
    }

    @Test
    fun mifareClassicNdefSectorReachesTheKeyboard() {
        val data = tlv(NdefMessage(NdefRecord.createTextRecord("en", "Hello")).toByteArray()).copyOf(48)
        val memory = (0 until 3).associate { 4 + it to data.copyOfRange(16 * it, 16 * it + 16) }.toMutableMap()
        assertEquals("Hello", read(Card(atr(0x03, 0x01), 16, memory)))
    }

    @Test
    fun ultralightPagesReachTheKeyboard() {
        val data = tlv(NdefMessage(NdefRecord.createUri("https://www.example.com/a")).toByteArray()).let { it.copyOf((it.size + 3) / 4 * 4) }
        val memory = (0 until data.size / 4).associate { 4 + it to data.copyOfRange(4 * it, 4 * it + 4) }.toMutableMap()
        assertEquals("https://www.example.com/a", read(Card(atr(0x03, 0x03), 4, memory)))
    }

    @Test
    fun iso15693BlocksReachTheKeyboard() {
        val data = (bytes(0xE1, 0x40, 0x0E, 0x01) + tlv(NdefMessage(NdefRecord.createTextRecord("en", "Vicinity")).toByteArray()))
            .let { it.copyOf((it.size + 3) / 4 * 4) }
        val memory = (0 until data.size / 4).associate { it to data.copyOfRange(4 * it, 4 * it + 4) }.toMutableMap()
        assertEquals("Vicinity", read(Card(atr(0x0B, 0x00), 4, memory)))
    }

    @Test
    fun nf2PostsTheCsnOfTheCardPresented() {
        assertEquals("04A1B2C3", read(Card(atr(0x03, 0x01), 16, mutableMapOf()), "idChamp NF2-5011", ScanOptions.outputFormatsNdef[0]))
    }

    @Test
    fun nf4IsSetUpInItsHexLinesAndTheCsnOfTheCardFoundReachesTheKeyboard() {
        // the TWN4 module: hex command lines ended by CR; version, then a garbled line, then a MIFARE card found by each search
        var searches = 0
        val reader = PlayedReader("idChamp NF4 1234", "00:11:22:33:44:37") { cmd ->
            if (!cmd.endsWith("\r")) null
            else when {
                cmd.trim().startsWith("0004") -> "00" + "TWN4".toByteArray().joinToString("") { "%02X".format(it) }
                cmd.trim() == "050010" -> if (searches++ == 0) "garbled" else "0001802004A1B2C3"
                else -> "00"
            } + "\r"
        }.connect()
        // the NF4's default posting format, "PAC DEC": the card number 04A1B2C3 in decimal
        assertEquals("77705923", reader.keyboard(1).first())
        // set-up: version, the tag types searched (LF and HF masks of the enabled types), then a search
        assertEquals(listOf("0004FF", "0502FFFFFF07FF070000", "050010"), reader.commands.take(3).map { it.trim() })
    }

    /**
     * An NF3 or NFW reader (an OEM200 module) polled with its tag command; the first poll is answered with a raw-data
     * frame: 53, sequence, length (LE), flags, command 50, payload (reader, format, bit length LE, the card's bytes, one
     * more byte), checksum (all bytes sum to 0). Returns what the keyboard got first.
     */
    private fun oem200(name: String, address: String): String? {
        val frame = bytes(0x53, 0x01, 16, 0x00, 0x00, 0x50, 0x00, 0x01, 32, 0x00, 0x04, 0xA1, 0xB2, 0xC3, 0x00)
        val polled = String(bytes(0xFF, 0x53, 0, 7, 0, 0, 0x60, 0x46), Charsets.ISO_8859_1)
        var polls = 0
        return PlayedReader(name, address) { cmd ->
            if (cmd.length < polled.length) null
            else if (cmd == polled && polls++ == 0) String(frame + bytes(-frame.sum() and 0xFF), Charsets.ISO_8859_1)
            else ""
        }.connect().keyboard(1).first()
    }

    @Test
    fun nf3PollsAndTheCsnOfItsRawDataFrameReachesTheKeyboard() {
        assertEquals("04A1B2C3", oem200("idChamp NF3 1234", "00:11:22:33:44:36"))
    }

    @Test
    fun nfwPollsOnTheMainLooperAndTheCsnReachesTheKeyboard() {
        assertEquals("04A1B2C3", oem200("idChamp NFW 1234", "00:11:22:33:44:44"))
    }
}
