package com.norvalio.smkpro.services

import com.norvalio.smkpro.host.bindRealService
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Vibrator
import android.inputmethodservice.Keyboard
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.widget.EditText
import android.view.SurfaceControl
import android.view.inputmethod.InlineSuggestion
import android.view.inputmethod.InlineSuggestionInfo
import android.view.inputmethod.InlineSuggestionsResponse
import android.widget.inline.InlineContentView
import com.android.internal.view.inline.IInlineContentCallback
import com.android.internal.view.inline.IInlineContentProvider
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.keyboard.KeyboardLayout
import app.pref.DataStoreRepository
import com.norvalio.smkpro.App
import com.norvalio.smkpro.R
import com.norvalio.smkpro.views.MyKeyboardView
import android.Manifest
import android.provider.Settings
import android.speech.SpeechRecognizer
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.recyclerview.widget.RecyclerView
import app.keyboard.ClipStore
import app.keyboard.ScanHistorySaver
import com.norvalio.smkpro.activities.SelectLanguageActivity
import com.norvalio.smkpro.activities.TransparentActivity
import com.norvalio.smkpro.nfc.NFCActivity
import java.util.concurrent.TimeUnit
import models.ClipItem
import models.ScanHistory
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.host.waitFor
import com.norvalio.smkpro.host.attachToEditor
import android.nfc.NfcAdapter
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SmkProKeyboardIMETest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private lateinit var edit: EditText
    private lateinit var ime: SmkProKeyboardIME
    private lateinit var view: MyKeyboardView
    private lateinit var root: View

    /** Writes keyboard settings into the app's DataStore (the one the settings screens edit). */
    @Suppress("UNCHECKED_CAST")
    private fun settings(block: (MutablePreferences) -> Unit) {
        val field = DataStoreRepository::class.java.getDeclaredField("dataStore").apply { isAccessible = true }
        runBlocking { (field.get(app.dataStore) as DataStore<Preferences>).edit { block(it) } }
        settle(200)
    }

    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Creates the keyboard service and binds it to an EditText as the system binds an input method. */
    private fun start(inputType: Int = InputType.TYPE_CLASS_TEXT) {
        // The SDM engine binds its BLE and SPP services at start; Robolectric hands it the real services' binders.
        bindRealService(com.garrobex.blelib.BLEService::class.java)
        bindRealService(com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService::class.java)
        ime = Robolectric.buildService(SmkProKeyboardIME::class.java).create().get()
        edit = attachToEditor(ime, inputType)
        root = ime.onCreateInputView()
        view = root.findViewById<MyKeyboardView>(R.id.keyboard_view)!!
        ShadowLooper.idleMainLooper()
    }

    /** Taps the key with this label (or code) of the given layout, where the keyboard view draws it. */
    private fun tap(layoutRes: Int, label: String? = null, code: Int? = null, holdMs: Long = 0, whilePressed: () -> Unit = {}) {
        val key = KeyboardLayout(app, layoutRes, 1, { 100 }, { false }).keys
            .first { if (label != null) it.label.toString() == label else it.code == code }
        val x = key.keyX + key.width / 2f
        val y = key.keyY + key.height / 2f
        val t = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        whilePressed()
        if (holdMs > 0) ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS) // a long press
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    private fun broadcast(action: String, fill: Intent.() -> Unit) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName).apply(fill))
    }

    @Test
    fun typedKeysShiftLanguageSwitchAndABroadcastStringLandInTheEditor() {
        settings {
            it[stringSetPreferencesKey("keyboard_languageset")] = setOf("0", "1")
            it[stringPreferencesKey("key_post_before")] = "<"
            it[stringPreferencesKey("key_post_after")] = ">"
            it[stringPreferencesKey("key_suffix_action_")] = "3" // comma
        }
        start()
        tap(R.xml.keys_english, "q")
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_SHIFT)
        tap(R.xml.keys_english, "w")
        tap(R.xml.keys_english, "e")
        assertEquals("qWe", edit.text.toString())

        tap(R.xml.keys_english, code = -6) // language switch: English -> Spanish
        settle(1500)
        tap(R.xml.keys_spanish, "ñ")
        assertEquals("qWeñ", edit.text.toString())

        edit.setText("")
        broadcast("com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING") { putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", "4711") }
        settle(1500)
        assertEquals("<4711>,", edit.text.toString())
    }

    @Test
    fun eachNfcScanIsPostedInOrderWithItsPrefixPostfixAndPostAction() {
        settings {
            it[stringPreferencesKey("key_post_before")] = "["
            it[stringPreferencesKey("key_post_after")] = "]"
            it[stringPreferencesKey("key_suffix_action_")] = "4" // space
        }
        start()
        broadcast("com.norvalio.smkpro.action.ACTION_NFC_SCAN") {
            putExtra("com.norvalio.smkpro.action.EVENT_NFC_KEY_EXTRA", arrayOf("A1", "B2", "C3"))
        }
        settle(3000)
        assertEquals("[A1] [B2] [C3] ", edit.text.toString())
    }

    @Test
    fun aHexPrefixIsSentAsKeyCodesAndATabInTheTextAsAKeyPress() {
        settings {
            it[stringPreferencesKey("key_post_before")] = "0x1D  0x1E" // KEYCODE_A, KEYCODE_B; the doubled space is skipped
            it[stringPreferencesKey("key_suffix_action_")] = "0"
        }
        start()
        broadcast("com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING") { putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", "x1") }
        settle(1500)
        assertEquals("abx1", edit.text.toString())
    }

    @Test
    fun aTextPrefixLeavesTheCursorRightAfterItSoTheScanFollowsIt() {
        settings {
            it[stringPreferencesKey("key_post_before")] = "<<"
            it[stringPreferencesKey("key_suffix_action_")] = "0"
        }
        start()
        edit.setText("ab")
        edit.setSelection(1)
        broadcast("com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING") { putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", "x1") }
        settle(1500)
        assertEquals("a<<x1b", edit.text.toString())
    }

    /** The app's NFC path: the NFC key opens NFCActivity, the system hands it the tag through its foreground dispatch. */
    @Test
    fun aTagReadThroughTheNfcKeyIsTypedIntoTheEditor() {
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(app)).apply { setEnabled(true) }
        start()
        tap(R.xml.keys_english, code = -8)
        val nfc = AppHost.startActivity(shadowOf(app).nextStartedActivity)
        adapter.intent.send(app, 0, Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(0x04, 0x7F)))
        nfc.newIntent(shadowOf(app).nextStartedActivity)
        waitFor { edit.text.toString() == "047F" }
        assertTrue(nfc.get().isFinishing)
        AppHost.closeAll()
    }

    /** The row of the open clips / scans panel that shows this text (the input view laid out as on screen). */
    private fun panelRow(text: String): View? {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val list = root.findViewById<RecyclerView>(R.id.panel_list)!!
        if (list.visibility != View.VISIBLE) return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.row_text)?.text?.toString() == text }
    }

    @Test
    fun theClipsAndScansPanelsListWhatIsSavedAndTypeTheTappedRow() {
        Thread {
            ClipStore(app).save(ClipItem(null, "saved clip"))
            ScanHistorySaver(app).saveScanHistory(ScanHistory(null, "2026-12-15 10:00:00", "SCAN-42", "test", ""))
        }.apply { start() }.join()
        start()
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_MODE_CHANGE) // ?123
        tap(R.xml.keys_symbols, code = Keyboard.KEYCODE_SHIFT) // #+= holds the panel keys
        tap(R.xml.keys_symbols_shift, code = -13)
        settle(500)
        panelRow("saved clip")!!.performClick()
        assertEquals("saved clip", edit.text.toString())
        assertNull(panelRow("saved clip")) // the panel closes after a pick

        tap(R.xml.keys_symbols_shift, code = -14)
        settle(500)
        assertNull(panelRow("saved clip"))
        panelRow("SCAN-42")!!.performClick()
        assertEquals("saved clipSCAN-42", edit.text.toString())

        // The clips header's + saves the clipboard text as a clip and lists it.
        app.getSystemService(android.content.ClipboardManager::class.java)!!
            .setPrimaryClip(android.content.ClipData.newPlainText("", "copied"))
        tap(R.xml.keys_symbols_shift, code = -13)
        settle(500)
        assertNull(panelRow("copied"))
        root.findViewById<View>(R.id.add_button)!!.performClick()
        settle(800)
        assertTrue(panelRow("copied") != null)
    }

    @Test
    fun twoQuickShiftTapsLockCapsUntilTheNextShift() {
        start()
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_SHIFT)
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_SHIFT)
        tap(R.xml.keys_english, "a")
        tap(R.xml.keys_english, "b")
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_SHIFT)
        tap(R.xml.keys_english, "c")
        assertEquals("ABc", edit.text.toString())
    }

    @Test
    fun theSpecialKeysOpenTheirScreensOrTakeTheirOwnPathWithoutReaderOrSpeechPermission() {
        // With "trigger scan" on, a long press on space is the action key: the command goes to the reader.
        settings {
            it[booleanPreferencesKey("key_trigger_scan")] = true
            it[booleanPreferencesKey("key_voice_typing")] = true
            it[booleanPreferencesKey("key_cmd_data_hex")] = true
            it[stringPreferencesKey("key_cmd_data")] = "1 2G"
        }
        start()
        val shadowApp = shadowOf(app)
        tap(R.xml.keys_english, code = -8) // NFC key
        assertEquals(NFCActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)
        tap(R.xml.keys_english, code = -6, holdMs = 600) // long press on the language key
        val languages = shadowApp.nextStartedActivity
        assertEquals(SelectLanguageActivity::class.java.name, languages.component!!.className)
        assertNotNull(Robolectric.buildActivity(SelectLanguageActivity::class.java, languages).setup().get().dataStore)

        tap(R.xml.keys_english, code = 32, holdMs = 600)
        assertNull(ShadowToast.getTextOfLatestToast()) // bad hex: nothing is sent
        settings { it[stringPreferencesKey("key_cmd_data")] = "1 23" } // odd length, padded to 0123
        tap(R.xml.keys_english, code = 32, holdMs = 600)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SendCommand error")) // no reader connected
        settings { it[stringPreferencesKey("key_cmd_data")] = "" }
        tap(R.xml.keys_english, code = 32, holdMs = 600)
        assertEquals(app.getString(R.string.txt_cloudUrl_error), ShadowToast.getTextOfLatestToast())
        assertEquals("", edit.text.toString())

        // Voice key without the microphone permission: the permission screen asks; a refusal opens the app's settings,
        // a grant starts listening and the recognised text is typed.
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_MODE_CHANGE)
        tap(R.xml.keys_symbols, code = -10)
        val ask = shadowApp.nextStartedActivity
        assertEquals(PermissionRequestActivity::class.java.name, ask.component!!.className)
        val permissionScreen = Robolectric.buildActivity(PermissionRequestActivity::class.java, ask).setup().get()
        permissionScreen.onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(-1))
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowApp.nextStartedActivity.action)
        shadowApp.grantPermissions(Manifest.permission.RECORD_AUDIO)
        val again = Robolectric.buildActivity(PermissionRequestActivity::class.java, ask).setup().get()
        again.onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(0))
        ShadowLooper.idleMainLooper()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertEquals("en-US", recognizer.lastRecognizerIntent.getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE))
        recognizer.triggerOnResults(android.os.Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("spoken"))
        })
        assertEquals("spoken", edit.text.toString())

        // Camera key: no usable Play services here, the scanner client reports its failure (logged) and nothing is typed.
        // (ML Kit is started as the device starts its init provider, declared in the manifest.)
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider::class.java, "com.norvalio.smkpro.mlkitinitprovider")
        tap(R.xml.keys_symbols, code = Keyboard.KEYCODE_MODE_CHANGE)
        timber.log.Timber.plant(timber.log.Timber.DebugTree()) // to read the keyboard's log
        tap(R.xml.keys_english, code = -7)
        waitFor { ShadowLog.getLogs().any { it.msg?.startsWith("Scanned(ML Kit Barcode scanner). Error") == true } }
        timber.log.Timber.uprootAll()
        assertEquals("spoken", edit.text.toString())

        // Inline suggestion chips: the request carries the chip style and no limit on the count.
        val request = ime.onCreateInlineSuggestionsRequest(android.os.Bundle())
        assertEquals(Int.MAX_VALUE, request.maxSuggestionCount)
        assertTrue(!request.inlinePresentationSpecs[0].style.isEmpty)
    }

    /**
     * Inline suggestion chips: the autofill side renders each chip in its own process and hands the keyboard a surface
     * (IInlineContentProvider); a provider here plays that remote end, so what is checked is that each chip of the
     * response lands in the keyboard's strip and that the next response replaces them.
     */
    @Test
    fun theChipsOfAnInlineSuggestionsResponseShowInTheKeyboardsStrip() {
        start()
        val spec = ime.onCreateInlineSuggestionsRequest(android.os.Bundle()).inlinePresentationSpecs[0]
        val surface = android.view.SurfaceControlViewHost.SurfacePackage::class.java.declaredConstructors
            .first { it.parameterCount == 4 }.apply { isAccessible = true }
        val provider = object : IInlineContentProvider.Stub() {
            override fun provideContent(width: Int, height: Int, callback: IInlineContentCallback) =
                callback.onContent(surface.newInstance(SurfaceControl.Builder().setName("chip").build(), null, null, null)
                    as android.view.SurfaceControlViewHost.SurfacePackage, 120, 40)
            override fun requestSurfacePackage() {}
            override fun onSurfacePackageReleased() {}
        }
        fun chip(pinned: Boolean) = InlineSuggestion(InlineSuggestionInfo.newInlineSuggestionInfo(spec,
            InlineSuggestionInfo.SOURCE_AUTOFILL, arrayOf("chip"), InlineSuggestionInfo.TYPE_SUGGESTION, pinned), provider)
        val strip = root.findViewById<android.view.ViewGroup>(R.id.inline_suggestions)!!
        val first = listOf(chip(false), chip(true))
        assertTrue(ime.onInlineSuggestionsResponse(InlineSuggestionsResponse.newInlineSuggestionsResponse(first)))
        settle(300)
        assertEquals(2, strip.childCount)
        assertTrue(strip.getChildAt(0) is InlineContentView)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.suggestions_holder)!!.visibility)

        ime.onInlineSuggestionsResponse(InlineSuggestionsResponse.newInlineSuggestionsResponse(listOf(chip(false))))
        settle(300)
        assertEquals(1, strip.childCount)
    }

    @Test
    fun theReceiversStopOrRestartTheKeyboardServiceAsTheirRulesSay() {
        val shadowApp = shadowOf(app)
        InputMethodChangedReceiver().onReceive(app, Intent(Intent.ACTION_INPUT_METHOD_CHANGED))
        assertEquals("STOPFOREGROUND_ACTION", shadowApp.nextStartedService.action)

        // The keyboard's teardown asks ServiceRestartReceiver to restart it, which it does only as the default keyboard.
        start()
        Robolectric.buildService(SmkProKeyboardIME::class.java).create().destroy()
        shadowApp.clearStartedServices() // those the SDM engine starts
        val restart = shadowApp.broadcastIntents.last { it.action == "restart_service_action" }
        assertEquals(ServiceRestartReceiver::class.java.name, restart.component!!.className)
        ServiceRestartReceiver().onReceive(app, restart)
        assertNull(shadowApp.nextStartedService)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.norvalio.smkpro/.services.SmkProKeyboardIME")
        shadowOf(app.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(
            listOf(InputMethodInfo(app.packageName, SmkProKeyboardIME::class.java.name, "SMK Pro", null)))
        ServiceRestartReceiver().onReceive(app, restart)
        assertEquals("STARTFOREGROUND_ACTION", shadowApp.nextStartedService.action)
    }

    /** The texts and the outlined (border) keys the keyboard view draws now, on Robolectric's recording canvas. */
    private fun drawn(): Pair<List<String>, Int> {
        val canvas = shadowOf(Canvas().also { view.draw(it) })
        return (0 until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it).text } to
            (0 until canvas.roundRectPaintHistoryCount).count { canvas.getDrawnRoundRect(it).paint.style == Paint.Style.STROKE }
    }

    @Test
    fun aKeyPressVibratesPreviewsBordersAndTypesItsSymbolOnlyAsTheSettingsSay() {
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        settings { it[booleanPreferencesKey("key_show_key_boarder")] = false }
        start()
        tap(R.xml.keys_english, "s", holdMs = 600) {
            assertEquals(0L, vibrator.milliseconds)
            assertEquals(listOf("s") to 0, drawn().let { (texts, borders) -> texts.filter { it == "s" || it == "#" } to borders })
        }
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_MODE_CHANGE)
        assertTrue("🎤" !in drawn().first)
        tap(R.xml.keys_symbols, code = Keyboard.KEYCODE_MODE_CHANGE)

        settings {
            for (on in listOf("key_vibrate_on_key", "key_show_popup", "key_long_press_symbol", "key_show_key_boarder", "key_voice_typing"))
                it[booleanPreferencesKey(on)] = true
            it[stringPreferencesKey("key_long_press_delay")] = "700"
        }
        tap(R.xml.keys_english, "s", holdMs = 650) {
            assertTrue(vibrator.milliseconds > 0)
            // the key, its preview bubble and its symbol
            assertEquals(listOf("s", "#", "s") to true, drawn().let { (texts, borders) -> texts.filter { it == "s" || it == "#" } to (borders > 0) })
        }
        assertEquals("ss", edit.text.toString()) // released before the stored delay
        tap(R.xml.keys_english, "s", holdMs = 750)
        assertEquals("ss#", edit.text.toString())
        tap(R.xml.keys_english, code = Keyboard.KEYCODE_MODE_CHANGE)
        assertTrue("🎤" in drawn().first)
    }

    @Test
    fun theSettingsBroadcastAsksToOpenTheSettingsAndThePreferencesBroadcastRebuildsTheKeyboard() {
        start()
        broadcast("com.norvalio.smkpro.action.SETTINGS") {}
        ShadowLooper.idleMainLooper()
        val ask = shadowOf(app).nextStartedActivity
        assertEquals(TransparentActivity::class.java.name, ask.component!!.className)
        AppHost.startActivity(ask)
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        AppHost.closeAll()

        fun height() = view.also { it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0) }.measuredHeight
        val before = height()
        settings { it[stringPreferencesKey("keyboard_height_multiplier")] = "150%" }
        assertEquals(before, height())
        broadcast("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PREFERENCES_CHANGED") {}
        ShadowLooper.idleMainLooper()
        assertEquals(before * 1.5f, height().toFloat(), 4f)
    }
}
