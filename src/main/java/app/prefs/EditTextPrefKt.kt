/*
 * Shows a string preference stored in a Preferences DataStore as a clickable row, and edits it in
 * a dialog. A LaunchedEffect collects the store into savedValue, which drives the row's summary.
 * Opening the dialog copies savedValue into editValue. The TextField changes editValue through an
 * optional regex filter. Save writes editValue back in a coroutine and then calls onSave.
 * DialogHeader draws the dialog's optional title and message.
 */
package app.prefs

import android.annotation.SuppressLint
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.DialogProperties
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun EditTextPref(
    key: String,
    title: String,
    modifier: Modifier = Modifier,
    label: String? = null,
    showValue: Boolean = false,
    dialogTitle: String? = null,
    dialogMessage: String? = null,
    defaultValue: String = "",
    onSave: (String) -> Unit = {},
    onChange: (String) -> Unit = {},
    containerColor: Color = MaterialTheme.colorScheme.background,
    contentColor: Color = MaterialTheme.colorScheme.primaryContainer,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    validator: Regex? = null,
) {
    // Captured only on first composition with no key, so a different validator passed on later
    // recompositions is ignored.
    val rememberedValidator = remember { validator }
    val name = stringPreferencesKey(key)
    // Saveable, so whether the dialog is open survives configuration changes, unlike the plain
    // remembered values below.
    val showDialog = rememberSaveable { mutableStateOf(false) }

    val dstore = PrefsScreen.localPrefsDataStore.current
    val scope = rememberCoroutineScope()

    // Stays null until the DataStore flow emits its first snapshot.
    val prefs = remember { dstore.data }.collectAsState(initial = null)

    // Holds defaultValue until the store emits a value for this key.
    val savedValue = remember { mutableStateOf(defaultValue) }
    val editValue = remember { mutableStateOf(savedValue.value) }

    // Runs once on entry and reads whatever snapshot has arrived so far; if none has, prefs.value
    // is null and nothing changes.
    LaunchedEffect(Unit) {
        prefs.value?.let { prefs ->
            prefs[name]?.let { savedValue.value = it }
        }
    }

    // Restarts only if the data flow instance changes. A snapshot without the key leaves
    // savedValue as it was rather than resetting it to defaultValue.
    LaunchedEffect(dstore.data) {
        dstore.data.collectLatest { prefs ->
            prefs[name]?.let {
                savedValue.value = it
            }
        }
    }

    // Toggles the dialog; a disabled row ignores clicks.
    val click = {
        if (enabled) {
            showDialog.value = !showDialog.value
        }
    }

    var dialogSize by remember {
        mutableStateOf(Size.Zero)
    }

    // With showValue true, label "Port" and saved "8080", the summary is "Port: 8080". If the
    // saved value is empty or showValue is false, the summary is the label alone, which may be
    // null.
    val text = when {
        showValue && savedValue.value.isNotEmpty() -> if (label != null) "$label: ${savedValue.value}" else savedValue.value
        else -> label
    }

    TextPref(
        title = title,
        modifier = modifier,
        summary = text,
        onClick = click,
        color = contentColor,
        enabled = enabled,
    )

    when {
        showDialog.value -> {

            @SuppressLint("LogNotTimber")
            fun edit(): Job = scope.launch {
                try {
                    dstore.edit { prefs ->
                        prefs[name] = editValue.value
                    }

                    onSave(editValue.value)
                } catch (e: Exception) {
                    // Rethrown so coroutine cancellation propagates instead of being logged as a
                    // write failure.
                    if (e is CancellationException) throw e
                    Log.e("EditTextPref", "Could not write pref $key to database.", e)
                }
            }


            // Runs each time the dialog enters composition, so every opening starts from the
            // latest saved value and drops unsaved text from a cancelled session.
            LaunchedEffect(null) {
                editValue.value = savedValue.value
            }

            // Dismissing or pressing Cancel closes the dialog without writing. Save starts the
            // write and closes at once without waiting for it to finish.
            AlertDialog(
                onDismissRequest = {
                    showDialog.value = false
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            edit()
                            showDialog.value = false
                        },
                        content = { Text(text = "Save") },
                        modifier = Modifier.padding(end = 16.dp)
                    )
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showDialog.value = false
                        },
                        content = { Text(text = "Cancel") },
                        modifier = Modifier.padding(end = 16.dp)
                    )
                },
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .onGloballyPositioned {
                        dialogSize = it.size.toSize()
                    },
                title = {
                    DialogHeader(dialogTitle, dialogMessage)
                },
                text = {
                    TextField(
                        value = editValue.value,
                        onValueChange = {
                            if (rememberedValidator == null || it.isEmpty() || rememberedValidator.matches(it)) {
                                // An emptied number field falls back to "0"
                                if (it.isEmpty() && keyboardType == KeyboardType.Number) {
                                    // For example, clearing "42" in a number field yields "0", and
                                    // onChange receives "0" rather than an empty string.
                                    editValue.value = "0"

                                    onChange(editValue.value)
                                } else {
                                    // Text that fails the validator never reaches this branch, so
                                    // the field keeps its old text. Regex.matches needs the whole
                                    // string to match, so with Regex("\\d+"), typing "12a" leaves
                                    // "12". Empty text always passes the check.
                                    editValue.value = it

                                    onChange(it)
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
                    )
                },
                containerColor = containerColor,
                properties = DialogProperties(usePlatformDefaultWidth = false)
            )
        }
    }
}

/**
 * Stacks the title above the message in a padded column. Each part is invoked only when
 * contentIfNotNull returns a non-null lambda for it.
 */
@Composable
fun DialogHeader(title: String?, message: String?) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        contentIfNotNull(title) {
            Text(
                text = title!!,
                style = MaterialTheme.typography.titleLarge
            )
        }?.invoke()

        contentIfNotNull(message) {
            Text(
                text = message!!,
                style = MaterialTheme.typography.bodyLarge
            )
        }?.invoke()
    }
}
