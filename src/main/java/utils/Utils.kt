package utils

import android.content.Context
import android.widget.Toast

/** Name of a post action (setting key_suffix_action_) for the log: 1 Enter ... 7 Alt+K, as the keyboard sends them. */
fun getPostActionName(postAction: Int): String =
    when (postAction) {
        0 -> "None"
        1 -> "Enter"
        2 -> "Tab"
        3 -> "Comma"
        4 -> "Space"
        5 -> "Right arrow"
        6 -> "Escape"
        7 -> "Alt+K"
        else -> "Unknown ($postAction)"
    }

fun Context.toast(message: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, length).show()
}
