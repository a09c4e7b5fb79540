@file:JvmName("DrawableUtils")

package extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

/** Tints the drawable with [color] (SRC_IN), e.g. a layer of the keyboard's suggestion chip. */
fun Drawable.applyColorFilter(color: Int) {
    mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}
