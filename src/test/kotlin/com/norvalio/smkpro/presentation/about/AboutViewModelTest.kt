package com.norvalio.smkpro.presentation.about

import com.norvalio.smkpro.host.LogServer
import android.content.Intent
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import app.about.ButtonEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logs.SendLogProvider
import messages.Message
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import providers.DeviceIdProvider
import providers.FilesPathProvider
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AboutViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = PreferenceDataStoreFactory.create(
        produceFile = { File(Files.createTempDirectory("about").toFile(), "s.preferences_pb") })
    private val server = LogServer()
    private val viewModel = AboutViewModel(SendLogProvider(app, store), DeviceIdProvider { "0123456789abcdef" }, FilesPathProvider(app))
    private val messages = mutableListOf<Message>()
    private val collector = CoroutineScope(Dispatchers.Main).launch { viewModel.messages.collect { messages.add(it) } }

    @After
    fun stop() {
        collector.cancel()
        server.stop()
    }

    private fun awaitMessages(count: Int) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (messages.size >= count) return
            Thread.sleep(50)
        }
    }

    @Test
    fun sevenQuickTapsOnTheVersionAskForRegistration() {
        repeat(6) { viewModel.handleQuickPress() }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.buttonState.value)
        viewModel.handleQuickPress()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ButtonEvent.ButtonClicked, viewModel.buttonState.value)
        viewModel.resetButtonState()
        assertNull(viewModel.buttonState.value)
    }

    @Test
    fun shareAndSupportMailStartTheirIntents() {
        viewModel.shareApp(app)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))

        // The screen passes its activity.
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        viewModel.launchEmailIntent(activity)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("mailto", mail.selector!!.data!!.scheme)
    }

    @Test
    fun logsAreSentToTheConfiguredServerAndWithoutOneTheErrorIsShown() {
        viewModel.sendLog(app)
        awaitMessages(2)
        assertTrue(messages[0] is Message.Info)
        assertEquals(Message.Error(app.getString(com.norvalio.smkpro.R.string.send_log_error)), messages[1])

        runBlocking { store.edit { it[SendLogProvider.KEY_LOG_SERVER] = server.url } }
        viewModel.sendLog(app)
        awaitMessages(4)
        assertEquals(Message.Success(app.getString(com.norvalio.smkpro.R.string.send_log_success)), messages[3])
        assertEquals(1, server.uploads.size)
    }
}
