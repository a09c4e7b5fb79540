package theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** The bars' colour on the main screen (AppNavigation sets both system bars to it). */
val BarColor = Color(0xFF2B292B)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF8FCBFF),
    primaryContainer = Color(0xFF004B73),
    onPrimaryContainer = Color(0xFFCCE5FF),
    background = BarColor,
    surface = BarColor,
)

private val LightColors = lightColorScheme(
    primary = Color(0xFF00629A),
    primaryContainer = Color(0xFFCCE5FF),
    onPrimaryContainer = Color(0xFF001D32),
)

/** Shape of the settings screens' bottom sheets. */
val BottomSheetShape: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

/**
 * The app's Material 3 theme: follows the system dark mode by default; dynamicColor takes the
 * wallpaper colours where the platform has them (Android 12 and later).
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
