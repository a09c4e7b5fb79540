package app.ui.row

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import components.RowCellIcon
import components.RowCellText

/**
 * A list row (the Kotlin source of the decompiled RowCellKt / RowCellStartIconKt / RowCellType
 * and their constraint lambdas in this package): start icon (or icon button), text, end icon and
 * a divider under the text, laid out with ConstraintLayout. The row is clickable unless the start
 * icon is a button.
 */
@Composable
fun RowCell(
    text: RowCellText,
    icon: RowCellIcon? = null,
    endIcon: Painter? = null,
    textColor: Color = Color(0xFFFFFFFF),
    onClick: () -> Unit = {},
    showDivider: Boolean = false,
    dividerColor: Color = Color(0xFF262627)
) {
    val interactionSource = remember { MutableInteractionSource() }
    val enabled = !(icon is RowCellIcon.Drawable && icon.onClick != null)
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
            .clickable(interactionSource, rememberRipple(), enabled = enabled, onClick = onClick)
    ) {
        val (startIconRef, textRef, endIconRef, dividerRef) = createRefs()
        if (icon is RowCellIcon.Drawable && icon.iconRes != null) {
            // LabelConstraints / ContentConstraints
            val startIconModifier = Modifier.constrainAs(startIconRef) {
                start.linkTo(parent.start, 16.dp)
                top.linkTo(parent.top, 8.dp)
                bottom.linkTo(parent.bottom, 8.dp)
            }
            val onIconClick = icon.onClick
            if (onIconClick == null) {
                Icon(painterResource(icon.iconRes), null, startIconModifier, icon.tint)
            } else {
                IconButton(onClick = onIconClick, modifier = startIconModifier) {
                    Icon(painterResource(icon.iconRes), null, tint = icon.tint)
                }
            }
        }
        Column(modifier = Modifier.constrainAs(textRef) {
            start.linkTo(if (icon != null) startIconRef.end else parent.start, 16.dp)
            end.linkTo(if (endIcon != null) endIconRef.start else parent.end, 8.dp)
            top.linkTo(parent.top, 8.dp)
            bottom.linkTo(parent.bottom, 8.dp)
            width = Dimension.fillToConstraints
        }) {
            when (text) {
                is RowCellText.TitleSubtitle -> {
                    Text(text.title, color = textColor, style = MaterialTheme.typography.bodyLarge)
                    text.subtitle?.let { Text(it, color = textColor.copy(alpha = 0.6f), style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
        if (endIcon != null) {
            // IconConstraints
            Icon(endIcon, null, Modifier.constrainAs(endIconRef) {
                top.linkTo(parent.top, 8.dp)
                end.linkTo(parent.end, 16.dp)
                bottom.linkTo(parent.bottom, 8.dp)
            })
        }
        if (showDivider) {
            // ReferenceConstraints: from the text's start to the row's end, at the bottom
            Divider(Modifier.constrainAs(dividerRef) {
                linkTo(textRef.start, parent.end)
                bottom.linkTo(parent.bottom)
                width = Dimension.fillToConstraints
            }, thickness = 0.5.dp, color = dividerColor)
        }
    }
}
