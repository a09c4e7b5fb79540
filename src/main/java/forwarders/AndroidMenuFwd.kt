@file:JvmName("AndroidMenuFwd")

package forwarders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Java names for material3 DropdownMenu, whose JVM name is mangled (DpOffset is a value class).

/** DropdownMenu(expanded, onDismissRequest, content) with the default modifier, offset and popup properties. */
@Composable
fun DropdownMenu(expanded: Boolean, onDismissRequest: () -> Unit, content: @Composable ColumnScope.() -> Unit) =
    androidx.compose.material3.DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest, content = content)
