@file:JvmName("SystemUiControllerFwd")

package forwarders

import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.SystemUiController

// Java names for the SystemUiController members whose JVM names are mangled (Color is a value class).

fun setStatusBarColor(controller: SystemUiController, color: Long, darkIcons: Boolean) =
    controller.setStatusBarColor(Color(color.toULong()), darkIcons)

fun setNavigationBarColor(controller: SystemUiController, color: Long, darkIcons: Boolean, navigationBarContrastEnforced: Boolean) =
    controller.setNavigationBarColor(Color(color.toULong()), darkIcons, navigationBarContrastEnforced)
