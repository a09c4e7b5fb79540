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

/** Icon(painter, contentDescription, modifier, tint); the tint is the Color's packed value. */
@Composable
fun Icon(
    painter: androidx.compose.ui.graphics.painter.Painter,
    contentDescription: String?,
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    tint: Long = androidx.compose.material3.LocalContentColor.current.value.toLong()
) = androidx.compose.material3.Icon(painter, contentDescription, modifier, androidx.compose.ui.graphics.Color(tint.toULong()))
