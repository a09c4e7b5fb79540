package extensions

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import com.norvalio.smkpro.R

/** The keyboard's own preferences file (view settings the keyboard view reloads when they change). */
fun Context.getSharedPrefs(): SharedPreferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE)

fun Context.getAccentColor(): Int = ContextCompat.getColor(this, R.color.keyboard_accent)

fun Context.getTextColor(): Int = ContextCompat.getColor(this, R.color.keyboard_text)
