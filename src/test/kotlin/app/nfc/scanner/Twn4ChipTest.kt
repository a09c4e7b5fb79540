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
    fun userDataReadAfterAnNdefReadCoversTheSizeAsked() {
        // sector 0 names sector 1 as NDEF (AID 03E1), block 4 holds the NDEF message
        val memory = mapOf(1 to "000003E1", 4 to tlv)
        val reader = Reader { cmd ->
            when {
                cmd == "050010" -> "0001802004A1B2C3"
                cmd.startsWith("0B01") -> "0001" + (memory[cmd.substring(4).toInt(16)] ?: "").padEnd(32, '0')
                else -> "0001"
            }
        }
        reader.onJob = { job, _ -> if (job == 132) reader.chip.disconnect() else if (job == 103) reader.chip.setTagFlag(96) }
        reader.chip.sendResponseCode(132)
        reader.run()

        assertEquals(listOf(132 to 1, 103 to 1, 102 to 1), reader.jobs)
        assertEquals("0B0105", reader.commands.last())
    }

    @Test
    fun ultralightNdefWriteStartsAtPage3WithTheCapabilityContainer() {
        for (cc in listOf("E1100600", "E1101200")) {  // Ultralight, Ultralight C
            val reader = Reader { cmd ->
                when {
                    cmd == "050010" -> "0001803804A1B2C3D4E5F6"      // MIFARE, 56 ID bits: Ultralight
                    cmd == "0C0002" -> "0001C3D40000" + cc.padEnd(24, '0')  // pages 2-5
                    else -> "0001"
                }
            }
            val ndef = tlv.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            reader.onJob = { job, _ -> if (job == 132) reader.chip.writeKeyToCard(4, ndef, false) }
            reader.chip.sendResponseCode(132)
            reader.run()

            assertEquals(listOf(132 to 1, 130 to 1), reader.jobs)
            val writes = reader.commands.filter { it.startsWith("0C01") }
            assertEquals("0C0103", writes[0].take(6))
            assertEquals(cc + tlv, writes.joinToString("") { it.substring(6) })
        }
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
