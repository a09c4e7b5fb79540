package preferences

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * A string state kept in the app's default shared preferences under [keyName]: it starts from the
 * stored value ([defaultValue] when none is stored, [initialValue] when that is null) and every
 * assignment is stored.
 */
@Composable
fun rememberStringPreference(keyName: String, initialValue: String, defaultValue: String): MutableState<String> {
    val context = LocalContext.current
    return remember(keyName) {
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        val state = mutableStateOf(prefs.getString(keyName, defaultValue) ?: initialValue)
        object : MutableState<String> by state {
            override var value: String
                get() = state.value
                set(newValue) {
                    state.value = newValue
                    prefs.edit().putString(keyName, newValue).apply()
                }
        }
    }
}
