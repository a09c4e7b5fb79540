package com.norvalio.smkpro.presentation.about

import android.content.Intent
import com.norvalio.smkpro.App
import com.norvalio.smkpro.activities.registration.RegistrationActivity
import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.host.waitFor
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress

/** K5: the About tab's items, from the start command's main screen; the log server is the one set in Settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class AboutScreenTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var uploads = 0

    @After
    fun stop() {
        AppHost.closeAll()
        server.stop(0)
    }

    @Test
    fun shareSevenVersionTapsAndPinGatedLogSending() {
        server.createContext("/logs") { exchange ->
            exchange.requestBody.readBytes()
            uploads++
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        runBlocking { app.dataStore.setBoardingCompleted(true) }
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        AppHost.click(activity, "Settings")
        AppHost.clickRow(activity, "Log server")
        AppHost.type(activity, "http://127.0.0.1:${server.address.port}/logs")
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
        assertEquals(0, uploads)

        AppHost.type(activity, "poi")
        AppHost.click(activity, "OK")
        waitFor { uploads == 1 }
    }
}
