package com.norvalio.smkpro.services

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.Keyboard
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputMethod
import android.widget.EditText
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
import java.util.concurrent.FutureTask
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
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        edit = EditText(activity).apply { this.inputType = inputType }
        activity.setContentView(edit)
        edit.requestFocus()
        // The SDM engine binds its BLE and SPP services at start; Robolectric hands it the real services' binders.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        for (cls in listOf(com.garrobex.blelib.BLEService::class.java,
                com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService::class.java)) {
            val c = android.content.ComponentName(app, cls)
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                android.content.Intent().setComponent(c), c, Robolectric.setupService(cls).onBind(android.content.Intent(app, cls)))
        }
        ime = Robolectric.buildService(SmkProKeyboardIME::class.java).create().get()
        val info = EditorInfo().apply { this.inputType = inputType; imeOptions = EditorInfo.IME_ACTION_DONE }
        // The EditText's own connection, called on the editor's thread as the system's binder would; key events reach
        // the view as the system's input dispatch delivers them.
        val ic = object : InputConnectionWrapper(edit.onCreateInputConnection(info), false) {
            fun <T> onMain(block: () -> T): T =
                if (Looper.myLooper() == Looper.getMainLooper()) block()
                else FutureTask(block).also { Handler(Looper.getMainLooper()).post(it) }.get()
            override fun sendKeyEvent(event: KeyEvent): Boolean = onMain { edit.dispatchKeyEvent(event) }
            override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean = onMain { super.commitText(text, newCursorPosition) }
        }
        val impl = ime.onCreateInputMethodInterface() as InputMethod
        impl.bindInput(InputBinding(ic, Binder(), 0, 0))
        impl.startInput(ic, info)
        view = ime.onCreateInputView().findViewById<MyKeyboardView>(R.id.keyboard_view)!!
        ShadowLooper.idleMainLooper()
    }

    /** Taps the key with this label (or code) of the given layout, where the keyboard view draws it. */
    private fun tap(layoutRes: Int, label: String? = null, code: Int? = null) {
        val key = KeyboardLayout(app, layoutRes, 1, { 100 }, { false }).keys
            .first { if (label != null) it.label.toString() == label else it.code == code }
        val x = key.keyX + key.width / 2f
        val y = key.keyY + key.height / 2f
        val t = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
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
            it[stringPreferencesKey("key_post_before")] = "0x1D 0x1E" // KEYCODE_A, KEYCODE_B
            it[stringPreferencesKey("key_suffix_action_")] = "0"
        }
        start()
        broadcast("com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING") { putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", "x1") }
        settle(1500)
        assertEquals("abx1", edit.text.toString())
    }
}
