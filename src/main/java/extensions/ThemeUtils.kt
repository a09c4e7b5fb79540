package extensions

import android.content.Context

/** Colours of the keyboard's clip and scan panels. */
object ThemeUtils {
    @JvmStatic
    fun textColor(context: Context): Int = context.getTextColor()

    /** Colour of the row icons: the text colour. */
    @JvmStatic
    fun tintColor(context: Context): Int = context.getTextColor()
}
