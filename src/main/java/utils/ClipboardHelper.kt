package utils

import android.content.ClipboardManager
import android.content.Context
import extensions.getAccentColor

/** The system clipboard and the panel accent, for the keyboard's clips panel. */
object ClipboardHelper {
    /** The text of the clipboard's first item, or null when the clipboard holds no text. */
    @JvmStatic
    fun readClipboardText(context: Context): String? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(context)?.toString()?.takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun accentColor(context: Context): Int = context.getAccentColor()
}
