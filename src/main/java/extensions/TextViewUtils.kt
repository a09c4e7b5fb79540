package extensions

import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.norvalio.smkpro.R

object TextViewUtils {
    /** The text appearance of a clip or scan row. */
    @JvmStatic
    fun applyTextStyle(textView: TextView) {
        TextViewCompat.setTextAppearance(textView, R.style.KeyboardPanelRowText)
    }
}
