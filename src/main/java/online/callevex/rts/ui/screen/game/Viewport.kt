/*
 * Immutable screen view: camera state, pixel size defaulting to zero, and base hex radius from
 * HexConfig.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.ui.unit.IntSize
import online.callevex.rts.ui.screen.game.core.CameraState
import online.callevex.rts.ui.screen.game.core.HexConfig

data class Viewport(
    val camera: CameraState,
    val size: IntSize = IntSize.Zero,
    val baseHexRad: Float = HexConfig.HEX_RADIUS
)
