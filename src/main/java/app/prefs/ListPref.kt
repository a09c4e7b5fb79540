/*
 * Shows a preference row whose summary reflects a string stored in a Preferences DataStore, and
 * opens a dialog listing the choices as radio buttons when clicked. ListPref reads the stored
 * value through the composition-local DataStore, works out the selection and the summary, and
 * draws the row through TextPref. Picking an entry hands off to editPref, which writes the key in
 * a coroutine. A saveable Boolean controls whether the dialog is shown, and the row click,
 * dismissal, the confirm button and a successful write all change it.
 */
package app.prefs

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entries map each stored value to its display label. For example, with entries of "a" to "Alpha"
 * and "b" to "Beta", "b" stored and enabled set, the summary reads "Beta" and the Beta row is
 * shown selected.
 */
@Composable
fun ListPref(
    key: String,
    title: String,
    modifier: Modifier = Modifier,
    summary: String? = null,
    defaultValue: String? = null,
    onValueChange: ((newValue: String) -> Unit)? = null,
    enabled: Boolean = false,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    iconColor: Color = contentColorFor(backgroundColor),
    titleColor: Color = MaterialTheme.colorScheme.onSurface,
    summaryColor: Color = MaterialTheme.colorScheme.primary,
    labelColor: Color = MaterialTheme.colorScheme.primary,
    clickable: Boolean = true,
    entries: Map<String, String> = emptyMap()
) {
    // The pairs keep the map's iteration order, which sets the order of the rows in the dialog.
    val values = entries.toList()

    // rememberSaveable keeps the dialog's open state across configuration changes and recreation.
    val editState = rememberSaveable { mutableStateOf(false) } //view toggle or not
    val prefKey = stringPreferencesKey(key)

    val scope = rememberCoroutineScope()
    val dataStore = PrefsScreen.localPrefsDataStore.current
    // The flow is remembered so that recomposition collects the same instance instead of
    // restarting collection. The value stays null until DataStore first emits.
    val pref = remember { dataStore.data }.collectAsState(initial = null)
    // The default stands until a stored value exists. Before the first emission, or when the key
    // was never written, defaultValue drives both the selection and the summary.
    var currentValue: String? = defaultValue
    val stored = pref.value?.get(prefKey)
    if (stored != null) currentValue = stored
    // with enabled set, the summary shows the label of the stored entry
    val currentSummary =
        if (enabled && currentValue != null) entries[currentValue]
        else if (enabled && currentValue == null) stringResource(2131952591)
        else summary

    TextPref(
        title,
        modifier,
        currentSummary,
        onClick = {
            if (clickable) {
                // A click toggles the dialog rather than only opening it, and does nothing when
                // clickable is false.
                editState.value = !editState.value
            }
        },
        color = titleColor,
        enabled = true
    )

    if (editState.value) {
        // Dismissal and the confirm button only close the dialog. The value is written only when a
        // row that is not already selected is picked.
        AlertDialog(
            onDismissRequest = { editState.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        editState.value = false
                    }
                ) {
                    Text(
                        text = stringResource(2131951797),
                        color = labelColor,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            },
            text = {
                Column {
                    Text(
                        text = title,
                        modifier = Modifier.padding(vertical = 16.dp),
                        style = MaterialTheme.typography.titleLarge
                    )
                    LazyColumn {
                        items(values) { item ->
                            val selected = currentValue == item.first
                            // Builds the call to editPref for this row's pair. Both the whole row
                            // and its radio button invoke it.
                            val select = {
                                editPref(
                                    scope = scope,
                                    dataStore = dataStore,
                                    onValueChange = onValueChange,
                                    key = key,
                                    prefKey = prefKey,
                                    editState = editState,
                                    entry = item
                                )
                            }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .selectable(
                                        selected = selected,
                                        onClick = {
                                            if (!selected) {
                                                // Picking the row that is already selected does
                                                // nothing, so the dialog stays open and no write
                                                // happens.
                                                select()
                                            }
                                        }
                                    ),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(
                                    selected = selected,
                                    onClick = {
                                        if (!selected) {
                                            select()
                                        }
                                    },
                                    colors = RadioButtonDefaults.colors(selectedColor = summaryColor)
                                )
                                Text(
                                    text = item.second,
                                    color = titleColor,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                            }
                        }
                    }
                }
            },
            containerColor = backgroundColor,
            textContentColor = iconColor,
            properties = DialogProperties(usePlatformDefaultWidth = true)
        )
    }
}

/**
 * Runs in the scope from rememberCoroutineScope, so a pending write is cancelled when ListPref
 * leaves the composition.
 */
private fun editPref(
    scope: CoroutineScope,
    dataStore: DataStore<Preferences>,
    onValueChange: ((newValue: String) -> Unit)?,
    key: String,
    prefKey: Preferences.Key<String>,
    editState: MutableState<Boolean>,
    entry: Pair<String, String>
) = scope.launch {
    try {
        dataStore.edit {
            it[prefKey] = entry.first
        }
        // The callback runs and the dialog closes only after the edit returns without throwing. On
        // failure the dialog stays open and the error is logged.
        onValueChange?.invoke(entry.first)
        editState.value = false
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine ends as cancelled instead of being logged as a
        // write failure.
        if (e is CancellationException) throw e
        Log.e("ListPref", "Could not write pref $key to database.", e)
    }
}
