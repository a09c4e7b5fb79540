@file:JvmName("InputMethodUtils")

package util

import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

/**
 * True when this app's keyboard is enabled in the system input method settings.
 */
fun isKeyboardEnabled(context: Context): Boolean {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return inputMethodManager.enabledInputMethodList.any { it.packageName == context.packageName }
}

/**
 * True when this app's keyboard is the current input method (Settings.Secure.DEFAULT_INPUT_METHOD
 * holds "package/service").
 */
fun getDialogState(context: Context): Boolean {
    val current = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
    return current != null && current.substringBefore('/') == context.packageName
}
