@file:JvmName("ClickableKtFwd")

package forwarders

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

// Java names for the androidx.compose.foundation.ClickableKt members whose JVM names are mangled (Role is a value class).

fun clickable(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.clickable(onClick = onClick)

/** clickable(interactionSource, indication, enabled, onClickLabel, onClick) with no role. */
fun clickable(
    modifier: Modifier,
    interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource,
    indication: androidx.compose.foundation.Indication?,
    enabled: Boolean,
    onClickLabel: String?,
    onClick: () -> Unit
): Modifier = modifier.clickable(interactionSource, indication, enabled, onClickLabel, onClick = onClick)
