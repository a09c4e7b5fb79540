package components

import androidx.compose.ui.graphics.Color

/**
 * The start icon of a RowCell (app.ui.row): a drawable in a tint. With [onClick] it is an icon
 * button, and the row itself then takes no clicks (the decompiled RowCellType's IconType and
 * IconButtonType).
 */
sealed class RowCellIcon {
    data class Drawable(val iconRes: Int?, val tint: Color, val onClick: (() -> Unit)? = null) : RowCellIcon()
}
