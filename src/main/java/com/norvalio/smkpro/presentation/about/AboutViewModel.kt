/*
 * Backs an about screen: it builds the about item groups, starts share and support-email intents,
 * uploads log files and reacts to a quick-press detector. One-off results go to the UI as Message
 * values through a Channel exposed as messages, so each is delivered to a single collector.
 * logSending and buttonState are StateFlows holding current state. Because a StateFlow ignores a
 * value equal to its current one, buttonState must go back to null through resetButtonState before
 * a later detection emits ButtonClicked again.
 */
package com.norvalio.smkpro.presentation.about

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.about.ButtonEvent
import app.about.MultiClickDetector
import com.norvalio.smkpro.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import logs.AppVersionInfo
import logs.LogFiles
import logs.SendLogProvider
import messages.Message
import providers.DeviceIdProvider
import providers.FilesPathProvider

class AboutViewModel(
    private val sendLogProvider: SendLogProvider,
    private val deviceIdProvider: DeviceIdProvider,
    private val filesPathProvider: FilesPathProvider
) : ViewModel() {
    /**
     * Channel() is rendezvous, so send suspends until the UI collects; each send is launched in
     * viewModelScope to keep the calling functions non-suspending.
     */
    private val _messages = Channel<Message>()
    val messages = _messages.receiveAsFlow()
    private val _logSending = MutableStateFlow(false)
    val logSending = _logSending.asStateFlow()
    /**
     * The callback refers to _buttonState, declared below; it runs only when the detector fires
     * from handleQuickPress, after construction has finished.
     */
    private val quickPressDetector = MultiClickDetector(
        1000L, 7, {
            viewModelScope.launch { _buttonState.value = ButtonEvent.ButtonClicked }
        }
    )
    private val _buttonState = MutableStateFlow<ButtonEvent?>(null)
    val buttonState = _buttonState.asStateFlow()

    init {
        _buttonState.value = null
    }

    /**
     * Returns three single-item groups in the order share, rate, version.
     */
    fun buildActionGroups(context: Context): List<List<AboutItem>> {
        val shareItem = AboutItem.ShareAppItem.INSTANCE
        val rateItem = AboutItem.RateAppItem.INSTANCE
        val versionItem = AboutItem.VersionItem.INSTANCE
        return listOf(
            listOf(shareItem),
            listOf(rateItem),
            listOf(versionItem)
        )
    }

    /**
     * Offers the app's store link through the system share sheet.
     */
    fun shareApp(context: Context) {
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.packageName))
        }
        val chooser = Intent.createChooser(share, context.getString(R.string.share_smk))
        // NEW_TASK lets the chooser start even when context is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    fun launchEmailIntent(context: Context) {
        val version = context.getString(R.string.app_face_version, "2.1.53")
        // The body carries the app version line and the device's Android release, followed by a
        // blank line.
        val versionName = String.format(context.getString(R.string.support_from_version), Build.VERSION.RELEASE)
        val text = "$version\n$versionName\n\n"
        val recipients = arrayOf(context.getString(R.string.app_support_email))
        val uris = "mailto:${recipients[0]}"
        // The SENDTO selector with a mailto URI limits matching apps to email clients, while the
        // SEND intent still carries recipients, subject and body.
        val selector = Intent("android.intent.action.SENDTO").setData(Uri.parse(uris))
        val email = Intent("android.intent.action.SEND").apply {
            putExtra("android.intent.extra.EMAIL", recipients)
            putExtra("android.intent.extra.SUBJECT", context.getString(R.string.support_letter_title))
            putExtra("android.intent.extra.TEXT", text)
            setSelector(selector)
        }
        
        // If no app handles the email, a chooser is tried; if that also fails, a no-email-app
        // error is sent. Any other failure sends the exception message, or "Error" when the
        // message is null.
        try {
            context.startActivity(email)
        } catch (notFound: ActivityNotFoundException) {
            try {
                val chooser = Intent.createChooser(email, context.getString(R.string.get_email_chooser_title))
                context.startActivity(chooser)
            } catch (ignored: Exception) {
                viewModelScope.launch { _messages.send(Message.Error(context.getString(R.string.base_error_no_email_app))) }
            }
        } catch (e: Exception) {
            viewModelScope.launch { _messages.send(Message.Error(e.message ?: "Error")) }
        }
    }

    fun handleQuickPress() {
        quickPressDetector.onClick()
    }

    fun resetButtonState() {
        _buttonState.value = null
    }

    fun sendLog(context: Context) {
        // Steps run in order: the info message is sent first, and because the channel is
        // rendezvous the log preparation starts only after the UI receives it. The four paths are
        // then sent with the device id and version info, and the Boolean result picks a success or
        // error message. logSending is not changed here; it changes only through
        // setLogSendingState.
        viewModelScope.launch {
            _messages.send(Message.Info(context.getString(R.string.send_log_sending)))
            LogFiles.prepare(filesPathProvider.logsDirPath())
            val deviceGuid = deviceIdProvider.getDeviceId()
            val filePath = listOf(
                filesPathProvider.appLogPath(),
                filesPathProvider.logsDirPath(),
                filesPathProvider.serviceLogPath(),
                filesPathProvider.archiveLogPath()
            )
            val type = AppVersionInfo("103", "2.1.53", 1765315680336L)
            val result = sendLogProvider.sendLogs(deviceGuid, filePath, type)
            val message = if (result) {
                Message.Success(context.getString(R.string.send_log_success))
            } else {
                Message.Error(context.getString(R.string.send_log_error))
            }
            _messages.send(message)
        }
    }

    fun setLogSendingState(isSending: Boolean) {
        _logSending.value = isSending
    }
}
