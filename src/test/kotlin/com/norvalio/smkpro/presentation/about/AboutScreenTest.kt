package com.norvalio.smkpro.presentation.about

import com.norvalio.smkpro.host.LogServer
import android.content.Intent
import com.norvalio.smkpro.App
import com.norvalio.smkpro.activities.registration.RegistrationActivity
import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.host.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** K5: the About tab's items, from the start command's main screen; the log server is the one set in Settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class AboutScreenTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val server = LogServer()

    @After
    fun stop() {
        AppHost.closeAll()
        server.stop()
    }

    @Test
    fun shareSevenVersionTapsAndPinGatedLogSending() {
        runBlocking { app.dataStore.setBoardingCompleted(true) }
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        AppHost.click(activity, "Settings")
        AppHost.clickRow(activity, "Log server")
        AppHost.type(activity, server.url)
        AppHost.click(activity, "Save")
        AppHost.click(activity, "About")

        AppHost.clickRow(activity, "Share SMK Pro")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)

        repeat(7) { AppHost.clickRow(activity, "Version", rounds = 2) }
        AppHost.settle(5)
        assertEquals(RegistrationActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        AppHost.clickRow(activity, "Send logs")
        AppHost.type(activity, "1234")
        AppHost.click(activity, "OK")
        assertEquals("Invalid", ShadowToast.getTextOfLatestToast())
        assertTrue(AppHost.texts(activity).contains("Enter PIN"))
        assertEquals(0, server.uploads.size)

        AppHost.type(activity, "poi")
        AppHost.click(activity, "OK")
        waitFor { server.uploads.size == 1 }
    }
}
