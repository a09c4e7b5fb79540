package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** The text of an ActionTile. */
sealed class TileText {
    data class Plain(val text: String) : TileText()
}

/** The leading icon of an ActionTile. */
sealed class TileIcon {
    data class Resource(@DrawableRes val id: Int, val tint: Color) : TileIcon()
}

/**
 * A clickable row: icon, text and a trailing image, on containerColor (primary container when
 * selected).
 */
@Composable
fun ActionTile(
    text: TileText,
    icon: TileIcon,
    image: Painter,
    onClick: () -> Unit,
    selected: Boolean,
    containerColor: Color,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else containerColor,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            when (icon) {
                is TileIcon.Resource -> Icon(painterResource(icon.id), contentDescription = null, tint = icon.tint)
            }
            Spacer(modifier = Modifier.width(16.dp))
            when (text) {
                is TileText.Plain -> Text(text.text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            }
            Image(image, contentDescription = null, modifier = Modifier.size(48.dp))
        }
    }
}
