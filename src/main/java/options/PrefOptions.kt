package options

import android.content.Context
import com.norvalio.smkpro.R
import utils.getPostActionName

/**
 * Choices of the settings lists, as stored value -> label. The stored values are the ones
 * DataStoreRepository and the keyboard read.
 */
object PrefOptions {
    /** keyboard_height_multiplier: a percentage, read with the "%" removed (100 when unset). */
    @JvmStatic
    fun keyboardHeightEntries(context: Context): Map<String, String> =
        (70..150 step 10).associate { "$it%" to "$it%" }

    @JvmStatic
    fun defaultKeyboardHeight(context: Context): String = "100%"

    /** keyboard_languageset: the keyboard layout indices, in the keyboard's own order. */
    @JvmStatic
    fun keyboardLanguageEntries(context: Context): Map<String, String> = linkedMapOf(
        "0" to context.getString(R.string.language_english),
        "1" to context.getString(R.string.language_spanish),
        "2" to context.getString(R.string.language_german),
        "3" to context.getString(R.string.language_french),
        "4" to context.getString(R.string.language_ukrainian),
        "5" to context.getString(R.string.language_russian),
        "6" to context.getString(R.string.language_hebrew)
    )

    @JvmStatic
    fun defaultKeyboardLanguages(context: Context): Set<String> = setOf("0")

    /** key_suffix_action_: the post action the keyboard runs after a scan (0 none .. 7 Alt+K). */
    @JvmStatic
    fun suffixActionEntries(context: Context): Map<String, String> =
        (0..7).associate { it.toString() to getPostActionName(it) }
}
