/*
 * Builds, draws and hit-tests direction arrows on the map canvas. buildArrowPath turns two screen
 * points into a closed outline, which an Arrow holds next to its endpoints and colors. drawArrow
 * draws that outline and can overlay a fill that grows from fromScreen toward toScreen.
 * hitArrowBySegment tests taps against the straight from-to segment, not the outline.
 */
package online.callevex.rts.ui.screen.game.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import kotlin.math.sqrt
import online.callevex.rts.data.dto.game.map.MapVector

data class Arrow(
    val identifier: MapVector,
    val fromScreen: Offset,
    val toScreen: Offset,
    val path: Path,
    val color: Color,
    val fillColor: Color,
    val progress: Float,
) {

}

private const val defaultArrowSize = 20f

/**
 * The shaft is 2×thickness wide, and the head covers the last 30% of the length and is 2×size
 * wide. For example, from (0,0) to (100,0) with size 20: thickness is 8, shaft corners are (0,±8)
 * and (70,±8), wings are (70,±20), and the tip is (100,0).
 */
fun buildArrowPath(
    from: Offset,
    to: Offset,
    size: Float = defaultArrowSize,      // head half-width
): Path {
    val thickness = size * 0.4f
    val dx = to.x - from.x
    val dy = to.y - from.y
    val len = sqrt(dx * dx + dy * dy)
    // Coincident points give an empty path, which also avoids dividing by zero below.
    if (len == 0f) return Path()

    val ux = dx / len
    val uy = dy / len

    // The unit normal is the direction rotated 90°; it pushes corners to either side of the axis.
    val px = -uy
    val py = ux

    val tx = to.x - ux * (len * 0.3f)
    val ty = to.y - uy * (len * 0.3f)

    val sbtx = from.x + px * thickness
    val sbty = from.y + py * thickness
    val sbbx = from.x - px * thickness
    val sbby = from.y - py * thickness
    val hblx = tx + px * thickness
    val hbly = ty + py * thickness
    val hbrx = tx - px * thickness
    val hbry = ty - py * thickness
    val hablx = tx + px * size
    val hably = ty + py * size
    val habrx = tx - px * size
    val habry = ty - py * size

    return Path().apply {
        moveTo(sbtx, sbty)           // start top
        lineTo(hblx, hbly)           // bottom left of head
        lineTo(hablx, hably)
        lineTo(to.x, to.y)           //tip
        lineTo(habrx, habry)         // bottom right of head
        lineTo(hbrx, hbry)
        lineTo(sbbx, sbby)          // start bottom
        close()
    }
}

fun DrawScope.drawArrow(
    arrow: Arrow,
    style:DrawStyle,
    fillProgress: Float = 0f,
    fillColor: Color = Color.Green
) {
    // Clamped so the gradient stops stay in order; at 0, only the outline pass is drawn.
    val t = fillProgress.coerceIn(0f, 1f)
    drawPath(path = arrow.path, color = arrow.color,style = style)
    if (t > 0f) {
        // The repeated stop at t makes a hard edge: solid fillColor from fromScreen up to fraction
        // t of the way to toScreen, and transparent beyond.
        val brush = Brush.linearGradient(
            colorStops =  arrayOf(
                0f to fillColor,
                t to fillColor,
                t to Color.Transparent,
                1f to Color.Transparent
            ),
            start = arrow.fromScreen,
            end = arrow.toScreen
        )
        drawPath(path = arrow.path, brush = brush, style = Fill)
    }
}

fun hitArrowBySegment(tap: Offset,from:Offset,to:Offset, thickness: Float = defaultArrowSize*1.5f): Boolean {
    val dist = distanceFromPointToSegment(tap, from, to)
    println("dist $dist to segment ${from}-$to comparing to $thickness is ${dist<=thickness/2}")
    // With the default thickness of 30, a tap counts if it lies within 15 px of the segment.
    return dist <= thickness/2f
}
