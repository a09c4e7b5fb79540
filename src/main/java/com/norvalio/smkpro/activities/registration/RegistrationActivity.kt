package com.norvalio.smkpro.activities.registration

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norvalio.smkpro.R
import theme.AppTheme

/**
 * Registration of the device manager licence: shows the device id and takes the registration key
 * that the SDM licence check verifies.
 */
class RegistrationActivity : RegistrationActivityBase() {
    private val viewModel: RegistrationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppTheme { RegistrationScreen(viewModel, onBack = { finish() }) } }
    }
}

/** The message for a result of RegistrationViewModel.activateRegKey / the stored registration type. */
fun registrationMessage(context: Context, result: Int): String = when (result) {
    -1 -> context.getString(R.string.registration_no_network)
    0 -> context.getString(R.string.registration_invalid_key)
    1, 2, 3 -> context.getString(R.string.registration_registered, result)
    else -> context.getString(R.string.registration_unavailable, result)
}

/**
 * The screen, shown through the first commit's parts (RegistrationComposables): banner, device id with
 * its copy icon, key field with its clear icon, Activate, the check's result; a dialog while the
 * device manager that checks the key is not running.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegistrationScreen(viewModel: RegistrationViewModel, onBack: () -> Unit) {
    val context = viewModel.getContext()
    val deviceId = remember { viewModel.getDeviceId() }
    var regKey by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    val storedType by viewModel.regResultFlow.collectAsState()
    val needsRegistration by viewModel.needsRegistrationFlow.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { RegistrationComposables.titleText(currentComposer, 0) },
                navigationIcon = { IconButton(onClick = onBack) { RegistrationComposables.backIcon(currentComposer, 0) } },
                actions = { RegistrationComposables.topAppBar(this, currentComposer, 0) }
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
            item { RegistrationComposables.imageItem(this, currentComposer, 0) }
            item { RegistrationComposables.firstSpacerItem(this, currentComposer, 0) }
            item { RegistrationComposables.firstTextItem(this, currentComposer, 0) }
            item {
                OutlinedTextField(
                    value = deviceId,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier.fillMaxWidth(),
                    trailingIcon = {
                        IconButton(onClick = {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("device id", deviceId))
                        }) { RegistrationComposables.copyIcon(currentComposer, 0) }
                    }
                )
            }
            item { RegistrationComposables.secondSpacerItem(this, currentComposer, 0) }
            item { RegistrationComposables.secondTextItem(this, currentComposer, 0) }
            item {
                OutlinedTextField(
                    value = regKey,
                    onValueChange = { regKey = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    trailingIcon = {
                        IconButton(onClick = { regKey = "" }) { RegistrationComposables.clearTextIcon(currentComposer, 0) }
                    }
                )
            }
            item {
                Button(
                    onClick = { message = registrationMessage(context, viewModel.activateRegKey(regKey.trim())) },
                    modifier = Modifier.fillMaxWidth()
                ) { RegistrationComposables.buttonItem(this, currentComposer, 0) }
            }
            item {
                Text(message ?: registrationMessage(context, storedType), Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    textAlign = TextAlign.Center)
            }
        }
    }
    if (needsRegistration) {
        AlertDialog(
            onDismissRequest = { viewModel.setNeedsRegistration(false) },
            confirmButton = {
                TextButton(onClick = { viewModel.setNeedsRegistration(false) }) { RegistrationComposables.textButton(this, currentComposer, 0) }
            },
            title = { RegistrationComposables.supportText(currentComposer, 0) },
            text = { RegistrationComposables.captionText(currentComposer, 0) }
        )
    }
}
