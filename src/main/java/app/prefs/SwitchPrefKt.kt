/*
 * Shows a preference row whose switch mirrors a boolean key in the DataStore from
 * PrefsScreen.localPrefsDataStore. The store's data flow is collected as state, the checked value
 * is recomputed on each composition, and both the row click and the switch write through one
 * coroutine helper.
 */
package app.prefs

import android.util.Log
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.launch

@Composable
fun SwitchPref(
    key: String,
    title: String,
    modifier: Modifier = Modifier,
    summary: String? = null,
    defaultChecked: Boolean = false,
    defaultValue: Boolean? = null,
    onValueChange: ((Boolean) -> Unit)? = null,
    color: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean = true,
    trailingContent: (@Composable () -> Unit)? = null
) {

    val scope = rememberCoroutineScope()
    val context = PrefsScreen.localPrefsDataStore.current
    val prefKey = booleanPreferencesKey(key)
    // Remembering the flow keeps collectAsState on the same source across recompositions.
    val prefsFlow = remember { context.data }
    // This is null until the store first emits, so the defaults show in the meantime.
    val prefs by prefsFlow.collectAsState(initial = null)

    // A stored value overrides the given default
    var checked = defaultValue ?: defaultChecked
    // With defaultValue null, defaultChecked true and a stored false, the switch shows false.
    prefs?.get(prefKey)?.let { checked = it }

    // onValueChange runs only after the write succeeds; a failed write is logged and the callback
    // is skipped.
    fun edit(value: Boolean) = scope.launch {
        try {
            context.edit {
                it[prefKey] = value
            }
            onValueChange?.invoke(value)
        } catch (_e: Exception) {
            _e.printStackTrace()
            Log.e("SwitchPref", "Could not write pref $key to database. $_e")
        }
    }

    TextPref(
        title = title,
        modifier = modifier,
        summary = summary,
        true,
        onClick = {
            edit(!checked)
        },
        color = color,
        enabled = enabled,
        leadingIcon = trailingContent,
        widgetContent = {
            Switch(
                checked = checked,
                onCheckedChange = {
                    edit(it)
                },
                enabled = enabled
            )
        }
    )
}
