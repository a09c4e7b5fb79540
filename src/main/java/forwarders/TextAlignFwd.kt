@file:JvmName("TextAlignFwd")

package forwarders

import androidx.compose.ui.text.style.TextAlign

// Java names for the androidx.compose.ui.text.style.TextAlign members whose JVM names are mangled (TextAlign is a value class).

/** TextAlign.Center, boxed. */
fun center(): Any = TextAlign.Center
