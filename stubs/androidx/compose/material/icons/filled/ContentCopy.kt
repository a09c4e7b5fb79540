package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * STAND-IN for Icons.Filled.ContentCopy of material-icons-extended (not served): one solid upright sheet.
 */
val Icons.Filled.ContentCopy: ImageVector
    get() = materialIcon(name = "Filled.ContentCopy") { materialPath { moveTo(6f, 3f); lineTo(18f, 3f); lineTo(18f, 21f); lineTo(6f, 21f); close() } }
