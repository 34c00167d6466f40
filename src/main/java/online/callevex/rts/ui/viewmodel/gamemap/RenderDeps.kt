package online.callevex.rts.ui.viewmodel.gamemap

import online.callevex.rts.ui.screen.game.core.HexOrientation
import online.callevex.rts.ui.screen.game.core.HexProjection

/**
 * The projection defaults to pointy-top hexes unless another one is passed in.
 */
class RenderDeps(
    val imageLoader: ImageLoader,
    val proj: HexProjection = HexProjection(HexOrientation.PointyTop)
)
