package keyboards

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import extensions.getSharedPrefs

/**
 * Text shortcuts the keyboard expands while typing (word -> replacement), stored as a JSON object
 * under "shortcuts" in the keyboard's preferences. Empty when none are stored.
 */
fun Context.getShortcuts(): Map<String, String> {
    val json = getSharedPrefs().getString("shortcuts", null) ?: return emptyMap()
    return Gson().fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type) ?: emptyMap()
}
