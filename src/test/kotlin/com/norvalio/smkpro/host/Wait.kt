package com.norvalio.smkpro.host

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [what] holds or [timeoutMs] has passed, then asserts it. */
fun waitFor(timeoutMs: Long = 20000, what: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!what() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(what())
}
