package app.prefs

import androidx.compose.runtime.Composable

/**
 * PrefsScopeImpl appends entries in call order, and nested groups reuse the same scope.
 */
interface PrefsScope {
    fun prefsGroup(header: @Composable PrefsScope.() -> Unit, items: PrefsScope.() -> Unit)

    fun prefsItem(content: @Composable PrefsScope.() -> Unit)
}
