@file:JvmName("PaddingKtFwd")

package forwarders

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Java names for the androidx.compose.foundation.layout.PaddingKt members whose JVM names are mangled (Dp is a value class).

fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float): Modifier =
    modifier.padding(start = start.dp, top = top.dp, end = end.dp, bottom = bottom.dp)

fun paddingValues(all: Float): PaddingValues = PaddingValues(all.dp)

fun padding(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)
