package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * STAND-IN for Icons.Filled.DeleteSweep of material-icons-extended (not served): one solid downward triangle.
 */
val Icons.Filled.DeleteSweep: ImageVector
    get() = materialIcon(name = "Filled.DeleteSweep") { materialPath { moveTo(3f, 5f); lineTo(21f, 5f); lineTo(12f, 20f); close() } }
