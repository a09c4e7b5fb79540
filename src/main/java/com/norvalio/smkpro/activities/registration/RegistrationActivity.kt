package com.norvalio.smkpro.activities.registration

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegistrationScreen(viewModel: RegistrationViewModel, onBack: () -> Unit) {
    val context = viewModel.getContext()
    val deviceId = remember { viewModel.getDeviceId() }
    var regKey by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    val storedType by viewModel.regResultFlow.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.registration_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                }
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
            item {
                Box(modifier = Modifier.fillMaxWidth().height(80.dp)) {
                    Image(painterResource(R.drawable.registration_banner), "Image description", Modifier.fillMaxWidth())
                }
            }
            item { Spacer(modifier = Modifier.height(16.dp)) }
            item {
                Text(stringResource(R.string.registration_device_id_text), Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            }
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
                        }) { Icon(painterResource(R.drawable.ic_content_copy_24), "Copy") }
                    }
                )
            }
            item { Spacer(modifier = Modifier.height(16.dp)) }
            item {
                Text(stringResource(R.string.registration_key_text), Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            }
            item {
                OutlinedTextField(
                    value = regKey,
                    onValueChange = { regKey = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text(stringResource(R.string.registration_caption)) },
                    supportingText = { Text(stringResource(R.string.registration_key_hint)) },
                    trailingIcon = {
                        IconButton(onClick = { regKey = "" }) { Icon(Icons.Filled.Clear, "Clear text") }
                    }
                )
            }
            item {
                Button(
                    onClick = { message = registrationMessage(context, viewModel.activateRegKey(regKey.trim())) },
                    modifier = Modifier.fillMaxWidth()
                ) { Text(stringResource(R.string.registration_activate), style = MaterialTheme.typography.labelLarge) }
            }
            item {
                Text(message ?: registrationMessage(context, storedType), Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    textAlign = TextAlign.Center)
            }
            item {
                TextButton(onClick = onBack) { Text(stringResource(R.string.registration_close)) }
            }
        }
    }
}
