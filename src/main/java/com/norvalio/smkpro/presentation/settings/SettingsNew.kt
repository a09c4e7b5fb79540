/*
 * Builds the app's settings screen from three composables that pass state downward. SettingsScreen
 * reads the screen orientation, the stored trigger-scan flag and the interface language, and sets
 * up the microphone permission flow for voice typing. It hands all of this to SettingsList, which
 * chooses a landscape or portrait layout and calls ListContent. ListContent draws the preference
 * groups through PrefsScreen, and their items read and write keys in the view model's DataStore.
 * One MutableState flag is shared by the trigger-scan switch and the two command-data items:
 * flipping the switch shows or hides those items at once.
 */
@file:JvmName("SettingsScreenKt")

package com.norvalio.smkpro.presentation.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavController
import com.norvalio.smkpro.R
import com.norvalio.smkpro.activities.clip.ManageClipboardItemsActivity
import com.norvalio.smkpro.activities.scan.ManageScanHistoryActivity
import com.norvalio.smkpro.nfc.ShareNdefActivity
import app.ui.row.LanguageDropdownKt
import androidx.compose.runtime.currentComposer
import app.pref.PreferencesKeys
import kotlinx.coroutines.launch
import options.PrefOptions
import app.prefs.EditTextPref
import app.prefs.ListPref
import app.prefs.MultiSelectListPref
import app.prefs.PrefsScreen
import app.prefs.SwitchPref
import app.prefs.TextPref

@Composable
fun SettingsScreen(
    navController: NavController,
    bottomBarPadding: PaddingValues,
    viewModel: SettingsViewModel
) {
    // Same key string as the "key_trigger_scan" SwitchPref in ListContent, so the one-time read
    // below returns the value that switch last stored.
    val triggerScanKey = booleanPreferencesKey("key_trigger_scan")
    val coroutineScope = rememberCoroutineScope()

    val config = LocalConfiguration.current

    // Shared with ListContent and starts as false, so the command-data items stay hidden until the
    // stored value has been read or the user turns the switch on.
    val showCommandPref = remember { mutableStateOf(false) }
    // Starts as false until the view model's flow emits. It is passed down only to build the
    // voice-typing switch's default value. The permission callback below has a parameter of the
    // same name that shadows it, so inside that callback the name means the grant result.
    val isVoiceTypingEnabled by viewModel.voiceTypingEnabled.collectAsState(initial = false)
    // Holds a Configuration orientation constant. It starts at 1, which is
    // Configuration.ORIENTATION_PORTRAIT, so the first frame uses the portrait layout until the
    // effect below reports the real orientation.
    var lifecycle by remember { mutableStateOf(1) }


    // Keyed on the configuration object, so the effect restarts whenever LocalConfiguration
    // provides a new one, and writes the current orientation into the layout state.
    LaunchedEffect(config) {
        snapshotFlow { config.orientation }
            .collect {
                lifecycle = it
            }
    }

    // Las preferencias leen y guardan en el DataStore del ViewModel
    PrefsScreen.localPrefsDataStore = staticCompositionLocalOf { viewModel.dataStore }
    // The local is assigned on every recomposition and read straight back, so `prefs` is always
    // the current view model's DataStore.
    val prefs = PrefsScreen.localPrefsDataStore.current

    // Runs once, on first composition, and copies the stored trigger-scan flag into
    // showCommandPref. A missing key counts as false. If the DataStore call throws, the error is
    // logged and the flag stays false.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            try {
                prefs.edit { preferences ->
                    showCommandPref.value = preferences[triggerScanKey] ?: false
                }
            } catch (e: Exception) {
                Log.e(
                    "SwitchPref  LaunchedEffect",
                    "Could not read pref $triggerScanKey from database.",
                    e
                )
            }
        }
    }

    // This context is captured by the permission callbacks, the rationale dialog and the language
    // labels below, and is also passed down to ListContent.
    val context = LocalContext.current

    viewModel.voiceTypingEnabled.collectAsState()

    // Set only when the runtime permission request is denied. Closing the dialog in any way clears
    // it.
    var isRationaleDialogShown by remember { mutableStateOf(false) }

    // The RequestPermission contract gives back whether RECORD_AUDIO was granted. The view model
    // receives that result in both cases, so the voice-typing state follows the grant. A denial
    // also opens the rationale dialog.
    val voiceTypingPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isVoiceTypingEnabled ->
        if (isVoiceTypingEnabled) {
            // Usuario concedió permiso, actualiza el estado
            viewModel.setVoiceTypingEnabled(true)
        } else {
            // Usuario denegó permiso
            viewModel.setVoiceTypingEnabled(false)
            isRationaleDialogShown = true // Muestra la explicación
        }
    }

     // The app details settings screen sends back no permission result, so RECORD_AUDIO is checked
     // again on return. The view model is updated only if the system permission is granted.
     val notificationPermissionLauncher = rememberLauncherForActivityResult(
    ActivityResultContracts.StartActivityForResult()
     ) { result ->
         // Comprobar si el permiso fue concedido usando ContextCompat
         val permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
         // Nothing runs if the permission is still denied, so the state that was set to true when
         // the settings screen opened stays true. setState(false) only runs when the user came
         // back with the permission granted.
         if (permissionState == PackageManager.PERMISSION_GRANTED) {
            // El usuario concedió el permiso. Habilitamos el micrófono.
            viewModel.setVoiceTypingEnabled(true) // Actualizamos el estado de la función
            viewModel.setState(false)

        }
    }


    // The confirm button calls setState(true) and then opens this app's details page in system
    // settings through the StartActivityForResult launcher, whose callback checks the permission
    // again. Cancel and outside dismissal only hide the dialog.
    if (isRationaleDialogShown) {
        AlertDialog(
            onDismissRequest = { isRationaleDialogShown = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        isRationaleDialogShown = false
                        viewModel.setState(true)
                        // Abre los ajustes de la aplicación para conceder el permiso
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        notificationPermissionLauncher.launch(intent)
                    }
                ) {
                    Text(stringResource(R.string.open_settings))
                }
            },
            dismissButton = {
                TextButton(onClick = { isRationaleDialogShown = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.microphone_permission_title)) },
            text = { Text(stringResource(R.string.microphone_permission_message)) }
        )
    }

    val dataStore = viewModel.dataStore

    // Each pair maps a language code to its display label for the dropdown. The empty code stands
    // for the system-default entry, and the labels are resolved through the context on every
    // composition.
    val supportedInterfaceLanguagesNamePairs = listOf(
        "" to context.getString(R.string.language_system_default),
        "en" to context.getString(R.string.language_english),
        "es" to context.getString(R.string.language_spanish),
        "fr" to context.getString(R.string.language_french),
        "de" to context.getString(R.string.language_german),
        "uk" to context.getString(R.string.language_ukrainian),
        "ru" to context.getString(R.string.language_russian),
        "he" to context.getString(R.string.language_hebrew)
    )

    // Starts as "" so the system-default entry is shown until the DataStore emits.
    // onLanguageSelected also updates it directly, so the dropdown changes before the save
    // completes.
    val selectedInterfaceLanguage = remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // The collection keeps running while the screen stays composed. Every DataStore
            // emission, including changes to unrelated keys, rewrites the selection, and a missing
            // key becomes "".
            dataStore.data.collect { preferences ->
                selectedInterfaceLanguage.value = preferences[PreferencesKeys.SELECTED_LANGUAGE_KEY] ?: ""
            }
        }
    }

    // Lista
    SettingsList(
        bottomBarPadding = bottomBarPadding,
        isShowCommandPref = showCommandPref,
        viewModel = viewModel,
        layoutMode = lifecycle,
        localContext = context,
        isVoiceTypingEnabled = isVoiceTypingEnabled,
        onVoiceTypingCheckedChange = { newState ->
            if (newState) {
                // Si se activa, solicitar el permiso explícitamente
                voiceTypingPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            } else {
                // Si se desactiva, solo actualizar el estado en ViewModel
                viewModel.setVoiceTypingEnabled(false)
                // Turning voice typing off asks for no permission. It clears the state in the view
                // model, the same way a successful return from system settings does.
                viewModel.setState(false)
            }
        },
        supportedInterfaceLanguages = supportedInterfaceLanguagesNamePairs,
        selectedInterfaceLanguage = selectedInterfaceLanguage,
        onLanguageSelected = { newLanguageCode ->
            selectedInterfaceLanguage.value = newLanguageCode
            viewModel.saveSelectedLanguage(newLanguageCode)
        }
    )

}

/**
 * Draws the posting-delay confirmation dialog, a header when in portrait, and every preference
 * group. Most items store their values under their own keys in viewModel.dataStore. The
 * trigger-scan switch also updates the shared isShowCommandPref flag, and the voice-typing switch
 * and language dropdown report changes through the callbacks from SettingsScreen.
 */
@Composable
fun ListContent(
    localContext: Context,
    isShowCommandPref: MutableState<Boolean>,
    viewModel: SettingsViewModel,
    layoutMode: Int,
    isVoiceTypingEnabled: Boolean,
    onVoiceTypingCheckedChange: (Boolean) -> Unit,
    supportedInterfaceLanguages: List<Pair<String, String>>,
    selectedInterfaceLanguage: MutableState<String>,
    onLanguageSelected: (String) -> Unit,

    ) {

    // Set only by the posting-delay item's onSave, using the Boolean that viewModel.checkPostDelay
    // returns for the saved text.
    var showPostingDelayDialog by remember { mutableStateOf(false) }

    // Muestra el diálogo de confirmación del retardo de envío
    if (showPostingDelayDialog) {
        // OK calls viewModel.sendPurchaseRequest before closing the dialog. Cancel and outside
        // dismissal only close it.
        AlertDialog(
            onDismissRequest = { showPostingDelayDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showPostingDelayDialog = false
                        viewModel.sendPurchaseRequest()
                    }
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showPostingDelayDialog = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.posting_delay_warning_title)) },
            text = { Text(stringResource(R.string.posting_delay_warning_message)) }
        )
    }

    Column {
        // In landscape, SettingsList draws the header to the left of this column instead. For
        // example, when layoutMode is 2 (ORIENTATION_LANDSCAPE), nothing is drawn here and only
        // one header appears.
        if (layoutMode == Configuration.ORIENTATION_PORTRAIT) {
            Text(
                text = stringResource(R.string.settings_section_header),
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 20.dp)
                    .padding(start = 16.dp, end = 16.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 34.sp
            )
        }

        // Items inside this block read and write the given DataStore, under the string key each
        // one names.
        PrefsScreen(dataStore = viewModel.dataStore) {
            prefsGroup({ Text(stringResource(R.string.settings_group_nfc)) }) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when localContext is not an
                // Activity context. The two history items below start their activities the same
                // way.
                prefsItem {
                    TextPref(
                        title = stringResource(R.string.share_ndef),
                        onClick = {
                            val intent = Intent(localContext, ShareNdefActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            localContext.startActivity(intent)
                        },
                        enabled = true,
                        leadingIcon = { Icon(Icons.Default.Share, contentDescription = null) }
                    )
                }
            }
            prefsGroup({ Text(stringResource(R.string.settings_group_history)) }) {
                prefsItem {
                    TextPref(
                        title = stringResource(R.string.manage_scan_history),
                        onClick = {
                            val intent = Intent(localContext, ManageScanHistoryActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            localContext.startActivity(intent)
                        },
                        enabled = true,
                        leadingIcon = { Icon(Icons.Default.List, contentDescription = null) }
                    )
                }
                prefsItem {
                    TextPref(
                        title = stringResource(R.string.manage_clipboard_items),
                        onClick = {
                            val intent = Intent(localContext, ManageClipboardItemsActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            localContext.startActivity(intent)
                        },
                        enabled = true,
                        leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) }
                    )
                }
                prefsItem {
                    // Where About's PIN-gated log sending uploads to (logs.SendLogProvider); empty sends nothing.
                    EditTextPref(
                        key = "key_log_server",
                        title = stringResource(R.string.log_server),
                        label = stringResource(R.string.log_server_summary),
                        showValue = true,
                        dialogTitle = stringResource(R.string.log_server),
                        keyboardType = KeyboardType.Uri
                    )
                }
            }
            prefsGroup({ Text(stringResource(R.string.settings_group_keyboard)) }) {
                prefsItem {
                    // These keyboard switches only store Booleans under their keys. Whatever reads
                    // those keys acts on them.
                    SwitchPref(key = "key_keypress_sound", title = stringResource(R.string.keypress_sound))
                }
                prefsItem {
                    SwitchPref(key = "key_vibrate_on_key", title = stringResource(R.string.keypress_vibration))
                }
                prefsItem {
                    SwitchPref(key = "key_show_popup", title = stringResource(R.string.keypress_popup))
                }
                prefsItem {
                    SwitchPref(key = "key_show_num_row", title = stringResource(R.string.number_row))
                }
                prefsItem {
                    SwitchPref(key = "key_auto_capitalization", title = stringResource(R.string.auto_capitalization))
                }
                prefsItem {
                    SwitchPref(key = "key_emoji_key", title = stringResource(R.string.emoji_key))
                }
                // The keyboard's long-press and key-border settings (the first commit's lambda holders).
                prefsItem { PrefsItemSymbol.INSTANCE.renderContent(this, currentComposer, 0) }
                prefsItem { PrefsItemDelay.INSTANCE.renderContent(this, currentComposer, 0) }
                prefsItem { PrefsItemBorder.INSTANCE.renderContent(this, currentComposer, 0) }
                // The default value is computed on every composition from the view model flag and
                // a live RECORD_AUDIO check. Turning the switch on goes through
                // onVoiceTypingCheckedChange, which requests the permission first.
                prefsItem {
                    // Solo aparece activado si además se tiene el permiso del micrófono
                    SwitchPref(
                        key = "key_voice_typing",
                        title = stringResource(R.string.voice_typing),
                        defaultValue = isVoiceTypingEnabled && ContextCompat.checkSelfPermission(
                            localContext,
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED,
                        onValueChange = onVoiceTypingCheckedChange
                    )
                }
                prefsItem {
                    // Both the default height and the list of choices come from PrefOptions for
                    // the current context.
                    ListPref(
                        key = "keyboard_height_multiplier",
                        title = stringResource(R.string.keyboard_height),
                        defaultValue = PrefOptions.defaultKeyboardHeight(localContext),
                        enabled = true,
                        entries = PrefOptions.keyboardHeightEntries(localContext)
                    )
                }
                prefsItem {
                    // The selected languages are stored as a set under "keyboard_languageset".
                    // PrefOptions supplies the initial selection and the options.
                    MultiSelectListPref(
                        key = "keyboard_languageset",
                        title = stringResource(R.string.keyboard_languages),
                        selected = PrefOptions.defaultKeyboardLanguages(localContext),
                        options = PrefOptions.keyboardLanguageEntries(localContext)
                    )
                }
                // Shows the language from selectedInterfaceLanguage. A pick goes to
                // onLanguageSelected, which updates that state and saves the code through the view
                // model.
                prefsItem {
                    LanguageDropdownKt.LanguageDropdown(
                        supportedInterfaceLanguages,
                        selectedInterfaceLanguage.value,
                        onLanguageSelected, currentComposer, 0
                    )
                }
            }
            prefsGroup({ Text(stringResource(R.string.settings_group_scanning)) }) {
                prefsItem {
                    // The value is stored as text with a default of "30". The validator accepts
                    // only one or more digits, so "45" is saved while "", "-5" and "2.5" are
                    // rejected. After a save, checkPostDelay decides whether the confirmation
                    // dialog opens.
                    EditTextPref(
                        key = "key_posting_delay",
                        title = stringResource(R.string.posting_delay),
                        label = stringResource(R.string.posting_delay_summary),
                        showValue = true,
                        dialogTitle = stringResource(R.string.posting_delay),
                        defaultValue = "30",
                        onSave = { showPostingDelayDialog = viewModel.checkPostDelay(it) },
                        keyboardType = KeyboardType.Number,
                        validator = Regex("^\\d+$")
                    )
                }
                prefsItem {
                    SwitchPref(key = "key_scan_beep", title = stringResource(R.string.scan_beep))
                }
                // Prefix and postfix the keyboard posts around each scan (the first commit's lambda holders).
                prefsItem { PrefsItemPostBefore.INSTANCE.renderContent(this, currentComposer, 0) }
                prefsItem { PrefsItemPostAfter.INSTANCE.renderContent(this, currentComposer, 0) }
                // The key is used exactly as written, trailing underscore included. The stored
                // default is the string "1", and the choices come from PrefOptions.
                prefsItem {
                    ListPref(
                        key = "key_suffix_action_",
                        title = stringResource(R.string.suffix_action),
                        summary = stringResource(R.string.suffix_action_summary),
                        defaultValue = "1",
                        enabled = true,
                        entries = PrefOptions.suffixActionEntries(localContext)
                    )
                }
                prefsItem {
                    SwitchPref(key = "key_scan_vibrate", title = stringResource(R.string.scan_vibrate))
                }
                prefsItem {
                    // Besides storing its value, the switch pushes each change into the shared
                    // isShowCommandPref flag. The two items below therefore appear or disappear at
                    // once, without another DataStore read.
                    SwitchPref(
                        key = "key_trigger_scan",
                        title = stringResource(R.string.trigger_scan),
                        summary = stringResource(R.string.trigger_scan_summary),
                        onValueChange = { isShowCommandPref.value = it }
                    )
                }
                prefsItem {
                    // When the flag is false the item draws nothing, but the stored "key_cmd_data"
                    // value is not removed. The hex switch below follows the same rule.
                    if (isShowCommandPref.value) {
                        EditTextPref(
                            key = "key_cmd_data",
                            title = stringResource(R.string.command_data),
                            label = stringResource(R.string.command_data_summary),
                            showValue = true,
                            dialogTitle = stringResource(R.string.command_data),
                            keyboardType = KeyboardType.Text
                        )
                    }
                }
                prefsItem {
                    if (isShowCommandPref.value) {
                        SwitchPref(
                            key = "key_cmd_data_hex",
                            title = stringResource(R.string.command_data_hex),
                            summary = stringResource(R.string.command_data_hex_summary)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fills the screen inside the status-bar inset and the padding that the bottom bar passes in. In
 * landscape it puts the header and the list side by side in a Row. In every other orientation it
 * shows ListContent alone, which draws its own header only in portrait.
 */
@Composable
fun SettingsList(
    bottomBarPadding: PaddingValues,
    isShowCommandPref: MutableState<Boolean>,
    viewModel: SettingsViewModel,
    layoutMode: Int,
    localContext: Context,
    isVoiceTypingEnabled: Boolean,
    onVoiceTypingCheckedChange: (Boolean) -> Unit,
    supportedInterfaceLanguages: List<Pair<String, String>>,
    selectedInterfaceLanguage: MutableState<String>,
    onLanguageSelected: (String) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(bottomBarPadding)
    ) {

        // Any value other than landscape takes the else branch. For example, ORIENTATION_UNDEFINED
        // (0) shows ListContent without a header, because that header appears only when layoutMode
        // is portrait.
        if (layoutMode == Configuration.ORIENTATION_LANDSCAPE) {
            Row(modifier = Modifier.fillMaxSize()) {
                Text(
                    text = stringResource(R.string.settings_section_header),
                    modifier = Modifier
                        .padding(top = 20.dp, bottom = 20.dp)
                        .padding(start = 16.dp, end = 16.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 34.sp
                )

                ListContent(
                    localContext = localContext,
                    isShowCommandPref = isShowCommandPref,
                    viewModel = viewModel,
                    layoutMode = layoutMode,
                    isVoiceTypingEnabled = isVoiceTypingEnabled,
                    onVoiceTypingCheckedChange= onVoiceTypingCheckedChange,
                    supportedInterfaceLanguages = supportedInterfaceLanguages,
                    selectedInterfaceLanguage = selectedInterfaceLanguage,
                    onLanguageSelected = onLanguageSelected
                )
            }
        } else {
            ListContent(
                localContext = localContext,
                isShowCommandPref = isShowCommandPref,
                viewModel = viewModel,
                layoutMode = layoutMode,
                isVoiceTypingEnabled = isVoiceTypingEnabled,
                onVoiceTypingCheckedChange= onVoiceTypingCheckedChange,
                supportedInterfaceLanguages = supportedInterfaceLanguages,
                selectedInterfaceLanguage = selectedInterfaceLanguage,
                onLanguageSelected = onLanguageSelected
            )
        }
    }
}
