@file:JvmName("TextKtFwd")

package forwarders

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

// Java names for material3 Text, whose JVM name is mangled (value-class parameters).

/** Text(text) with the default modifier, colour and style. */
@Composable
fun Text(text: String) = androidx.compose.material3.Text(text)

/** Text(text, overflow = Ellipsis, maxLines, style). */
@Composable
fun TextEllipsis(text: String, maxLines: Int, style: androidx.compose.ui.text.TextStyle) =
    androidx.compose.material3.Text(text, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = maxLines, style = style)

/** Text(text, modifier, style) with the default colour. */
@Composable
fun Text(text: String, modifier: Modifier, style: TextStyle) = androidx.compose.material3.Text(text, modifier, style = style)

/** Text(text, modifier, textAlign) with the default colour and style; textAlign is a boxed TextAlign (TextAlignFwd). */
@Composable
fun Text(text: String, modifier: Modifier, textAlign: Any) =
    androidx.compose.material3.Text(text, modifier, textAlign = textAlign as androidx.compose.ui.text.style.TextAlign)

/** Text(text, fontWeight) with the default modifier, colour and style. */
@Composable
fun Text(text: String, fontWeight: androidx.compose.ui.text.font.FontWeight) = androidx.compose.material3.Text(text, fontWeight = fontWeight)
