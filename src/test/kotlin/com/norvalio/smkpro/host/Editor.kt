package com.norvalio.smkpro.host

import android.app.Activity
import android.inputmethodservice.InputMethodService
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputMethod
import android.widget.EditText
import java.util.concurrent.FutureTask
import org.robolectric.Robolectric

/**
 * Attaches the input method [ime] to an EditText on a plain activity, as the system does when a field gets focus:
 * the EditText's own connection, called on the editor's thread as the system's binder would; key events reach the
 * view as the system's input dispatch delivers them. Returns the field.
 */
fun attachToEditor(ime: InputMethodService, inputType: Int = InputType.TYPE_CLASS_TEXT): EditText {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val edit = EditText(activity).apply { this.inputType = inputType }
    activity.setContentView(edit)
    edit.requestFocus()
    val info = EditorInfo().apply { this.inputType = inputType; imeOptions = EditorInfo.IME_ACTION_DONE }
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
    return edit
}
