@file:JvmName("PrefsFwd")

package forwarders

import androidx.compose.runtime.Composable
import app.prefs.EditTextPref
import app.prefs.LongPressDelayPref
import app.prefs.SwitchPref

// Java names for the app.prefs composables whose JVM names are mangled (a Color parameter).

/** SwitchPref with a summary and its unset state, every other argument at its default. */
@Composable
fun switchPref(key: String, title: String, summary: String?, defaultChecked: Boolean) =
    SwitchPref(key = key, title = title, summary = summary, defaultChecked = defaultChecked)

/** EditTextPref (text keyboard) with a label, whether it shows the value, and the dialog title. */
@Composable
fun editTextPref(key: String, title: String, label: String?, showValue: Boolean, dialogTitle: String?) =
    EditTextPref(key = key, title = title, label = label, showValue = showValue, dialogTitle = dialogTitle)

/** LongPressDelayPref with its default delay and change callback. */
@Composable
fun longPressDelayPref(key: String, title: String, defaultDelayMillis: Int, onDelayChanged: (Int) -> Unit) =
    LongPressDelayPref(key = key, title = title, defaultDelayMillis = defaultDelayMillis, onDelayChanged = onDelayChanged)
