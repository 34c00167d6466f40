package online.callevex.rts.ui.screen.game

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The bar of a speed-up button: progress in 0..1, in the given colour or green; id, when given,
 * names what is sped up.
 */
@Composable
fun SpeedBar(progress: Float, id: Long?, color: Color?) {
    // The label is drawn over the bar inside the same 24 dp box, so it stays centred on the bar.
    Box(modifier = Modifier.fillMaxWidth().height(24.dp)) {
        // Progress outside 0..1 is clamped, not passed on. A null colour falls back to green.
        LinearProgressIndicator(
            progress = { progress.coerceIn(0f, 1f) },
            modifier = Modifier.matchParentSize(),
            color = color ?: Color.Green,
            trackColor = Color.Gray,
        )
        // Declared after the indicator, so it is drawn on top of both the fill and the gray track.
        Text(
            text = if (id == null) "Speed up" else "Speed up #$id",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
        )
    }
}
