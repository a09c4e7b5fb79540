package extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

/** Colouring of drawables (keyboard chips, clip rows, edit text backgrounds). */
object DrawableUtils {
    /** Tints the drawable with [color] (SRC_IN) on a mutated copy of its state. */
    @JvmStatic
    fun applyColorFilter(drawable: Drawable, color: Int) {
        drawable.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    @JvmStatic
    fun tint(drawable: Drawable, color: Int) = applyColorFilter(drawable, color)
}

/** Tints the drawable with [color] (SRC_IN), e.g. a layer of the keyboard's suggestion chip. */
fun Drawable.applyColorFilter(color: Int) = DrawableUtils.applyColorFilter(this, color)
