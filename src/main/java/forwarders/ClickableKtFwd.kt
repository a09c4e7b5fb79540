@file:JvmName("ClickableKtFwd")

package forwarders

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

// Java names for the androidx.compose.foundation.ClickableKt members whose JVM names are mangled (Role is a value class).

fun clickable(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.clickable(onClick = onClick)
