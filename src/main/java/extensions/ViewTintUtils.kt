package extensions

import android.content.res.ColorStateList
import android.widget.ImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton

object ViewTintUtils {
    @JvmStatic
    fun tint(imageView: ImageView, color: Int) {
        imageView.imageTintList = ColorStateList.valueOf(color)
    }

    /** The icon colour of a floating action button. */
    @JvmStatic
    fun applyIconTint(button: FloatingActionButton, color: Int) {
        button.imageTintList = ColorStateList.valueOf(color)
    }
}
