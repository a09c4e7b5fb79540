@file:JvmName("NavigationBarKtFwd")

package forwarders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Java names for material3 NavigationBar, whose JVM name is mangled (value-class parameters).

/** NavigationBar(modifier, content) with the default colours, elevation and insets. */
@Composable
fun NavigationBar(modifier: Modifier, content: @Composable RowScope.() -> Unit) = androidx.compose.material3.NavigationBar(modifier = modifier, content = content)
