/*
 * Shows a preference row whose summary is a delay in milliseconds, stored as a string in the
 * DataStore from PrefsScreen.localPrefsDataStore. Tapping the row opens a dialog with a slider
 * snapped to 50 ms steps between 100 and 2000. OK writes the value and then notifies
 * onDelayChanged, while Cancel or dismiss discards it. The shown delay starts at
 * defaultDelayMillis and is replaced by the stored number whenever the collected preferences hold
 * one that parses.
 */
package app.prefs

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun LongPressDelayPref(
    modifier: Modifier = Modifier,
    key: String,
    title: String,
    summary: String? = null,
    defaultDelayMillis: Int = 400,
    onDelayChanged: ((Int) -> Unit)? = null,
    enabled: Boolean = true,
    color: Color = MaterialTheme.colorScheme.onSurface,
    showSlider: Boolean = true,
) {
    var showSliderDialog by remember { mutableStateOf(false) }
    val prefKey = stringPreferencesKey(key)
    val scope = rememberCoroutineScope()
    val preferences = PrefsScreen.localPrefsDataStore.current
    // Remembering the flow keeps one instance across recompositions, so collectAsState does not
    // restart collection. Until the first emission the value is null and the default stays in use.
    val dataFlow = remember { preferences.data }
    val prefValue by dataFlow.collectAsState(initial = null)
    // Has no remember key, so a later change to defaultDelayMillis does not reset this state.
    var delayMillis by remember { mutableStateOf(defaultDelayMillis) }

    // Saved value overrides the default when it parses as a number
    prefValue?.get(prefKey)?.toIntOrNull()?.let { delayMillis = it }

    // Runs the write in the composition's coroutine scope, and onDelayChanged fires only after
    // edit completes without throwing.
    fun saveValue(newValue: Int) {
        scope.launch {
            try {
                preferences.edit { prefs -> prefs[prefKey] = newValue.toString() }
                onDelayChanged?.invoke(newValue)
            } catch (e: Exception) {
                // Cancellation, such as the scope being cancelled when this composable leaves
                // composition, must propagate rather than be logged as a save error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                Log.e("LongPressDelayPref", "Error saving value: ${e.message}")
            }
        }
    }

    val currentTitle = title
    // When enabled is false, the summary parameter is shown instead, and it may be null.
    val currentSummary = if (enabled) {
        "${delayMillis} ms"
    } else {
        summary
    }

    // Clickability of the row follows showSlider, while enabled only picks the summary text.
    TextPref(
        title = currentTitle,
        modifier = modifier,
        summary = currentSummary,
        onClick = { showSliderDialog = true },
        color = color,
        enabled = showSlider
    )

    if (showSliderDialog) {
        // Created inside the if, so each opening of the dialog starts the slider from the current
        // delayMillis and drops unconfirmed moves from an earlier opening.
        var currentSliderValue by remember { mutableStateOf(delayMillis.toFloat()) }

        AlertDialog(
            onDismissRequest = { showSliderDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    // Применяем выбранное значение
                    delayMillis = currentSliderValue.toInt()
                    saveValue(delayMillis)
                    showSliderDialog = false
                }) {
                    Text("OK")
                }
            },
            dismissButton = {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Only moves the slider back to the default, and nothing is saved until OK is
                    // pressed.
                    TextButton(onClick = remember(defaultDelayMillis) {
                        { currentSliderValue = defaultDelayMillis.toFloat() }
                    }) {
                        Text("По умолчанию")
                    }
                    TextButton(onClick = { showSliderDialog = false }) {
                        Text("Отмена")
                    }
                }
            },
            title = { Text(title) },
            text = {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Отображаем текущее значение
                    Text(
                        "${currentSliderValue.toInt()} ms",
                        style = MaterialTheme.typography.titleMedium
                    )

                    // Each change is rounded to the nearest multiple of 50. For example, dragging
                    // to 437 gives 437 / 50 = 8.74, which rounds to 9, so the value becomes 450.
                    Slider(
                        value = currentSliderValue,
                        onValueChange = { newValue ->
                            currentSliderValue = (newValue / 50).roundToInt() * 50f
                        },
                        valueRange = 100f..2000f
                    )
                }
            }
        )
    }
}
