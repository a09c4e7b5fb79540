package scanner

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Reader families played by the bytes their protocol sends, through ScannerHandler as the SPP service drives it. */
@RunWith(RobolectricTestRunner::class)
class ScannerDriversTest {
    class Msg(val id: Int, val param: Int, val data: Any?)

    private val sent = mutableListOf<Msg>()
    private val listener = object : ScannerListener {
        override fun onMessage(device: String?, message: Int, param: Int, param1: Int, data: Any?) {
            synchronized(sent) { sent.add(Msg(message, param, data)) }
        }
        override fun onNotify(device: String?, title: String?, data: String?) {}
    }

    private fun handler(name: String) = ScannerHandler("00:11:22:33:44:55", name, name, listener, 1,
        logging.LoggerFactory.getLogger(), RuntimeEnvironment.getApplication(), 0)

    /** what the scanner wrote to the reader (message 103), in order */
    private fun commands() = synchronized(sent) { sent.filter { it.id == 103 }.map { it.data as ByteArray } }
    private fun posted() = synchronized(sent) { sent.filter { it.id == 115 }.map { String(it.data as ByteArray) } }

    private fun feed(h: ScannerHandler, bytes: ByteArray): Boolean {
        h.storeData(ByteBuffer2(0).apply { write(bytes, 0, bytes.size) })
        return h.processBuffer()
    }

    private fun esc(s: String) = byteArrayOf(0x1B) + s.toByteArray() + byteArrayOf(0x0D)

    @Test
    fun scanfobBarcode_configuresWithEscCommandsThenParsesStxFrames() {
        val h = handler("Scanfob-2006-1234")
        assertEquals(3, h.type)
        h.startConfig()
        // every command is acknowledged with ACK; the serial number comes before it
        val replies = listOf("SN0042\u0006", "\u0006", "V1.2_SIO_\u0006", "\u0006")
        feed(h, "\u0006".toByteArray())
        for (r in replies) feed(h, r.toByteArray())
        val expected = listOf(esc("RY1BRZ1J"), esc("M"), esc("W8"), esc("Z1"), esc("]DTMD"))
        assertEquals(expected.map { it.toList() }, commands().take(5).map { it.toList() })
        assertTrue(sent.any { it.id == 109 && it.data == "SN0042" })
        assertTrue(sent.any { it.id == 156 })
        assertEquals(0, h.mode)

        // a barcode: STX data LF
        assertTrue(feed(h, byteArrayOf(0x02) + "4006381333931".toByteArray() + byteArrayOf(0x0A)))
        assertEquals("4006381333931", String(h.outputBuffer.toByteArray()))

        // no STX: the frame is dropped and the user told to set the flags
        assertFalse(feed(h, "garbage\n".toByteArray()))
        assertTrue(sent.any { it.id == 123 })

        // joined mid-packet: the tail of an earlier frame before the STX is dropped
        assertTrue(feed(h, "31\n\u0002ABC\n".toByteArray()))
        assertEquals("ABC", String(h.outputBuffer.toByteArray()))
    }

    @Test
    fun kdc200_textReplyWithOnlyItsEndMarkerEndsSetupWithoutPostingText() {
        val h = handler("KDC200[01234]")
        assertEquals(1, h.type)
        h.startConfig()
        repeat(4) { feed(h, "@".toByteArray()) }
        assertEquals(listOf("W", "bTW0", "GZSG", "M"), commands().map { String(it) })
        assertTrue(sent.any { it.id == 156 })
        assertFalse(sent.any { it.id == 109 })
    }

    /** CRC-16/MCRF4XX (poly 0x8408 reflected, init 0xFFFF), low byte first: the CF-RU510x frame check. */
    private fun withCrc(vararg b: Int): ByteArray {
        val f = ByteArray(b.size + 2) { if (it < b.size) b[it].toByte() else 0 }
        var crc = 0xFFFF
        for (i in b.indices) {
            crc = crc xor (b[i] and 0xFF)
            repeat(8) { crc = if (crc and 1 == 1) (crc ushr 1) xor 0x8408 else crc ushr 1 }
        }
        f[b.size] = (crc and 0xFF).toByte(); f[b.size + 1] = (crc ushr 8).toByte()
        return f
    }

    @Test
    fun cfru5102Uhf_framesCarryCrcAndEpcsArePostedInTheChosenFormat() {
        assertEquals(0x6F91, RfidScanner2.crc16("123456789".toByteArray(), 9))
        val h = handler("idChamp U5102")
        assertEquals(107, h.type)
        // the settings the service hands over (MSG 120): EPCs posted as ASCII
        h.applyConfig(ScannerSettings().apply { mode = ScanOptions.outputFormats[2] })
        assertArrayEquals(withCrc(0x04, 0x00, 0x21), commands()[0])           // get_reader_info
        feed(h, withCrc(0x05, 0x00, 0x21, 0x00))                               // reader info
        assertArrayEquals(withCrc(0x04, 0x00, 0x36), commands()[1])           // get_work_mode
        feed(h, withCrc(0x0B, 0x00, 0x36, 0x00, 0x00, 0x00, 0x01, 0x02, 0x03, 0x04))
        assertArrayEquals(withCrc(0x04, 0x00, 0x01), commands()[2])           // inventory

        // two EPCs in one inventory answer, each posted on its own in the chosen format
        feed(h, withCrc(0x0D, 0x00, 0x01, 0x01, 0x02, 0x03, 0x41, 0x42, 0x43, 0x02, 0x31, 0x32))
        assertEquals(listOf("ABC", "12"), posted())

        // a frame whose CRC is wrong is dropped
        val bad = withCrc(0x09, 0x00, 0x01, 0x01, 0x01, 0x02, 0x44, 0x45).also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
        feed(h, bad)
        assertEquals(2, posted().size)
    }

    @Test
    fun fs900Uhf_packetOfAnUnhandledTypeIsSkippedAndTheDataPacketAfterItPosted() {
        fun packet(vararg b: Int): ByteArray {
            val p = ByteArray(b.size) { b[it].toByte() }
            val crc = Fs900Scanner.crc16(p, p.size)
            return p + byteArrayOf((crc shr 8).toByte(), crc.toByte())
        }
        val h = handler("FS901_0042")
        assertEquals(4, h.type)
        h.updateScanSettings(ScannerSettings())                               // EPC search
        assertArrayEquals(packet(0xC0, 0x03, 0x01), commands()[0])
        feed(h, packet(0x05, 0x02) + packet(0x01, 0x12, 0, 0, 0xA1, 0xB2, 0xC3, 0xD4, *IntArray(10)))
        assertEquals(listOf("A1B2C3D4"), posted())
    }

    @Test
    fun ip30Uhf_startReadingCommandRequestsRssiBeforeTheEpc() {
        val h = handler("IP30-0042")
        assertEquals(8, h.type)
        h.applyConfig(ScannerSettings().apply { autoConnect = true })           // RSSI posted, EPC in hex
        feed(h, "OK\r\n".toByteArray())
        assertEquals("SET STARTREADING = \"READ RSSI EPCID REPORT=EVENT\"\r\n", String(commands().last()))
    }

    @Test
    fun idBlue_statusReplyGivesFirmwareAndEndsSetup() {
        val h = handler("IDBlue_0042")
        assertEquals(5, h.type)
        h.startConfig()
        assertArrayEquals(byteArrayOf(35, 0, 0, 35), commands()[0])           // getStatus
        val reply = byteArrayOf(0x1F, 0x00, 0x05, 0x00, 0x00, 0x01, 0x02, 0x0A)
        feed(h, reply + reply.reduce { a, b -> (a.toInt() xor b.toInt()).toByte() })
        assertTrue(sent.any { it.id == 111 && it.data == "01020A" })
        assertTrue(sent.any { it.id == 156 })
    }

    @Test
    fun epcPostingFormats() {
        val hex = ScanOptions.outputFormats[1]
        val ascii = ScanOptions.outputFormats[2]
        val dec = ScanOptions.outputFormats[3]
        val be = ScanOptions.byteOrders[0]
        val le = ScanOptions.byteOrders[1]
        assertEquals("A1B2C3", RfidScanner.convertEpcTidData("A1B2C3", hex, be))
        assertEquals("C3B2A1", RfidScanner.convertEpcTidData("A1B2C3", hex, le))
        assertEquals("ABC", RfidScanner.convertEpcTidData("414243", ascii, be))
        assertEquals("258", RfidScanner.convertEpcTidData("0102", dec, be))
        assertEquals("513", RfidScanner.convertEpcTidData("0102", dec, le))
    }

    @Test
    fun nf2_withBothPostingsOffPendingUserDataIsWrittenToTheTagPresented() {
        fun ccid(vararg d: Int) = byteArrayOf(0x80.toByte(), d.size.toByte(), 0, 0, 0, 0, 0, 0, 0, 0) + ByteArray(d.size) { d[it].toByte() }
        val h = handler("idChamp NF2-5011")
        assertEquals(31, h.type)
        h.updateScanSettings(ScannerSettings().apply { mode = ScanOptions.outputFormats[0] })
        h.writeTag("", "Hi", 0)
        h.onBlockRead("", byteArrayOf(0x03, 0x00, 0xFE.toByte()), 0)         // an NDEF write pending too
        feed(h, byteArrayOf(0x50, 0x03))                                      // a card arrives
        feed(h, ccid(0x3B, 0x8F, 0x80, 0x01, 0x80, 0x4F, 0x0C, 0xA0, 0, 0, 0x03, 0x06, 0x0B, 0, 0, 0, 0, 0, 0, 0x6A)) // ISO 15693
        feed(h, ccid(0x04, 0xA1, 0xB2, 0xC3, 0x90, 0x00))                     // its UID
        // the write: UPDATE BINARY of block 0 with "Hi" padded to the block size
        assertEquals("FFD600000448690000", Nf2Scanner.toHex(commands().last().let { it.copyOfRange(10, it.size) }))
    }

    @Test
    fun digiweighScale_weightLineIsCutFromTheTicket() {
        val h = handler("DIGIWEIGH Model DWP-101")
        assertEquals(10, h.type)
        h.startConfig()
        assertTrue(sent.any { it.id == 156 })
        // the ticket is printed GROSS ... then TARE/NET lines
        val ticket = "GROSS     12.50 kg\r\nTARE\r\nNET\r\n\n\n"
        assertFalse(feed(h, ticket.substring(0, 10).toByteArray()))
        assertTrue(feed(h, ticket.substring(10).toByteArray()))
        assertEquals("GROSS     12.50 kg", String(h.outputBuffer.toByteArray()))
    }

    @Test
    fun scales_weightsArePostedInKilograms() {
        val dwp102 = handler("DIGIWEIGH Model DWP-102")
        assertTrue(feed(dwp102, "GROSS   100.00 lb\r\n".toByteArray()))
        assertEquals("45.36", String(dwp102.outputBuffer.toByteArray()))
        assertTrue(feed(dwp102, "GROSS 7.25 kg\r\n".toByteArray()))
        assertEquals("7.25", String(dwp102.outputBuffer.toByteArray()))
        // Prime Scales: the 7-character header stays, the weight is right-aligned to 7 characters
        val ps101 = handler("Prime Scales Model PS-IN101")
        assertTrue(feed(ps101, "ST,GS,+  10.00lb\r".toByteArray()))
        assertEquals("ST,GS,+ 4.54kg", String(ps101.outputBuffer.toByteArray()))
    }

    @Test
    fun primeScales_lineSplitOverTwoReadsIsPostedWhole() {
        val h = handler("Prime Scales Model PS-IN101")
        assertFalse(feed(h, "ST,GS".toByteArray()))
        assertTrue(feed(h, ",+  10.00lb\r".toByteArray()))
        assertEquals("ST,GS,+ 4.54kg", String(h.outputBuffer.toByteArray()))
    }

    @Test
    fun waveTrend_tagIdWithHighBitSetIsPostedUnsigned() {
        val p = ByteArray(38)
        byteArrayOf(0x55, 0x20, 0x50, 0x01, 0x02).copyInto(p)
        byteArrayOf(0, 0, 1, 0, 0, 0, 5, 0x80.toByte(), 0, 0, 1).copyInto(p, 14) // TAC, CSC, tag ID
        p[28] = (p[8] + p[9] + (13..25).sumOf { p[it].toInt() }).toByte()
        p[37] = (1..36).fold(0) { x, i -> x xor p[i].toInt() }.toByte()
        val h = handler("WaveTrend-0001")
        assertTrue(feed(h, p))
        assertEquals("2147483649,5,256", String(h.outputBuffer.toByteArray()))
    }

    @Test
    fun restockSerial_readsSerialNumberThenCrTerminatedScans() {
        val h = handler("Restock-0001")
        assertEquals(2, h.type)
        h.startConfig()
        assertArrayEquals("ID\r".toByteArray(), commands()[0])
        feed(h, "ID00A17\r".toByteArray())
        assertTrue(sent.any { it.id == 109 && it.data == "00A17" })
        assertTrue(sent.any { it.id == 156 })
        // CR LF: the LF goes with the CR, also when it arrives at the start of the next read
        assertTrue(feed(h, "0123456789\r".toByteArray()))
        assertEquals("0123456789", String(h.outputBuffer.toByteArray()))
        assertTrue(feed(h, "\nABC\r".toByteArray()))
        assertEquals("ABC", String(h.outputBuffer.toByteArray()))
    }

    @Test
    fun blueSnapBridge_rn42SetupGoesOutStepByStep() {
        val h = handler("BlueSnapSP-1234")
        assertEquals(104, h.type)
        h.setupBlueSnap("0006664A1B2C", "1234", false, false)
        h.startConfig()
        for (reply in listOf("CMD\r", "AOK\r", "AOK\r", "AOK\r", "Reboot\r")) feed(h, reply.toByteArray())
        assertEquals(listOf("$$$", "SR,0006664A1B2C\r", "SP,1234\r", "SA,0\r", "R,1\r"), commands().map { String(it) })
        assertTrue(sent.any { it.id == 156 })
    }

    @Test
    fun gpsBridge_nmeaSentencesWithAValidChecksumGoOutAsPositions() {
        val h = handler("GPS-0042")
        assertEquals(30, h.type)
        h.startConfig()
        feed(h, "\$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n".toByteArray())
        val fixes = sent.filter { it.id == 168 }
        assertEquals(1, fixes.size)
        assertEquals("48.117300,11.516667", fixes[0].data.toString())
        // one changed character: the checksum no longer matches and nothing is reported
        feed(h, "\$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*48\r\n".toByteArray())
        assertEquals(1, sent.count { it.id == 168 })
    }
}
