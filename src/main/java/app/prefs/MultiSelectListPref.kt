/*
 * Draws a preference row that opens a dialog of checkboxes, where each checkbox adds or removes
 * one option key in a string set stored in the DataStore from PrefsScreen.localPrefsDataStore. The
 * stored set is read through collectAsState and replaces the selected default once it arrives.
 * Each toggle writes the new set first, then reports it through onSelectionChange. Whether the
 * dialog is open lives in saveable state: the summary row flips it, and OK or a dismiss request
 * closes it after calling onDismiss.
 */
package app.prefs

import android.annotation.SuppressLint
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
@JvmName("MultiSelectListPref") // called from Java (activities/LanguageSettingsContent)
fun MultiSelectListPref(
    key: String,
    title: String,
    modifier: Modifier = Modifier,
    summary: String? = null,
    selected: Set<String> = emptySet(),
    onSelectionChange: ((Set<String>) -> Unit)? = null,
    titleColor: Color = MaterialTheme.colorScheme.surface,
    summaryColor: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean = true,
    showSummary: Boolean = true,
    initiallyOpen: Boolean = false,
    onDismiss: () -> Unit = {},
    options: Map<String, String> = emptyMap()
) {
    // Each pair holds the stored key first and the shown label second, and rows follow the map's
    // iteration order.
    val entries = options.toList()
    // initiallyOpen only seeds this flag on first composition; after that the saved value survives
    // configuration changes and ignores the parameter.
    val checked = rememberSaveable {
        mutableStateOf(initiallyOpen)
    }
    val prefKey = stringSetPreferencesKey(key)
    val coroutineScope = rememberCoroutineScope()
    val dataStore = PrefsScreen.localPrefsDataStore.current
    // Until the DataStore emits, prefs is null, so the first frames show the selected default.
    val prefs by remember { dataStore.data }.collectAsState(initial = null)

    // Stored value wins over the default once the preferences are loaded
    var selected = selected
    // A missing key keeps the default, but a stored empty set is non-null and so clears it.
    prefs?.get(prefKey)?.let { selected = it }

    // For example, with the set {"a"}, tapping ("b", "B") while unselected writes {"a","b"}, and
    // tapping ("a", …) while selected writes the empty set.
    @SuppressLint("LogNotTimber")
    fun launchPrefWrite(scope: CoroutineScope, isSelected: Boolean, option: Pair<String, String>) =
        scope.launch {
            try {
                // Toggle the option: add it when absent, remove it when present
                val newSet = when (isSelected) {
                    false -> selected + option.first
                    true -> selected - option.first
                }
                // The write happens before the callback and the local update, so if edit throws,
                // neither onSelectionChange nor selected sees the change.
                dataStore.edit { it[prefKey] = newSet }
                onSelectionChange?.invoke(newSet)
                selected = newSet
            } catch (e1: Exception) {
                // Cancellation is rethrown so that a scope cancelled when the composable leaves
                // composition stops the coroutine instead of being logged as a write failure.
                if (e1 is CancellationException) throw e1
                Log.e(
                    "MultiSelectListPref",
                    "Could not write pref $key to database.", e1
                )
            }
        }

    // With showSummary false no row is drawn, so the dialog opens only through initiallyOpen.
    if (showSummary) {
        TextPref(
            title = title,
            modifier = modifier,
            summary = summary,
            onClick = { if (enabled) checked.value = !checked.value },
            color = summaryColor,
            enabled = enabled
        )
    }

    // A disabled preference cannot open the dialog from the row, but an initiallyOpen dialog still
    // shows and its checkboxes still write.
    if (checked.value) {
        val dialogProperties = DialogProperties(
            usePlatformDefaultWidth = true
        )

        // The OK button and an outside tap or back press share this lambda, so onDismiss runs on
        // every close, before the flag is cleared.
        val confirmAndClose: () -> Unit = {
            onDismiss()
            checked.value = false
        }

        AlertDialog(
            onDismissRequest = confirmAndClose,
            confirmButton = {
                TextButton(onClick = { confirmAndClose() }) {
                    Text(text = stringResource(android.R.string.ok))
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
                        items(entries) { option ->
                            val isSelected = selected.contains(option.first)
                            // The row and its checkbox share one action, so a tap on either
                            // toggles the option once.
                            val fn = { launchPrefWrite(coroutineScope, isSelected, option) }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .selectable(selected = isSelected, onClick = { fn() }),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Checkbox(
                                    checked = isSelected,
                                    onCheckedChange = { fn() },
                                    colors = CheckboxDefaults.colors(
                                        checkedColor = MaterialTheme.colorScheme.primary
                                    )
                                )
                                Text(
                                    text = option.second,
                                    color = summaryColor,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                            }
                        }
                    }
                }
            },
            containerColor = titleColor,
            properties = dialogProperties
        )
    }
}
