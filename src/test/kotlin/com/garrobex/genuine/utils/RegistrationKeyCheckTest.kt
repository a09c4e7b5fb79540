package com.garrobex.genuine.utils

import app.registration.RegistrationCodeChecker
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationKeyCheckTest {
    private val deviceId = "0123456789abcdef"
    private val checker = RegistrationCodeChecker(Logger(), 0)

    @Test
    fun keysOfTheWrongFormAreRefused() {
        // Only 16 hex digits count, plain or as four dash-separated groups of four.
        for (key in listOf("", "1234", "0123-4567-89AB-CDE", "0123456789ABCDEF0", "0123:4567:89AB:CDEF-"))
            assertEquals(key, 0, checker.detectCodeType(deviceId, key))
    }

    @Test
    fun aWellFormedKeyThatIsNotTheDevicesIsRefusedByTheCheck() {
        assertEquals(0, checker.detectCodeType(deviceId, "0123-4567-89AB-CDEF"))
        assertEquals(0, checker.detectCodeType(deviceId, "FFFFFFFFFFFFFFFF"))
    }

    @Test
    fun theKeyedDigestIsMd5FromTheGivenChainingWords() {
        // With the standard initial words the keyed MD5 is plain MD5 (RFC 1321 test suite).
        val md5 = MD5(intArrayOf(0x67452301, -0x10325477, -0x67452302, 0x10325476))
        md5.update(shortArrayOf('a'.code.toShort(), 'b'.code.toShort(), 'c'.code.toShort()), 3)
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.digest().joinToString("") { "%02x".format(it) })
        // reset starts over from the given key: other words give another digest.
        md5.reset(intArrayOf(0, 0, 0, 0))
        md5.update(shortArrayOf('a'.code.toShort(), 'b'.code.toShort(), 'c'.code.toShort()), 3)
        assertEquals(false, md5.digest().joinToString("") { "%02x".format(it) } == "900150983cd24fb0d6963f7d28e17f72")
    }
}
