package app.nfc.scanner

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The TWN4 engine (NF4) driven by a TWN4 reader played here in its simple protocol (hex lines). */
@RunWith(RobolectricTestRunner::class)
class Twn4ChipTest {
    /** The driver (ChipHost) plus the reader: each command line gets the answer the reader would give. */
    class Reader(val answer: (String) -> String) : ChipHost {
        val chip = Twn4Chip(this, RuntimeEnvironment.getApplication())
        val jobs = mutableListOf<Pair<Int, Int>>()
        val commands = mutableListOf<String>()
        var onJob: (Int, Int) -> Unit = { _, _ -> }
        private val sent = ArrayDeque<String>()

        fun run() {
            while (sent.isNotEmpty()) chip.onNewData(answer(sent.removeFirst()).toByteArray())
        }

        override fun onSectorKeyChanged(jobId: Int, state: Int) { jobs += jobId to state; onJob(jobId, state) }
        override fun sendData(data: ByteArray, commandId: Int) {
            val line = String(data)
            assertTrue(line.endsWith("\r"))
            commands += line.trim(); sent.addLast(line.trim())
        }
        override fun logDebug(text: String) {}
        override fun logError(text: String) {}
        override fun logMessage(text: String) {}
        override fun logInfo(text: String) {}
        override fun logNotice(text: String) {}
        override fun logWarning(text: String) {}
        override fun logTrace(text: String) {}
        override fun getName() = ""
        override fun flush() {}
        override fun readByte(): Byte = 0
        override fun setConnected(status: Boolean) {}
        override fun disconnect() {}
        override fun sendUnusedCommand(unused: String, data: ByteArray, blockIndex: Int) {}
        override fun sendUnusedCommandB(unused: String, data: ByteArray, blockIndex: Int) {}
    }

    // NDEF TLV of a text record "Hi" (en), then the terminator
    private val tlv = "0309D101055402656E4869FE"

    @Test
    fun searchFindsMifareClassicAndReadsItsNdefSector() {
        val reader = Reader { cmd ->
            when {
                cmd == "050010" -> "0001802004A1B2C3"            // MIFARE, 32 ID bits
                cmd.startsWith("0B00") -> "0001"                 // login
                cmd == "0B0104" -> "0001" + tlv.padEnd(32, '0')  // block 4
                else -> "0000"
            }
        }
        reader.onJob = { job, state -> if (job == 132 && state == 1) reader.chip.disconnect() }
        reader.chip.sendResponseCode(132)
        reader.run()

        assertEquals(listOf(132 to 1, 103 to 1), reader.jobs)
        val card = reader.chip.card
        assertEquals("04A1B2C3", card.csn)
        assertTrue(card.dataHex.startsWith(tlv))
        assertEquals("0B00FFFFFFFFFFFF0001", reader.commands[1])
    }

    @Test
    fun hidProxSearchGivesPacNumberAndFacilityCode() {
        // 26-bit H10301 card: parity, facility 12, card 3456, parity
        val bits = (1 shl 25) or (12 shl 17) or (3456 shl 1) or 1
        val reader = Reader { String.format("0001491A%08X", bits) }
        reader.chip.setFacReadParams(true, 1, 8)
        reader.chip.sendResponseCode(132)
        reader.run()

        val card = reader.chip.card
        assertEquals(73, card.flags)
        assertEquals(26, card.statusCode)
        assertEquals("12", card.facilityCode)
    }

    @Test
    fun iso15693BlocksAreReadUntilTheNdefMessageIsWhole() {
        val memory = ("E1400E01" + tlv).padEnd(32, '0').chunked(8)
        val reader = Reader { cmd ->
            when {
                cmd == "050010" -> "00018240E0040150A1B2C3D4"
                cmd.startsWith("0D00") -> "000104" + memory[cmd.substring(4, 6).toInt(16)]
                else -> "0000"
            }
        }
        reader.onJob = { job, state -> if (job == 132 && state == 1) reader.chip.disconnect() }
        reader.chip.sendResponseCode(132)
        reader.run()

        assertEquals(listOf(132 to 1, 103 to 1), reader.jobs)
        assertEquals("E1400E01$tlv", reader.chip.card.dataHex)
    }

    @Test
    fun readerErrorEndsTheJobAsFailed() {
        val reader = Reader { "01" }
        reader.chip.sendResponseCode(101)
        reader.run()
        assertEquals(listOf(101 to 0), reader.jobs)
    }
}
