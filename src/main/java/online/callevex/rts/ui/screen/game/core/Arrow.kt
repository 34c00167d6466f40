package online.callevex.rts.ui.screen.game.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import online.callevex.rts.data.dto.game.map.MapVector

/**
 * identifier is a map vector rather than an id, so two arrows with the same vector compare equal
 * on that field. Equality also compares path, which Compose does not compare by shape.
 */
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
