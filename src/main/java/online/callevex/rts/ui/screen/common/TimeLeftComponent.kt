/*
 * Shows a titled progress bar for a timed task, with the remaining time written over the bar. The
 * fill fraction and the remaining seconds both come from one TimeProgress. The fill animates
 * toward each new value, and tapping anywhere on the bar calls onSpeedUp.
 */
package online.callevex.rts.ui.screen.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import online.callevex.rts.data.dto.game.values.TimeProgress
import online.callevex.rts.ui.screen.game.formatDuration

@Composable
fun TimeLeftComponent(
    progress: TimeProgress,
    title: String,
    onSpeedUp: () -> Unit = { }
) {
    // Overshoot is clamped so the label never goes negative: total 120, passed 150 gives -30 s,
    // shown as zero.
    val remaining = (progress.total - progress.passed).toDuration(DurationUnit.SECONDS).coerceAtLeast(Duration.ZERO)
    // When progress changes between recompositions, the fill slides to the new fraction over 400
    // ms instead of jumping.
    val p by animateFloatAsState(
        targetValue = if (progress.total == 0) {
            0f
        } else {
            (progress.passed.toFloat() / progress.total).coerceIn(0f, 1f)
        },
        animationSpec = tween(durationMillis = 400),
        label = "TimeProgress"
    )
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = title)
        // The clip rounds the bar's corners. The whole 24 dp bar is the tap target, and the
        // default onSpeedUp does nothing.
        Box(
            modifier = Modifier
                .fillMaxWidth(1f)
                .height(24.dp)
                .clip(RoundedCornerShape(4.dp))
                .clickable { onSpeedUp() },
        ) {
            LinearProgressIndicator(
                progress = { p },
                modifier = Modifier.matchParentSize(),
                color = Color.Green,
                trackColor = Color.Gray,
            )
            // Box stacks its children in order, so this label is drawn on top of the indicator,
            // centred on it.
            Text(
                formatDuration(remaining),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

}
