package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * STAND-IN for Icons.Filled.SelectAll of material-icons-extended (not served): one solid square.
 */
val Icons.Filled.SelectAll: ImageVector
    get() = materialIcon(name = "Filled.SelectAll") { materialPath { moveTo(3f, 3f); lineTo(21f, 3f); lineTo(21f, 21f); lineTo(3f, 21f); close() } }
