@file:JvmName("AndroidAlertDialogFwd")

package forwarders

import androidx.compose.runtime.Composable

// Java names for material3 AlertDialog, whose JVM name is mangled (Color and Dp parameters).

/** AlertDialog(onDismissRequest, confirmButton, dismissButton, title, text) with the default shape, colours and properties. */
@Composable
fun AlertDialog(
    onDismissRequest: () -> Unit, confirmButton: @Composable () -> Unit, dismissButton: @Composable () -> Unit,
    title: @Composable () -> Unit, text: @Composable () -> Unit
) = androidx.compose.material3.AlertDialog(onDismissRequest, confirmButton, dismissButton = dismissButton, title = title, text = text)
