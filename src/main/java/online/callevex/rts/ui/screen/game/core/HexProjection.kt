/*
 * Orientation, world-space radius and y-negation flag, passed to every hex coordinate conversion.
 */
package online.callevex.rts.ui.screen.game.core

data class HexProjection(
    val orientation: HexOrientation,
    val invertY: Boolean = true,
    val radius: Float = HexConfig.HEX_RADIUS
)
