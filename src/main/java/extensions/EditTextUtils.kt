package extensions

import android.widget.EditText

object EditTextUtils {
    /** The field's text, trimmed. */
    @JvmStatic
    fun getValue(editText: EditText): String = editText.text.toString().trim()
}
