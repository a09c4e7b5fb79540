package app.prefs

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

// Kotlin entry points of the compiled preference composables (PrefsScreen.show, TextPref.show), so
// that the Kotlin prefs call them with named arguments and composable lambdas.

@Composable
fun PrefsScreen(
    dataStore: DataStore<Preferences>,
    modifier: Modifier = Modifier,
    dividerThickness: Dp = 1.dp,
    dividerIndent: Dp = 0.dp,
    content: PrefsScope.() -> Unit
) = PrefsScreen.show(dataStore, modifier, dividerThickness.value, dividerIndent.value, content, currentComposer, 0, 0)

@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
@Composable
fun TextPref(
    title: String,
    modifier: Modifier = Modifier,
    summary: String? = null,
    selected: Boolean = false,
    dimmed: Boolean = false,
    onClick: () -> Unit = {},
    color: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    widgetContent: (@Composable () -> Unit)? = null
) = TextPref.show(
    title, modifier, summary, selected, dimmed, onClick, color.value.toLong(), enabled,
    leadingIcon as ((Composer, Int) -> Unit)?, widgetContent as ((Composer, Int) -> Unit)?,
    currentComposer, 0, 0
)

@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
fun contentIfNotNull(value: Any?, content: @Composable () -> Unit): (@Composable () -> Unit)? =
    ContentSlot.contentIfPresent(value, content as (Composer, Int) -> Unit) as (@Composable () -> Unit)?
