package theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.norvalio.smkpro.R

/** Background of a key (and of the inline suggestion chips) of the keyboard. */
fun Context.getKeyBackgroundColor(): Int = ContextCompat.getColor(this, R.color.keyboard_key_background)
