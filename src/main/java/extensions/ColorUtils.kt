package extensions

import android.graphics.Color
import kotlin.math.roundToInt

object ColorUtils {
    /** The colour with its alpha multiplied by [factor] (0.5 = half as opaque). */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int =
        Color.argb((Color.alpha(color) * factor).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

    /** Black or white, whichever reads better on [color] (YIQ brightness). */
    @JvmStatic
    fun getContrastColor(color: Int): Int {
        val y = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000
        return if (y >= 149) Color.BLACK else Color.WHITE
    }
}
