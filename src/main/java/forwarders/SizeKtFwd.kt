@file:JvmName("SizeKtFwd")

package forwarders

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Java names for the androidx.compose.foundation.layout.SizeKt members whose JVM names are mangled (Dp is a value class).

fun height(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

fun heightIn(modifier: Modifier, min: Float): Modifier = modifier.heightIn(min = min.dp)

fun sizeIn(modifier: Modifier, minWidth: Float, minHeight: Float): Modifier = modifier.sizeIn(minWidth = minWidth.dp, minHeight = minHeight.dp)

fun size(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)
