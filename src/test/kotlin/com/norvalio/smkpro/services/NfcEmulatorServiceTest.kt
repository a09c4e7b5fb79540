package com.norvalio.smkpro.services

import android.content.Context
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NfcEmulatorServiceTest {
    private val select = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x07,
        0xD2.toByte(), 0x76, 0x00, 0x00, 0x85.toByte(), 0x01, 0x01, 0x00)
    private val ok = byteArrayOf(0x90.toByte(), 0x00)
    private val authKeyA = byteArrayOf(0x0B, 0x00, -1, -1, -1, -1, -1, -1, 0x00, 0x00)

    private fun service(text: String?): NfcEmulatorService {
        val service = Robolectric.setupService(NfcEmulatorService::class.java)
        if (text != null) {
            service.getSharedPreferences("ndef_data", Context.MODE_PRIVATE).edit().putString("text", text).commit()
        }
        return service
    }

    @Test
    fun readsTheSavedTextBlockByBlockAfterSelectAndAuthentication() {
        val s = service("Hello from SMK Pro, NFC!")
        assertArrayEquals(ok, s.processCommandApdu(select, null))
        assertArrayEquals(byteArrayOf(2), s.processCommandApdu(byteArrayOf(0x0B, 0x03), null))
        assertArrayEquals(ok, s.processCommandApdu(authKeyA, null))
        val first = String(s.processCommandApdu(byteArrayOf(0x0B, 0x01, 0x00), null))
        val second = String(s.processCommandApdu(byteArrayOf(0x0B, 0x01, 0x01), null))
        assertEquals("Hello from SMK Pro, NFC!", first + second)
        assertEquals("Hello from SMK P", first)
    }

    @Test
    fun readBeforeAuthenticationGetsNotFoundAndAfterItThePayload() {
        val s = service("abc")
        s.processCommandApdu(select, null)
        s.processCommandApdu(byteArrayOf(0x0B, 0x03), null)
        val read = byteArrayOf(0x00, 0xB0.toByte(), 0x00, 0x00)
        assertArrayEquals(byteArrayOf(0x6A, 0x82.toByte()), s.processCommandApdu(read, null))
        s.processCommandApdu(authKeyA, null)
        assertArrayEquals("abc".toByteArray(), s.processCommandApdu(read, null))
        s.onDeactivated(0)
        assertArrayEquals(byteArrayOf(0x6A, 0x82.toByte()), s.processCommandApdu(read, null))
    }

    @Test
    fun wrongKeyShortAuthAndOtherAidAreRefused() {
        val s = service(null)
        val wrongB = byteArrayOf(0x0B, 0x00, -1, -1, -1, -1, -1, -1, 0x01, 0x00)
        assertArrayEquals(byteArrayOf(0x63, 0x00), s.processCommandApdu(wrongB, null))
        assertArrayEquals(byteArrayOf(0x63, 0x00), s.processCommandApdu(byteArrayOf(0x0B, 0x00, 1), null))
        val keyB = byteArrayOf(0x0B, 0x00, 0xD3.toByte(), 0xF7.toByte(), 0xD3.toByte(), 0xF7.toByte(), 0xD3.toByte(), 0xF7.toByte(), 0x01, 0x01)
        assertArrayEquals(ok, s.processCommandApdu(keyB, null))
        val otherAid = select.copyOf().also { it[11] = 0x02 }
        assertArrayEquals(byteArrayOf(0x6A, 0x82.toByte()), s.processCommandApdu(otherAid, null))
        // no text saved: the default greeting is served, one block
        assertArrayEquals(byteArrayOf(1), s.processCommandApdu(byteArrayOf(0x0B, 0x03), null))
        assertEquals("Hello Reader!", String(s.processCommandApdu(byteArrayOf(0x0B, 0x01, 0x00), null)))
        assertEquals(0, s.processCommandApdu(byteArrayOf(0x0B, 0x01, 0x05), null).size)
    }
}
