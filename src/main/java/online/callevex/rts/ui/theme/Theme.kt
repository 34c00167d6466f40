package online.callevex.rts.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's Material 3 theme: gold and parchment on dark wood, so the menus' white labels stay
 * readable.
 */
@Composable
fun MedievalTheme(content: @Composable () -> Unit) {
    // Only these roles are set. Every other role, onSecondary for one, keeps darkColorScheme's
    // default.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Color(0xFFC9A227),
            onPrimary = Color(0xFF2B1B0E),
            secondary = Color(0xFFA1887F),
            background = Color(0xFF2B1B0E),
            surface = Color(0xFF3E2723),
            onBackground = Color(0xFFF3E5C8),
            onSurface = Color(0xFFF3E5C8),
        ),
        content = content,
    )
}
