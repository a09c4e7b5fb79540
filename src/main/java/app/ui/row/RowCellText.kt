package app.ui.row

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

/** The text of a RowCell: a title, with a smaller subtitle under it when one is given. */
sealed class RowCellTextType {
    data class TitleSubtitle(val title: String, val subtitle: String? = null) : RowCellTextType()
}

/**
 * The text column of RowCell (RowCellKt): after the start icon when the row has one, before the end
 * icon when it has one, and filling the room between.
 */
@Composable
fun ConstraintLayoutScope.RowCellText(
    type: RowCellType? = null,
    endIcon: Painter?,
    startIconRef: ConstrainedLayoutReference,
    textRef: ConstrainedLayoutReference,
    endIconRef: ConstrainedLayoutReference,
    text: RowCellTextType
) {
    Column(modifier = Modifier.constrainAs(textRef) {
        start.linkTo(if (type != null) startIconRef.end else parent.start, 16.dp)
        end.linkTo(if (endIcon != null) endIconRef.start else parent.end, 8.dp)
        top.linkTo(parent.top, 8.dp)
        bottom.linkTo(parent.bottom, 8.dp)
        width = Dimension.fillToConstraints
    }) {
        when (text) {
            is RowCellTextType.TitleSubtitle -> {
                Text(text.title, style = MaterialTheme.typography.bodyLarge)
                text.subtitle?.let { Text(it, color = LocalContentColor.current.copy(alpha = 0.6f), style = MaterialTheme.typography.bodySmall) }
            }
        }
    }
}
