package app.config

import android.os.SystemClock
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scanner.spp.PlayedReader

/**
 * Scan modification's "collect scan data": a played reader's scans within the collect time from the first of them are
 * typed as one, joined by the chosen separator (CallbackSender -> the SDM's ScanCollector -> postReceiveData).
 */
@RunWith(RobolectricTestRunner::class)
class ScanCollectorTest {
    @Test
    fun theScansOfTheCollectTimeAreTypedAsOneJoinedByTheSeparator() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("collect_scan_data_sdm", true)
            .putInt("pref_collect_time", 3).putString("pref_separator_collect", "Comma").commit()
        val reader = PlayedReader("SPP device", "00:11:22:33:44:7A").connect(plain = true)
        val sent = SystemClock.uptimeMillis()
        reader.send("A\r")
        reader.send("B\r")
        assertEquals(listOf("A,B"), reader.keyboard(1))
        assertTrue(SystemClock.uptimeMillis() - sent >= 3000)
        // the next scan starts the next collection (scan 3 is the nag of the licence check)
        reader.send("C\r")
        reader.send("D\r")
        assertEquals(listOf("A,B", "Unlicensed SerialDeviceManager,D"), reader.keyboard(2))
    }
}
