package components

/**
 * The text of a RowCell (app.ui.row): a title, with a smaller subtitle under it when one is given.
 */
sealed class RowCellText {
    data class TitleSubtitle(val title: String, val subtitle: String? = null) : RowCellText()
}
