/*
 * Draws a fixed 100 by 24 dp health bar whose coloured fill animates toward the current health
 * fraction, with the clamped numbers centred on top.
 */
package online.callevex.rts.ui.screen.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HealthBar(
    currentHealth: Int = 10,
    maxHealth: Int = 100,
    modifier: Modifier = Modifier
) {
    // Clamping keeps both the fill and the label within range: 130 of 100 shows 100 / 100, and -5
    // shows 0 / 100. With maxHealth 0 the ratio becomes 0f / 0f, which is NaN.
    val clampedHealth = currentHealth.coerceIn(0, maxHealth)
    val healthRatio = clampedHealth.toFloat() / maxHealth.toFloat()
    // When health changes, the fill width moves to the new ratio over 500 ms instead of jumping.
    val animatedHealth by animateFloatAsState(
        targetValue = healthRatio,
        animationSpec = tween(durationMillis = 500),
        label = "HealthBar Animation"
    )
    // Colour follows the target ratio, not the animated one
    val healthColor = when {
        // The bounds are strict: 50 of 100 gives exactly 0.5 and is yellow, and the default 10 of
        // 100 gives 0.1 and is red.
        healthRatio > 0.5f -> Color.Green
        healthRatio > 0.25f -> Color.Yellow
        else -> Color.Red
    }
    // Clipping to the rounded shape also rounds the inner fill's corners.
    Box(
        modifier = modifier.height(24.dp).width(100.dp).clip(shape = RoundedCornerShape(12.dp)).background(color = Color.LightGray)
    ) {
        // The fill width is the animated fraction of the 100 dp track, while the label shows the
        // new value at once.
        Box(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(animatedHealth)
                .background(color = healthColor)
        )
        Text(
            text = "$clampedHealth / $maxHealth",
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
