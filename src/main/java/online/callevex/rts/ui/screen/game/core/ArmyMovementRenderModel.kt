/*
 * Immutable render data for one army movement: map vector, progress value, stroke and fill colors.
 */
package online.callevex.rts.ui.screen.game.core

import androidx.compose.ui.graphics.Color
import online.callevex.rts.data.dto.game.map.MapVector

data class ArmyMovementRenderModel(
    val direction: MapVector,
    val progress: Float,
    val color: Color,
    val fillColor: Color
) {

}
