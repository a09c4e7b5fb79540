/*
 * Implements an Android input method that types from an on-screen keyboard and also injects text
 * from outside sources: app broadcasts, NFC, camera barcode scans, a connected reader and speech
 * recognition. Key presses from the view go to onKey, which switches layouts through keyboardMode
 * and rebuilds the KeyboardLayout. All outside strings go to postData2, which a Mutex serializes
 * and which wraps each item in the stored prefix, postfix and post action. onStartInput records
 * the field's class and action, builds the matching layout and captures the input connection that
 * postData2 prefers, and postData2 clears that capture when it finishes. onCreate starts the
 * reader and the preference collectors and registers the receivers that onDestroy unregisters
 * before asking ServiceRestartReceiver for a restart.
 */
package com.norvalio.smkpro.services

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.icu.text.BreakIterator
import android.icu.util.ULocale
import android.inputmethodservice.Keyboard
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InlineSuggestionsRequest
import android.view.inputmethod.InlineSuggestionsResponse
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import android.widget.inline.InlinePresentationSpec
import androidx.autofill.inline.UiVersions
import androidx.autofill.inline.common.ImageViewStyle
import androidx.autofill.inline.common.TextViewStyle
import androidx.autofill.inline.common.ViewStyle
import androidx.autofill.inline.v1.InlineSuggestionUi
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import iap.store.IapDataStoreRepository as IapDataStore
import com.norvalio.smkpro.App
import com.norvalio.smkpro.R
import com.norvalio.smkpro.activities.SelectLanguageActivity
import com.norvalio.smkpro.activities.TransparentActivity
import com.norvalio.smkpro.nfc.NFCActivity
import com.norvalio.smkpro.views.MyKeyboardView
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import databinding.InputViewBinding
import extensions.applyColorFilter
import extensions.getAccentColor
import extensions.getSharedPrefs
import extensions.getTextColor
import helpers.isNougatPlus
import helpers.runInBackground
import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber
import app.keyboard.HexUtils
import app.keyboard.ScanHistorySaver
import java.text.SimpleDateFormat
import java.util.Date
import models.ScanHistory
import app.keyboard.KeyboardLayout as MyKeyboard
import app.keyboard.ShiftState
import keyboards.getShortcuts
import listeners.OnKeyboardActionListener
import app.pref.DataStoreRepository as PreferencesDataStore
import app.sdm.SdmManager as ReaderConnector
import app.config.ErrorMessages.describe as getErrorDescription
import theme.getKeyBackgroundColor
import utils.getPostActionName
import utils.toast

@SuppressLint("LogNotTimber")
class SmkProKeyboardIME : BaseKeyboardService(), OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {
    companion object {
        /**
         * Returns true only when the system's default input method is enabled and its id matches
         * this service's component id. A null context, an empty enabled list or any other default
         * gives false. The secure setting is read again for each enabled entry, so a default that
         * changes during the loop is compared at its newest value.
         */
        fun isEnabledAsDefault(context: Context?): Boolean {
            if (context != null) {
                val inputMethodManager =
                    context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                val enabledInputMethodsList = inputMethodManager.enabledInputMethodList
                if (enabledInputMethodsList.isNotEmpty()) {
                    for (it in enabledInputMethodsList) {
                        if (it.getId() == Settings.Secure.getString(
                                context.contentResolver,
                                Settings.Secure.DEFAULT_INPUT_METHOD
                            )
                        )
                            if (it.getId() == "com.norvalio.smkpro/.services.SmkProKeyboardIME")
                                return true
                    }
                }
            }
            return false
        }

        /**
         * ServiceRestartReceiver restarts the keyboard service only while it is the default input method.
         */
        fun shouldRestartService(context: Context?): Boolean = isEnabledAsDefault(context)
    }

    /**
     * The layout currently shown. It is replaced, not changed in place, on every mode or language
     * switch and on each new field, and each time it must also be handed to keyboardView.
     */
    private var keyboard: MyKeyboard? = null
    private var keyboardView: MyKeyboardView? = null
    /**
     * Time of the last Shift tap in letters mode. onKey sets it to 0 for any other key, so Shift,
     * then a letter, then Shift never counts as a double tap.
     */
    private var lastShiftTapTime: Long = 0
    private var needsKeyboardRefresh = false
    private var breakIterator: BreakIterator? = null
    var readerManager: ReaderConnector? = null
    private var intentFilter: IntentFilter? = null
    /**
     * The connection captured in onStartInput. The key senders and postData2 prefer it over
     * currentInputConnection, and postData2 sets it back to null when it is done.
     */
    private var overrideInputConnection: InputConnection? = null

    private lateinit var binding: InputViewBinding

    private var speechRecognizer: SpeechRecognizer? = null

    @Inject
    lateinit var prefDataStore: PreferencesDataStore

    @Inject
    lateinit var iapDataStore: IapDataStore

    private val MODE_LETTERS = 0
    private var waitingForCameraResponse = false
    /**
     * Owns the preference, purchase and registration collectors and the language switch. onDestroy
     * cancels it.
     */
    private val coroutineScope = CoroutineScope(Job())
    /**
     * Holds posts that overlap, from several broadcasts or scans, in line so that their characters
     * and post actions don't interleave in the field.
     */
    private val mutex = Mutex()
    /**
     * Two Shift taps less than this many milliseconds apart turn on the permanent shift state.
     */
    private var shiftTapWindowMs: Int = 500 // milliseconds
    private val MODE_SHIFT = 1
    private val MODE_CAPS = 2
    private val MODE_NUMBERS = 3
    private val MODE_SYMBOLS = 4
    private var pendingCameraText: String = ""
    private var keyboardMode: Int = MODE_LETTERS
    /**
     * Holds the class bits of the field's inputType, which createKeyboardForMode maps to a layout.
     * It starts at 1, the text class, so the letters layout is used before any field has started.
     */
    private var inputTypeClass: Int = 1
    /**
     * Holds the action bits plus the no-enter-action flag from imeOptions. Every KeyboardLayout
     * built here receives it.
     */
    private var imeActionType: Int = 1

    private val keyboardReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // An intent with no action is ignored. Unknown actions fall through the when and
                // do nothing.
                val action = intent.action ?: return
                when (action) {
                    "com.norvalio.smkpro.action.IME_BROADCAST_TOGGLE_KEYBOARD" -> {
                        Timber.i("ACTION_IME_BROADCAST_TOGGLE_KEYBOARD")
                        toggleKeyboard()
                    }
                    "com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PREFERENCES_CHANGED" -> {
                        refreshSettings()
                    }
                    "com.norvalio.smkpro.action.IME_BROADCAST_SEND_KEY" -> {
                        // extras!! makes an intent on this action without extras throw instead of
                        // being skipped.
                        val key = intent.extras!!.getChar("com.norvalio.smkpro.action.EVENT_KEY_EXTRA")
                        Timber.i("ACTION_IME_BROADCAST_SEND_KEY: $key")
                        // This check only decides whether to send. sendKey picks its own
                        // connection, the override first and then the current one.
                        val ic = getCurrentConnection() ?: currentInputConnection
                        if (ic != null) {
                            sendKey(key.code)
                        }
                    }
                    "com.norvalio.smkpro.action.IME_BROADCAST_CAMERA",
                    "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" -> {
                        val text = intent.extras!!.getString("com.norvalio.smkpro.action.EVENT_KEY_EXTRA")
                        val fromCamera = intent.extras!!.getBoolean("com.norvalio.smkpro.action.EVENT_CAMERA_EXTRA")
                        val logger = Timber
                        logger.i(
                            "SoftKeyboard.sAction[%s]: %s [mWaitForCameraResponse:%B, fromCamera:%B]\n",
                            action,
                            text,
                            waitingForCameraResponse,
                            fromCamera,
                        )
                        logger.i("ACTION: $action: $text")
                        // Both branches post the text in the same way. When fromCamera and
                        // waitingForCameraResponse are both set, the text is also kept in
                        // pendingCameraText and the wait ends. A null text posts nothing.
                        if (fromCamera && waitingForCameraResponse) {
                            logger.i("data from camera\n")
                            pendingCameraText = text.toString()
                            waitingForCameraResponse = false
                            if (text != null) {
                                // Each post runs in a fresh scope that is separate from
                                // coroutineScope, so cancelling coroutineScope in onDestroy does
                                // not stop a post already under way. The mutex in postData2 still
                                // orders the posts.
                                CoroutineScope(Job()).launch {
                                    postData2(listOf(text))
                                }
                            }
                        } else if (text != null) {
                            CoroutineScope(Job()).launch {
                                postData2(listOf(text))
                            }
                        }
                    }
                    "com.norvalio.smkpro.action.ACTION_NFC_SCAN" -> {
                        Log.d("NFCScan", "")
                        val logger = Timber
                        logger.i("SoftKeyboard.NFC scan")
                        // Every string in the array becomes one posted item, in array order, each
                        // with its own prefix, postfix and post action. A null or empty array
                        // posts nothing.
                        val data = intent.getStringArrayExtra("com.norvalio.smkpro.action.EVENT_NFC_KEY_EXTRA")
                        Log.d("NFCScan", "scanArray $data")
                        if (data != null && data.isNotEmpty()) {
                            logger.i("SoftKeyboard.NFC scan: $data\n")
                            CoroutineScope(Job()).launch {
                                postData2(data.toList())
                            }
                        }
                    }
                    "com.norvalio.smkpro.action.SETTINGS" -> {
                        Timber.i("ACTION_IME_BROADCAST_SETTINGS")
                        openSettings()
                    }
                    "com.norvalio.smkpro.action.IME_BROADCAST_STARTED" -> {
                        Timber.i("com.norvalio.smkpro.action.IME_BROADCAST_STARTED")
                    }
                    "com.norvalio.smkpro.action.IME_BROADCAST_STOPPED" -> {
                        Timber.i("com.norvalio.smkpro.action.IME_BROADCAST_STOPPED")
                    }
                }
            }
        }

    private var speechLanguage: String = "en-US"

    private val speechListener =
        object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                // Only the first two letters of the stored tag become the locale, so "de-DE" gives
                // Locale("de").
                val loc = Locale(getSpeechLanguage().take(2))
                keyboardView?.onVoiceRecognitionReady(true, loc)
            }

            override fun onBeginningOfSpeech() = Unit

            override fun onRmsChanged(p0: Float) = Unit

            override fun onBufferReceived(p0: ByteArray?) = Unit

            override fun onEndOfSpeech() = Unit

            // Any recognizer error only clears the view's active state. Nothing is committed and
            // nothing is retried.
            override fun onError(error: Int) {
                keyboardView?.setVoiceRecognitionActive(false)
            }

            override fun onResults(results: Bundle?) {
                val matches =
                    results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                // startVoiceRecognition asks for at most one result, so the first match is the
                // only one committed. It goes to currentInputConnection directly, not to the
                // override connection.
                if (matches != null && matches.isNotEmpty()) {
                    val recognizedText = matches[0]
                    val ic = currentInputConnection
                    ic?.commitText(recognizedText, 1)
                }
                keyboardView?.setVoiceRecognitionActive(false)
            }

            override fun onPartialResults(partialResults: Bundle?) = Unit

            override fun onEvent(
                eventType: Int,
                params: Bundle?,
            ) = Unit
        }

    private val permissionReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                // A result with permission_granted set to true starts recognition again. A missing
                // or false extra sends the user to this app's system settings page.
                if (intent?.getBooleanExtra("permission_granted", false) == true) {
                    onStartVoiceRecognition()
                    return
                }
                openAppPermissionSettings()
            }
        }

    @SuppressLint("RestrictedApi", "UseCompatLoadingForDrawables")
    private fun buildInlineSuggestionStyle(): Bundle {
        val stylesBuilder = UiVersions.newStylesBuilder()

        // The padding dimensions are read once and used both for the chip background and for the
        // view style's padding.
        val tileVerticalPadding = resources.getDimensionPixelSize(2131166045)

        val tileHorizontalPadding = resources.getDimensionPixelSize(2131165266)

        // Converts the pixel dimension to scaled pixels, which TextViewStyle.setTextSize expects.
        // For example, 42 px with a scaled density of 2.625 gives 16.
        val fontSize = resources.getDimension(2131165380) /
                resources.displayMetrics.scaledDensity

        val chipDrawable =
            resources.getDrawable(2131230876, theme) as RippleDrawable
        // The ripple's layer holds a LayerDrawable with two layers that are tinted separately: the
        // chip body gets the key background color and the second layer gets the accent color.
        val chipBackgroundLayer =
            chipDrawable.findDrawableByLayerId(2131362030) as LayerDrawable
        // Set the color for chip
        val chipBackground = chipBackgroundLayer.findDrawableByLayerId(2131362032)
        chipBackground.applyColorFilter(getKeyBackgroundColor())
        // Set the color for the accent layer
        val accentTag = chipBackgroundLayer.findDrawableByLayerId(2131362031)
        accentTag.applyColorFilter(getAccentColor())
        // Render the chip background to a bitmap
        val chipBitmap =
            chipDrawable.toBitmap(
                resources.getDimensionPixelSize(2131166057),
                resources.getDimensionPixelSize(2131165380) + tileVerticalPadding * 2,
            )
        // Convert the Bitmap to an Icon
        val chipIcon = bitmapToIcon(chipBitmap)
        val chipViewStyle =
            ViewStyle.Builder().setBackground(chipIcon)
                .setPadding(
                    tileHorizontalPadding,
                    tileVerticalPadding,
                    tileHorizontalPadding,
                    tileVerticalPadding,
                ).build()
        // One empty image style is shared by all icon slots, so they take no custom styling.
        val emptyIcon = ImageViewStyle.Builder().build()
        // Build the Style itself
        val chipStyle =
            InlineSuggestionUi.newStyleBuilder()
                .setChipStyle(chipViewStyle)
                .setSingleIconChipStyle(chipViewStyle)
                .setStartIconStyle(emptyIcon)
                .setEndIconStyle(emptyIcon)
                .setSingleIconChipIconStyle(emptyIcon)
                .setTitleStyle(
                    TextViewStyle.Builder()
                        .setPadding(0, 0, tileHorizontalPadding, 0)
                        .setTextColor(getTextColor())
                        .setTextSize(fontSize)
                        .build(),
                ).setSubtitleStyle(
                    TextViewStyle.Builder()
                        .setTextColor(getTextColor())
                        .setTextSize(fontSize)
                        .build(),
                )
                .build()
        // Only this single v1 style goes into the bundle that the inline presentation spec
        // carries.
        stylesBuilder.addStyle(chipStyle)
        return stylesBuilder.build()
    }

    private fun hasRecordAudioPermission(): Boolean {
        // Returns false when a request is started, so the caller skips this attempt. A later try
        // comes only from permissionReceiver.
        return when {
            // Case 1: Permission already granted
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED -> true

            // Case 2: Must request permission
            else -> {
                // Launch permission request activity
                val intent =
                    Intent(this, PermissionRequestActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                startActivity(intent)
                false
            }
        }
    }

    private fun createKeyboardForMode(): MyKeyboard {
        // Each branch also sets keyboardMode, so the mode and the layout chosen here always match.
        // For example, a phone field gives MODE_SYMBOLS and a datetime field gives MODE_SHIFT. Any
        // other class, text included, gives the letters layout for the current language.
        val resId =
            when (inputTypeClass) {
                InputType.TYPE_CLASS_NUMBER -> {
                    keyboardMode = MODE_NUMBERS
                    2132148249
                }

                InputType.TYPE_CLASS_PHONE -> {
                    keyboardMode = MODE_SYMBOLS
                    2132148250
                }

                InputType.TYPE_CLASS_DATETIME -> {
                    keyboardMode = MODE_SHIFT
                    2132148251
                }

                else -> {
                    keyboardMode = MODE_LETTERS
                    getKeyboardLayoutRes()
                }
            }
        // The height and key preview values are passed as lambdas, so the layout reads the current
        // preference value each time it asks, not the value present when it was built.
        return MyKeyboard(
            this,
            resId,
            imeActionType,
            { prefDataStore.getCurrentPreference().value.keyboardHeight },
            { prefDataStore.getCurrentPreference().value.showKeyPreview },
        )
    }

    /** A service starts no settings screen directly: TransparentActivity asks, and its Yes opens SettingsActivity. */
    private fun openSettings() {
        startActivity(Intent(this, TransparentActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun getImeActionId(): Int {
        // With IME_FLAG_NO_ENTER_ACTION set, the enter key reports no action at all. Otherwise
        // only the action bits of imeOptions are kept.
        return if ((currentInputEditorInfo.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            EditorInfo.IME_ACTION_NONE
        } else {
            currentInputEditorInfo.imeOptions and EditorInfo.IME_MASK_ACTION
        }
    }

    /**
     * Returns the language value that follows the current one in the preference list, not a
     * position in it. With list [0, 2, 3], current 2 gives 3 and current 3, the last, wraps to 0.
     * An empty list gives 0. A current value not in the list has indexOf -1, so entry 0 is
     * returned.
     */
    fun getNextLanguage(): Int {
        val currentLanguage = (application as App).keyboardLanguage.value
        val langIndex = if (currentLanguage == prefDataStore.getCurrentPreference().value.languages.lastOrNull()) {
            prefDataStore.getCurrentPreference().value.languages.first()
        } else {
            if (prefDataStore.getCurrentPreference().value.languages.isEmpty()) {
                0
            } else {
                val currentLangIndex = prefDataStore.getCurrentPreference().value.languages.indexOf(currentLanguage)
                prefDataStore.getCurrentPreference().value.languages[currentLangIndex + 1]
            }
        }
        Timber.tag("KeyboardL").d("getNextLanguage  $langIndex")
        return langIndex
    }

    private fun handleLanguageSwitch() {
        Timber.tag("KeyboardL").d("handleLanguageSwitch ")
        // With a single configured language there is nothing to switch to, so only a toast is
        // shown. An empty list does not stop here.
        if (prefDataStore.getCurrentPreference().value.languages.size == 1) {
            toast(getString(R.string.msg_single_code_language), Toast.LENGTH_LONG)
            return
        }
        // join() makes reloadKeyboard read the new keyboardLanguage, because the layout is chosen from
        // it.
        coroutineScope.launch(Dispatchers.Main) {
            // Switch to the next language, then rebuild the keyboard
            launch {
                (application as App).setKeyboardLanguage(getNextLanguage())
            }.join()
            reloadKeyboard()
        }
    }

    /**
     * Sends only the press half. A sendKeyUp with the same code must follow, as the Alt+K post
     * action does.
     */
    private fun sendKeyDown(keyCode: Int) {
        Timber.i("keyDown: $keyCode")
        val ic = overrideInputConnection ?: currentInputConnection
        ic?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    }

    private fun sendKeyDownUp(keyCode: Int) {
        val logger = Timber
        logger.i("keyDownUp: $keyCode")
        // Prefers the connection captured at onStartInput, so posts that start from broadcasts
        // reach the field that was active when input began.
        var ic = overrideInputConnection
        if (ic == null) {
            logger.i("keyDownUp  1: $keyCode")
            ic = currentInputConnection
        }
        if (ic != null) {
            logger.i("keyDownUp 2: $keyCode")
            // The down and up events are sent back to back without a delay, so the field sees one
            // complete key press.
            ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        }
    }

    private fun sendKeyUp(keyCode: Int) {
        Timber.i("keyUp: $keyCode")
        val ic = overrideInputConnection ?: currentInputConnection
        ic?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    /** The keyboard built again from the stored settings (height, number row, trigger scan), as at start, and redrawn. */
    private fun refreshSettings() {
        reloadKeyboard()
        keyboardView?.reloadSettings()
    }

    /**
     * The target is counted from selectionStart of the extracted text. At position 0, moving back
     * gives -1, which is passed to setSelection unchanged. An existing selection collapses to one
     * point beside its start.
     */
    private fun moveCursor(forward: Boolean) {
        val ic = currentInputConnection
        // Without a connection or extracted text the cursor stays where it is.
        val et = ic?.getExtractedText(ExtractedTextRequest(), 0) ?: return
        val currentPos = et.selectionStart
        val newPos =
            if (forward) {
                currentPos + 1
            } else {
                currentPos - 1
            }
        currentInputConnection?.setSelection(newPos, newPos)
    }

    /**
     * If the prefix contains "0x" anywhere, the whole prefix is read as space-separated hex key
     * codes and sent as key events, not text. For example, "0x42 0x3D" sends key codes 66 (Enter)
     * and 61 (Tab). Tokens without "0x" are still parsed as hex. A non-hex token, including an
     * empty one from doubled spaces, is skipped.
     */
    private fun sendPrefixedText(ic: InputConnection) {
        val finalPrefix = prefDataStore.getCurrentPreference().value.postCmdBeforePostingData

        if (finalPrefix.isNotEmpty()) {
            Timber.tag("postdata").d("Post prefix: $finalPrefix")
            if (finalPrefix.contains("0x")) {
                // The prefix is a space separated list of hex key codes
                val keyCodes =
                    finalPrefix
                        .split(Regex(" "))
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()

                // Each token has "0x" removed and is read as base 16, so "0x1F" and "1F" both send
                // 31.
                for (s in keyCodes) {
                    val charCode = s.replace("0x", "").toIntOrNull(16) ?: continue
                    ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, charCode))
                    ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, charCode))
                }
                // The hex path returns here, so a hex prefix is never also committed as text.
                return
            }
            // A prefix without "0x" is committed once, as plain text, in front of each posted
            // item.
            ic.commitText(finalPrefix, 1)
        }
    }

    private fun handleActionKey() {
        val logger = Timber
        logger.i("action key captured\n")

        val tmp = prefDataStore.getCurrentPreference().value

        // The branches are checked in order. A set triggerScan with a command sends the command to
        // the reader, a cleared triggerScan starts a reader scan, and a set triggerScan without a
        // command only shows an error toast.
        when {
            (tmp.triggerScan && tmp.actionCommand.isNotEmpty()) -> {
                sendReaderCommand(tmp.actionCommand, tmp.cmdDataHex)
            }
            !tmp.triggerScan -> {
                triggerReaderScan()
            }
            (tmp.actionCommand.isEmpty()) -> {
                logger.i("Show alert view")
                toast(getString(R.string.txt_cloudUrl_error), Toast.LENGTH_LONG)
            }
        }
    }

    private fun handleBarcodeScan(scannedData: String) {
        Timber.i("Scanned(ML Kit Barcode scanner): $scannedData")
        CoroutineScope(Job()).launch {
            postData2(listOf(scannedData))
        }
    }

    private fun sendReaderCommand(
        commandText: String,
        isHex: Boolean,
    ) {
        val logger = Timber
        logger.i("start commandToReader\n")
        logger.i("sendCommand[hex:%B] - (%s)\n", isHex, commandText)

        val data =
            if (isHex) {
                // The spaces are removed first, then an odd count of hex digits gets a leading
                // zero: "A BC" becomes "0ABC", which is two bytes.
                val isEven = commandText.replace(" ", "").length % 2 == 0
                val hexNoSpace = commandText.replace(" ", "")
                val finalHex =
                    if (isEven) hexNoSpace else "0$hexNoSpace"
                // Input that is not valid hex gives null data, and then nothing is sent and no
                // toast is shown.
                if (HexUtils.INSTANCE.isValidHex(finalHex)) {
                    HexUtils.INSTANCE.hexToBytes(finalHex)
                } else {
                    null
                }
            } else {
                // The non-hex path sends the UTF-8 bytes of the text as is.
                commandText.toByteArray()
            }

        if (data != null) {
            // getInstance must return a reader connector here. A null makes the !! throw.
            val connector = ReaderConnector.getInstance(this)!!
            val errorCode = connector.sendBytes(data)
            // Any nonzero code counts as a failure and is shown to the user with its description.
            if (errorCode != 0) {
                val errorDescription = getErrorDescription(errorCode)
                logger.i("doSendCommand error: $errorDescription\n")
                toast("SendCommand error: $errorDescription", Toast.LENGTH_LONG)
            }
        }
    }

    private fun sendKey(keyCode: Int) {
        Timber.i("sendKey: '$keyCode'")
        Log.d("sendKey", "sendKey: '$keyCode'")

        when (keyCode) {
            // The value 4 is sent as a Back key press, and a newline character is sent as an Enter
            // key press.
            4 -> {
                sendKeyDownUp(KeyEvent.KEYCODE_BACK)
            }
            '\n'.code -> {
                sendKeyDownUp(KeyEvent.KEYCODE_ENTER)
            }
            in '0'.code..'9'.code -> {
                // Map digit characters to KEYCODE_0..KEYCODE_9
                sendKeyDownUp(keyCode - '0'.code + KeyEvent.KEYCODE_0)
            }
            else -> {
                // For regular characters, use commitText
                val ic = overrideInputConnection ?: currentInputConnection
                // Every other value is committed as the single UTF-16 character it encodes.
                ic?.commitText(keyCode.toChar().toString(), 1)
            }
        }
    }

    private fun triggerReaderScan() {
        val logger = Timber
        logger.i("sendScanCommand\n")
        val connector = ReaderConnector.getInstance(this)!!
        // A nonzero result is logged with its description, but the toast always shows the same
        // message, whatever the code.
        val errorCode = connector.sendScanCommand()
        if (errorCode != 0) {
            logger.i("doSendScanCommand error: ${getErrorDescription(errorCode)}\n")
            toast(getString(R.string.msg_enable_trigger_button), Toast.LENGTH_LONG)
        }
    }

    private fun openAppPermissionSettings() {
        val message = "Permission required. Please enable it in the app settings."
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun startVoiceRecognition(selectedLanguage: String) {
        // The recognizer is created once, on first use, and reused. onDestroy releases it.
        if (speechRecognizer == null) {
            speechRecognizer =
                SpeechRecognizer.createSpeechRecognizer(this)
            speechRecognizer?.setRecognitionListener(speechListener)
        }
        val recognizerIntent =
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
                )
                putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now")
                // The language the user will speak in
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, selectedLanguage)
                // The number of recognition results to return
                putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            }
        // The recognizer is set up before the permission check, so a denied request leaves it
        // created but idle.
        if (hasRecordAudioPermission()) {
            speechRecognizer?.startListening(recognizerIntent)
        }
    }

    private fun bitmapToIcon(bitmap: Bitmap): Icon {
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        val bytes =
            ByteArrayOutputStream().let { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.toByteArray()
            }
        // The bitmap is recycled once it is encoded, so callers must not use it after this call.
        bitmap.recycle()
        return Icon.createWithData(bytes, 0, bytes.size)
    }

    private fun toggleKeyboard() {
        Timber.i("toggleKeyboard")
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED makes the toggle show the input view even when it was not requested
        // explicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun updateShiftState() {
        // A permanent shift is left alone. Otherwise, letters mode follows the editor's caps mode:
        // when the cursor position calls for a capital, one shifted character is set, and every
        // other case turns shift off. The keys are redrawn in both cases.
        if (keyboard?.getShiftState() != ShiftState.ON_PERMANENT) {
            if (keyboardMode == MODE_LETTERS) {
                val ei = currentInputEditorInfo
                // TYPE_NULL fields, and a missing EditorInfo, skip the caps query and fall through
                // to shift off.
                if (ei != null && ei.inputType != InputType.TYPE_NULL &&
                    currentInputConnection.getCursorCapsMode(ei.inputType) != 0
                ) {
                    keyboard?.updateShiftState(ShiftState.ON_ONE_CHAR)
                    keyboardView?.invalidateAllKeys()
                    return
                }
            }
            keyboard?.updateShiftState(ShiftState.OFF)
            keyboardView?.invalidateAllKeys()
        }
    }

    suspend fun checkRegistration(): Int {
        // Without a reader the registration type is 0. Otherwise the value that close returns for
        // the stored registration key becomes the type. The type is saved to preferences and
        // returned in both cases.
        val reader = ReaderConnector.getSdm()

        val tmpLicType =
            if (reader == null) {
                0
            } else {
                val email = prefDataStore.getRegKeyFlow().first()
                reader.close(email)
            }
        prefDataStore.setRegistrationType(tmpLicType)
        Timber.i("***** license type: %d *****\n", tmpLicType)
        return tmpLicType
    }

    /**
     * Maps keyboardLanguage to a letter layout. Values 0 or above 6 fall back to English.
     * onStartVoiceRecognition uses the same numbering for speech locales, so the two must change
     * together.
     */
    fun getKeyboardLayoutRes(): Int {
        val currentLanguage = (application as App).keyboardLanguage.value.toString()
        Timber.tag("KeyboardL").d("getKeyboardLayoutXML $currentLanguage")
        return when ((application as App).keyboardLanguage.value) {
            1 -> R.xml.keys_spanish
            2 -> R.xml.keys_german
            3 -> R.xml.keys_french
            4 -> R.xml.keys_ukrain
            5 -> R.xml.keys_russian
            6 -> R.xml.keys_hebrew
            else -> R.xml.keys_english
        }
    }

    fun getCurrentConnection(): InputConnection? = overrideInputConnection

    fun getSpeechLanguage(): String = speechLanguage

    /**
     * Does nothing until a layout and a connection exist. Mode keys rebuild the layout, special
     * negative codes run actions, and every other code is typed as a character, with shortcut
     * expansion when shortcuts exist.
     */
    override fun onKey(primaryCode: Int) {
        val ic = currentInputConnection
        val currentKeyboard = keyboard
        if (currentKeyboard == null || ic == null) return

        if (primaryCode != Keyboard.KEYCODE_SHIFT) {
            lastShiftTapTime = 0L
        }
        // This resource id is the one createKeyboardForMode uses for datetime fields. Branches
        // that don't pick another id build their layout from it.
        var keyboardResId = 2132148251
        when (primaryCode) {
            -33 -> {
                // Toggles between the numbers layout and the MODE_SHIFT layout.
                if (keyboardMode == MODE_NUMBERS) {
                    keyboardMode = MODE_SHIFT
                } else {
                    keyboardMode = MODE_NUMBERS
                    keyboardResId = 2132148249
                }
                keyboard = MyKeyboard(
                    this,
                    keyboardResId,
                    imeActionType,
                    { prefDataStore.getCurrentPreference().value.keyboardHeight },
                    { prefDataStore.getCurrentPreference().value.showKeyPreview },
                )
                keyboardView!!.setKeyboard(keyboard!!)
            }

            Keyboard.KEYCODE_MODE_CHANGE -> {
                // From letters this goes to the MODE_SHIFT layout. From any other mode it returns
                // to the letters layout of the current language.
                if (keyboardMode == MODE_LETTERS) {
                    keyboardMode = MODE_SHIFT
                } else {
                    keyboardMode = MODE_LETTERS
                    keyboardResId = getKeyboardLayoutRes()
                }
                keyboard = MyKeyboard(
                    this,
                    keyboardResId,
                    imeActionType,
                    { prefDataStore.getCurrentPreference().value.keyboardHeight },
                    { prefDataStore.getCurrentPreference().value.showKeyPreview },
                )
                keyboardView!!.setKeyboard(keyboard!!)
            }

            Keyboard.KEYCODE_SHIFT -> {
                if (keyboardMode == MODE_LETTERS) {
                    // The order matters: a permanent shift always turns off first. Then a tap
                    // within shiftTapWindowMs of the last one locks shift, and otherwise the
                    // one-character shift toggles. For example, taps at 1000 ms and 1300 ms are
                    // 300 apart, under 500, so the second tap locks shift.
                    if (currentKeyboard.getShiftState() == ShiftState.ON_PERMANENT) {
                        keyboard!!.setShiftState(ShiftState.OFF)
                    } else if (System.currentTimeMillis() - lastShiftTapTime < shiftTapWindowMs) {
                        keyboard!!.setShiftState(ShiftState.ON_PERMANENT)
                    } else {
                        if (keyboard!!.getShiftState() == ShiftState.ON_ONE_CHAR) {
                            keyboard!!.setShiftState(ShiftState.OFF)
                        } else if (keyboard!!.getShiftState() == ShiftState.OFF) {
                            keyboard!!.setShiftState(ShiftState.ON_ONE_CHAR)
                        }
                    }
                    lastShiftTapTime = System.currentTimeMillis()
                } else {
                    // Outside letters mode, Shift swaps between the MODE_SHIFT and MODE_CAPS
                    // layouts and builds a new layout each time.
                    if (keyboardMode == MODE_SHIFT) {
                        keyboardMode = MODE_CAPS
                        keyboardResId = 2132148252
                    } else {
                        keyboardMode = MODE_SHIFT
                    }
                    keyboard = MyKeyboard(
                        this,
                        keyboardResId,
                        imeActionType,
                        { prefDataStore.getCurrentPreference().value.keyboardHeight },
                        { prefDataStore.getCurrentPreference().value.showKeyPreview },
                    )
                    keyboardView!!.setKeyboard(keyboard!!)
                }
                keyboardView!!.invalidateAllKeys()
            }

            -9 -> {
                // This code is sent as a comma key event, not committed as text.
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA))
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_COMMA))
            }

            -8 -> {
                onSend()
            }

            -7 -> {
                onCameraScan()
            }

            -6 -> {
                handleLanguageSwitch()
            }

            Keyboard.KEYCODE_DELETE -> {
                val selectedText = ic.getSelectedText(0)
                // In numbers mode with nothing selected, the calling thread is blocked for 100 ms
                // before the deletion.
                if (keyboardMode == MODE_NUMBERS && (selectedText == null || selectedText.isEmpty())) {
                    Timber.i("Wait when KEYCODE_DELETE in KEYBOARD_NUMBERS mode")
                    SystemClock.sleep(100)
                }
                // Without a selection, one character before the cursor is deleted. With a
                // selection, committing an empty string replaces it.
                if (TextUtils.isEmpty(selectedText)) {
                    ic.deleteSurroundingText(1, 0)
                } else {
                    ic.commitText("", 1)
                }
            }

            Keyboard.KEYCODE_DONE -> {
                val imeOptionsActionId = getImeActionId()

                // This switch reads the raw action bits, while getImeActionId also honours the
                // no-enter-action flag. For send, next and done, a multi-line field gets a newline
                // and any other field gets the action from getImeActionId.
                when (currentInputEditorInfo.imeOptions and EditorInfo.IME_MASK_ACTION) {
                    EditorInfo.IME_ACTION_GO -> {
                        ic.performEditorAction(EditorInfo.IME_ACTION_GO)
                        Log.d("ENTERR", "IME_ACTION_GO")
                    }

                    EditorInfo.IME_ACTION_SEARCH -> {
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH)
                        Log.d("ENTERR", "IME_ACTION_SEARCH")
                    }

                    EditorInfo.IME_ACTION_SEND,
                    EditorInfo.IME_ACTION_NEXT,
                    EditorInfo.IME_ACTION_DONE -> {
                        // Check if input type is multiline
                        val isMultiLineInput =
                            (
                                currentInputEditorInfo.inputType and
                                    (InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
                            ) != 0

                        if (isMultiLineInput) {
                            Log.d("ENTERR", "TYPE_TEXT_FLAG_MULTI_LINE 2")
                            // For multiline inputs, send a newline
                            ic.commitText("\n", 1)
                        } else {
                            ic.performEditorAction(imeOptionsActionId)
                            Log.d("ENTERR", "imeOptionsActionId $imeOptionsActionId")
                        }
                    }

                    EditorInfo.IME_ACTION_PREVIOUS -> {
                        ic.performEditorAction(EditorInfo.IME_ACTION_PREVIOUS)
                        Log.d("ENTERR", "IME_ACTION_PREVIOUS")
                    }

                    else -> {
                        // Fields without a listed action receive a plain Enter key press.
                        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                        Log.d("ENTERR", "KEYCODE_ENTER")
                    }
                }
            }

            else -> {
                var code = primaryCode.toChar()
                val extractedText = ic.getExtractedText(ExtractedTextRequest(), 0)
                val fieldText = extractedText?.text
                // Letters are uppercased in any shift state ordered after OFF, so both
                // one-character and permanent shift give capitals.
                if (Character.isLetter(code) && keyboard!!.getShiftState() > ShiftState.OFF) {
                    code = Character.toUpperCase(code)
                }
                // Key code 9251 is committed as a plain space.
                if (primaryCode == 9251) {
                    code = ' '
                }

                // Without field text or without shortcuts, the character is committed directly.
                if (fieldText.isNullOrEmpty() || getShortcuts().isEmpty()) {
                    ic.commitText(code.toString(), 1)
                    updateShiftState()
                } else {
                    val fieldTextAndNewSymbol = fieldText.toString() + code
                    var lastWordStartPos = 0
                    // lastWordStartPos is either 0 or the last space's index, never negative, so
                    // the branch below is always taken and trim removes the leading space.
                    if (fieldTextAndNewSymbol.contains(" ")) {
                        lastWordStartPos = fieldTextAndNewSymbol.lastIndexOf(" ")
                    }
                    if (lastWordStartPos >= 0) {
                        val lastWord =
                            fieldTextAndNewSymbol
                                .subSequence(
                                    lastWordStartPos,
                                    fieldTextAndNewSymbol.length,
                                ).trim()
                                .toString()
                                .toCharArray()
                        // Check every suffix of the last word against the shortcuts
                        val wordForEnter = StringBuilder()
                        // Suffixes of the last word are tried from shortest to longest. For "hi
                        // brb" they are "b", "rb", "brb", and the first one that is a shortcut key
                        // wins.
                        for (i in lastWord.indices.reversed()) {
                            wordForEnter.insert(0, lastWord[i])
                            val word = wordForEnter.toString()
                            if (getShortcuts().containsKey(word)) {
                                // Positions are counted on the field text plus the new character,
                                // which the field does not hold yet. The shortcut value is set as
                                // composing text over that region, and the typed character is not
                                // committed on this path.
                                ic.setComposingRegion(fieldTextAndNewSymbol.length - word.length, fieldTextAndNewSymbol.length)
                                ic.setComposingText(getShortcuts()[word], 1)
                                // Collapsing the composing region at the end ends the composing
                                // span, so the next key does not replace the expansion.
                                ic.setComposingRegion(
                                    fieldTextAndNewSymbol.length,
                                    fieldTextAndNewSymbol.length,
                                )
                                // The return skips updateShiftState, so shift keeps its state
                                // after an expansion.
                                return
                            }
                        }
                        ic.commitText(code.toString(), 1)
                        updateShiftState()
                    }
                }
            }
        }
    }

    override fun onSend() {
        val intent1 = Intent(applicationContext, NFCActivity::class.java)
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent1)
    }

    override fun moveCursorRight() {
        moveCursor(true)
    }

    /**
     * Each code goes through onKey in turn, so shift and shortcut handling apply to every
     * character.
     */
    override fun onThreeKeys(first: Int, second: Int, third: Int) {
        onKey(first)
        onKey(second)
        onKey(third)
    }

    suspend fun postData2(data: List<String>) {
        mutex.withLock {
            val logger = Timber
            logger.tag("postdata").d(data.toString())
            // The first lookup only decides whether to post at all. Inside the loop each item uses
            // currentInputConnection, and an item is skipped when that is null.
            var ic: InputConnection? = overrideInputConnection
            logger.tag("postdata").d("m_ic ${overrideInputConnection?.hashCode() ?: 0}")
            if (ic == null) {
                logger.tag("postdata").d("currentInputConnection  ${currentInputConnection?.hashCode() ?: 0}")
                ic = currentInputConnection
            }
            if (ic == null) {
                logger.tag("postdata").d("input connection is NULL!")
                return@withLock
            }
            logger.tag("postdata").d("ic != null")
            // inputType is read here, but the posting below does not use it.
            val inputType = currentInputEditorInfo.inputType
            for (text in data) {
                ic = currentInputConnection
                if (ic == null) {
                    continue
                }
                sendPrefixedText(ic)
                logger.tag("postdata").d("Post data: $text  ( ${text.length} )")
                // A positive posting delay, or any CR, LF or tab in the item, makes the item go
                // one character at a time. For example, "AB\tC" with delay 0 commits A, then B,
                // presses Tab, then commits C, with 30 ms after each step.
                if (prefDataStore.getCurrentPreference().value.postingDelay > 0 ||
                    text.contains("\r") ||
                    text.contains("\n") ||
                    text.contains("\t")
                ) {
                    logger.tag("postdata").d("Post data with symbols: $text  ( ${text.length} )")
                    // Send the text symbol by symbol
                    for (i in 0 until text.length) {
                        val symbol = text[i].toString()
                        // CR and LF each call processEnterKey separately, so "\r\n" asks for two
                        // Enter presses.
                        if (symbol.contentEquals("\r") || symbol.contentEquals("\n")) {
                            processEnterKey()
                            Timber.tag("postdata").d("Post data CR")
                        } else if (symbol.contentEquals("\t")) {
                            sendKeyDownUp(KeyEvent.KEYCODE_TAB)
                            Timber.i("Post data TAB")
                        } else {
                            Timber.tag("postdata").d("Post data symbol  $symbol")
                            ic.commitText(symbol, 1)
                            // Only the shift update moves to the main thread. The commits run on
                            // the coroutine's own thread.
                            withContext(Dispatchers.Main) { updateShiftState() }
                        }
                        val keyDelay = prefDataStore.getCurrentPreference().value.postingDelay
                        delay(if (keyDelay > 0) keyDelay.toLong() else 30L)
                    }
                } else {
                    logger.tag("postdata").d("Post text1: $text  ( ${text.length} )")
                    ic.commitText(text, 1)
                }

                // History is written off this coroutine, with the local time and the posted text,
                // so saving does not delay the next item.
                runInBackground {
                    Log.d("postdata", "Posted: $text")
                    ScanHistorySaver(applicationContext).saveScanHistory(ScanHistory(null, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()), text, "SMK Pro Keyboard", ""))
                }
                // The postfix is committed after the item and before the post action.
                if (prefDataStore.getCurrentPreference().value.postfix.isNotEmpty()) {
                    Timber.tag("postdata").d("Post keyPostAfter.isNotEmpty()")
                    ic.commitText(prefDataStore.getCurrentPreference().value.postfix, 1)
                }
                if (prefDataStore.getCurrentPreference().value.postAction != 0) {
                    val actionName = getPostActionName(prefDataStore.getCurrentPreference().value.postAction)
                    logger.tag("postdata").d("Post postActionString: %s", actionName)
                    // Actions 1 to 7 give Enter (through processEnterKey), Tab, a comma, a space,
                    // Right arrow, Escape, and Alt+K pressed as a chord. Any other nonzero value
                    // only logs.
                    when (prefDataStore.getCurrentPreference().value.postAction) {
                        1 -> processEnterKey()
                        2 -> sendKeyDownUp(KeyEvent.KEYCODE_TAB)
                        3 -> {
                            val committed = ic.commitText(",", 1)
                            logger.i("commitText SUFFIX_COMMA %b\n", committed)
                        }
                        4 -> ic.commitText(" ", 1)
                        5 -> sendKeyDownUp(KeyEvent.KEYCODE_DPAD_RIGHT)
                        6 -> sendKeyDownUp(KeyEvent.KEYCODE_ESCAPE)
                        // Alt goes down before K and comes up after it, so the field sees K while
                        // Alt is held.
                        7 -> {
                            sendKeyDown(KeyEvent.KEYCODE_ALT_LEFT)
                            sendKeyDown(KeyEvent.KEYCODE_K)
                            sendKeyUp(KeyEvent.KEYCODE_K)
                            sendKeyUp(KeyEvent.KEYCODE_ALT_LEFT)
                        }
                    }
                }
                Timber.tag("postdata").d("commitText delay")
                // Each item, the last one included, is followed by 500 ms before the next item or
                // the end.
                delay(500L)
            }
            withContext(Dispatchers.Main) { updateShiftState() }
            Timber.tag("postdata").d("End")
            // Clearing the capture means later posts use currentInputConnection until onStartInput
            // captures a connection again.
            overrideInputConnection = null
        }
    }

    override fun resetKeyboardIfNeeded() {
        // Does work only while needsKeyboardRefresh is set. It rebuilds the letters layout for the
        // current language, sets a one-character shift when the editor's caps mode asks for one,
        // and clears the flag.
        if (needsKeyboardRefresh) {
            keyboardMode = MODE_LETTERS
            keyboard = MyKeyboard(
                this,
                getKeyboardLayoutRes(),
                imeActionType,
                { prefDataStore.getCurrentPreference().value.keyboardHeight },
                { prefDataStore.getCurrentPreference().value.showKeyPreview },
            )
            val ei = currentInputEditorInfo
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                if (keyboard?.getShiftState() != ShiftState.ON_PERMANENT &&
                    currentInputConnection.getCursorCapsMode(ei.inputType) != 0
                ) {
                    keyboard?.updateShiftState(ShiftState.ON_ONE_CHAR)
                }
            }
            // keyboardView must already exist here, because the !! throws otherwise.
            keyboardView!!.setKeyboard(keyboard!!)
            needsKeyboardRefresh = false
        }
    }

    override fun onText(text: String) {
        val ic = currentInputConnection
        ic?.commitText(text, 1)
    }

    fun processEnterKey() {
        // Only fields with the lowest class bit set get the Enter press. With the standard class
        // values, text (1) and phone (3) pass, while number (2), datetime (4) and TYPE_NULL do
        // not.
        if ((currentInputEditorInfo.inputType and 1) == 1) {
            Timber.tag("postdata").d("processEnterKey")
            Log.d("postdata", "processEnterKey")
            sendKeyDownUp(KeyEvent.KEYCODE_ENTER)
            return
        }
        Timber.tag("postdata").d("processEnterKey ignored")
        Log.d("postdata", "processEnterKey ignored")
    }

    override fun onSelectLanguage() {
        val intent = Intent(applicationContext, SelectLanguageActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun moveCursorLeft() {
        moveCursor(false)
    }

    fun reloadKeyboard() {
        // The layout comes from the stored inputTypeClass and the current language, and
        // keyboardMode is reset to match it.
        val newKeyboard = createKeyboardForMode()
        keyboard = newKeyboard
        keyboardView?.setKeyboard(newKeyboard)
    }

    override fun onActionKey() {
        handleActionKey()
    }

    override fun onRelease(primaryCode: Int) {
        // A code of 0 leaves any open popup showing.
        if (primaryCode != 0) {
            keyboardView?.closePopup()
        }
    }

    override fun onTwoKeys(first: Int, second: Int) {
        onKey(first)
        onKey(second)
    }

    override fun onStartVoiceRecognition() {
        Timber.tag("KeyboardL").d("onStartVoiceRecognition")
        val languageCode = (application as App).keyboardLanguage.value
        val selectedLanguage =
            when (languageCode) {
                1 -> "es-ES"
                2 -> "de-DE"
                3 -> "fr-FR"
                4 -> "uk-UA"
                5 -> "ru-RU"
                6 -> "he-IL"
                else -> "en-US"
            }
        // Stored so that onReadyForSpeech can build the locale from the same tag.
        speechLanguage = selectedLanguage
        startVoiceRecognition(selectedLanguage)
    }

    override fun onCameraScan() {
        // Only QR, Aztec, Data Matrix and UPC-A codes are scanned, with auto zoom turned on.
        val options = GmsBarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_AZTEC, Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_UPC_A).enableAutoZoom().build()
        val scanner = GmsBarcodeScanning.getClient(this, options)
        scanner.startScan()
            .addOnSuccessListener { barcode: Barcode ->
                val rawValue = barcode.rawValue
                // A barcode without a raw value posts nothing. Cancels and failures are only
                // logged.
                if (rawValue != null) {
                    handleBarcodeScan(rawValue)
                }
            }
            .addOnCanceledListener { Timber.i("Scanned(ML Kit Barcode scanner): Task canceled") }
            .addOnFailureListener { e -> Timber.i("Scanned(ML Kit Barcode scanner). Error: ${e.message}") }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreate() {
        super.onCreate()
        Log.i("SmkProKeyboardIME", "onCreate")
        // The connector is kept in readerManager so that onDestroy can deinit it. A null connector
        // skips init.
        val connector = ReaderConnector.getInstance(this)
        readerManager = connector
        connector?.init()

        // No dispatcher is given to coroutineScope, so these collectors run on
        // Dispatchers.Default, except the preferences collector, which runs on the main thread.
        // Each preferences emission reloads the view's settings.
        coroutineScope.launch(Dispatchers.Main) {
            // Each new preferences value reloads the view's settings on the main thread.
            prefDataStore.getCurrentPreference().collect {
                keyboardView?.reloadSettings()
            }
        }
        coroutineScope.launch {
            // The collector is given the service itself, so it runs with access to this instance.
            iapDataStore.scanList.collect(PurchaseListCollector(this@SmkProKeyboardIME))
        }
        coroutineScope.launch {
            checkRegistration()
        }

        Timber.i("onCreate")
        intentFilter = IntentFilter("com.norvalio.smkpro.action.IME_BROADCAST_STARTED")
        intentFilter!!.addAction("com.norvalio.smkpro.action.IME_BROADCAST_STOPPED")
        intentFilter!!.addAction("com.norvalio.smkpro.action.IME_BROADCAST_SEND_KEY")
        intentFilter!!.addAction("com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING")
        intentFilter!!.addAction("com.norvalio.smkpro.action.IME_BROADCAST_CAMERA")
        intentFilter!!.addAction("com.norvalio.smkpro.action.ACTION_NFC_SCAN")
        intentFilter!!.addAction("com.norvalio.smkpro.action.SETTINGS")
        intentFilter!!.addAction("com.norvalio.smkpro.action.IME_BROADCAST_TOGGLE_KEYBOARD")
        intentFilter!!.addAction("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PREFERENCES_CHANGED")

        // Both receivers are registered as not exported, so broadcasts from other apps do not
        // reach them. onDestroy unregisters both.
        ContextCompat.registerReceiver(
            this,
            keyboardReceiver,
            intentFilter!!,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        ContextCompat.registerReceiver(
            this,
            permissionReceiver,
            IntentFilter("com.yourapp.PERMISSION_RESULT"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onCreateInlineSuggestionsRequest(uiExtras: Bundle): InlineSuggestionsRequest {
        // The same dimension also sets the width of the chip bitmap in buildInlineSuggestionStyle.
        val maxSuggestionWidth =
            resources.getDimensionPixelSize(2131166057)

        // A single spec: each suggestion wraps its content, up to the maximum width, and carries
        // the themed chip style.
        val spec =
            InlinePresentationSpec.Builder(
                Size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                Size(
                    maxSuggestionWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ),
            )
                .setStyle(buildInlineSuggestionStyle())
                .build()

        // Int.MAX_VALUE puts no limit of our own on the number of suggestions.
        return InlineSuggestionsRequest.Builder(listOf(spec))
            .setMaxSuggestionCount(Int.MAX_VALUE)
            .build()
    }

    override fun onCreateInputView(): View {
        // keyboard must already be set, as onInitializeInterface does, because
        // setKeyboard(keyboard!!) throws otherwise.
        binding = InputViewBinding.inflate(layoutInflater)
        val view = binding.keyboardView
        view.setKeyboardHolder(binding)
        view.setKeyboard(keyboard!!)
        view.setEditorInfo(currentInputEditorInfo)
        // The view sends key events back through this service as its OnKeyboardActionListener.
        view.setMOnKeyboardActionListener(this)
        keyboardView = view
        return binding.root
    }

    override fun onDestroy() {
        // Steps, in order: unregister the key receiver, release the recognizer and reader, cancel
        // the collectors, ask ServiceRestartReceiver for a restart, then unregister the permission
        // receiver.
        super.onDestroy()
        Timber.i("onDestroy")
        unregisterReceiver(keyboardReceiver)
        speechRecognizer?.destroy()

        readerManager?.deinit()
        coroutineScope.cancel()
        val broadcastIntent = Intent()
        broadcastIntent.action = "restart_service_action"
        broadcastIntent.setClass(this, ServiceRestartReceiver::class.java)
        sendBroadcast(broadcastIntent)
        unregisterReceiver(permissionReceiver)
    }

    override fun onFinishInput() {
        super.onFinishInput()
        Timber.i("onFinishInput")
    }

    override fun onInitializeInterface() {
        super.onInitializeInterface()
        Timber.i("onInitializeInterface ... ")
        // Builds the first layout, for the current language, which onCreateInputView hands to the
        // view.
        keyboard = MyKeyboard(
            this,
            getKeyboardLayoutRes(),
            imeActionType,
            { prefDataStore.getCurrentPreference().value.keyboardHeight },
            { prefDataStore.getCurrentPreference().value.showKeyPreview },
        )

        val preferences = getSharedPrefs()
        // Any shared preference change reloads the view's settings through
        // onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onInlineSuggestionsResponse(response: InlineSuggestionsResponse): Boolean {
        // Suggestions from an earlier response are removed first, so only the newest set is shown.
        keyboardView?.clearInlineSuggestions()

        // Add suggestion views to the container.
        for (suggestion in response.inlineSuggestions) {
            // Each view is inflated asynchronously on the main executor and added only when
            // inflation returns a view. The pinned flag goes with it.
            suggestion.inflate(
                this,
                Size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                mainExecutor,
            ) { view ->
                if (view != null) {
                    keyboardView?.addInlineSuggestion(view, suggestion.info.isPinned)
                }
            }
        }

        // Returning true tells the system that this input method takes the suggestions for
        // display.
        return true
    }

    override fun onSharedPreferenceChanged(
        prefs: SharedPreferences?,
        key: String?,
    ) {
        keyboardView?.reloadSettings()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        if (intent != null && intent.action != null) {
            // A stop request only stops the foreground state and this start when the service is
            // not the default input method. The start request is only logged.
            if (intent.action == "STARTFOREGROUND_ACTION") {
                Timber.i("Received Start Foreground Intent")
            } else if (intent.action == "STOPFOREGROUND_ACTION") {
                val logger = Timber
                logger.i("Received Stop Foreground Intent")
                if (isEnabledAsDefault(this)) {
                    logger.i("Received Stop Foreground Intent.Stop")
                } else {
                    logger.i("Received Stop Foreground Intent.Not Stop")
                    stopForeground(true)
                    stopSelfResult(startId)
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * Called when input starts in a new field.
     */
    override fun onStartInput(
        attribute: EditorInfo?,
        restarting: Boolean,
    ) {
        super.onStartInput(attribute, restarting)
        // A null EditorInfo makes the !! throw.
        val editorInfo = attribute!!

        // The class bits are stored before createKeyboardForMode runs, because it reads them to
        // pick both the layout and keyboardMode.
        inputTypeClass = editorInfo.inputType and InputType.TYPE_MASK_CLASS
        imeActionType =
            editorInfo.imeOptions and
                (EditorInfo.IME_MASK_ACTION or EditorInfo.IME_FLAG_NO_ENTER_ACTION)

        val logger = Timber
        logger.i(
            "onStartInput. inputTypeClass:$inputTypeClass" +
                "  enterKeyType:$imeActionType",
        )
        keyboard = createKeyboardForMode()
        val newKeyboard = createKeyboardForMode()
        keyboard = newKeyboard
        // The view may not exist yet on the first field, so these calls are skipped until
        // onCreateInputView has run.
        keyboardView?.setKeyboard(newKeyboard)
        keyboardView?.setEditorInfo(editorInfo)

        if (isNougatPlus()) {
            breakIterator = BreakIterator.getCharacterInstance(ULocale.getDefault())
        }
        updateShiftState()

        // Captured last, after the layout is ready, so that broadcast posts target this field
        // until postData2 clears the capture.
        overrideInputConnection = currentInputConnection
        logger.tag("postdata").d("onStartInput m_ic ${overrideInputConnection?.hashCode() ?: 0}")
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the task sends the same restart broadcast as onDestroy.
        val broadcastIntent = Intent()
        broadcastIntent.action = "restart_service_action"
        broadcastIntent.setClass(this, ServiceRestartReceiver::class.java)
        sendBroadcast(broadcastIntent)
    }

    override fun onUpdateCursorAnchorInfo(cursorAnchorInfo: CursorAnchorInfo?) {
        super.onUpdateCursorAnchorInfo(cursorAnchorInfo)
        // The shift state follows every cursor anchor update, so capitalization tracks cursor
        // moves that were not made by typing.
        updateShiftState()
    }

    /**
     * Call when the cursor/selection is updated.
     */
    override fun onUpdateSelection(
        oldSelStart: Int,
        oldSelEnd: Int,
        newSelStart: Int,
        newSelEnd: Int,
        candidatesStart: Int,
        candidatesEnd: Int,
    ) {
        super.onUpdateSelection(
            oldSelStart,
            oldSelEnd,
            newSelStart,
            newSelEnd,
            candidatesStart,
            candidatesEnd,
        )

        Timber.i(
            "onUpdateSelection: oss=$oldSelStart, ose=$oldSelEnd," +
                " nss=$newSelStart, nse=$newSelEnd, cs=$candidatesStart, ce=$candidatesEnd",
        )

        // Only a collapsed selection, a plain cursor, is reported to the view. The shift update
        // runs for every selection change.
        if (newSelStart == newSelEnd) {
            keyboardView?.onSelectionCollapsed()
        }
        updateShiftState()
    }
}
