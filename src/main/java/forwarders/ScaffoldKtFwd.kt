@file:JvmName("ScaffoldKtFwd")

package forwarders

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

// Java names for the androidx.compose.material3.ScaffoldKt members whose JVM names are mangled (Color, FabPosition).

/** Scaffold with a top bar and content, every other argument at its default. */
@Composable
fun scaffold(topBar: @Composable () -> Unit, content: @Composable (PaddingValues) -> Unit) =
    Scaffold(topBar = topBar, content = content)

/** Scaffold with a container colour and content, every other argument at its default. */
@Composable
fun scaffold(containerColor: Long, content: @Composable (PaddingValues) -> Unit) =
    Scaffold(containerColor = androidx.compose.ui.graphics.Color(containerColor.toULong()), content = content)
