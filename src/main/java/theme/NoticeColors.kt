package theme

import androidx.compose.ui.graphics.Color

/** Text colour of notices such as "scan options unavailable" on the NFC screen. */
val NoticeColor = Color(0xFFE57373)
