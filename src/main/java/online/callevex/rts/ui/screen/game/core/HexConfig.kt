/*
 * Shared world-space hex radius, used as the HexProjection default.
 */
package online.callevex.rts.ui.screen.game.core

object HexConfig {
    const val HEX_RADIUS = 160f
}
