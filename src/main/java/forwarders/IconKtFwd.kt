@file:JvmName("IconKtFwd")

package forwarders

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// Java names for material3 Icon, whose JVM name is mangled (value-class parameters).

/** Icon(imageVector, contentDescription) with the default modifier and tint. */
@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?) = androidx.compose.material3.Icon(imageVector, contentDescription)

/** Icon(imageVector, contentDescription, modifier) with the default tint. */
@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: androidx.compose.ui.Modifier) =
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier)
