/*
 * Selects which formulas axialToWorld and worldToAxialRounded use to place hex centres.
 */
package online.callevex.rts.ui.screen.game.core

enum class HexOrientation {
    PointyTop,
    FlatTop
}
