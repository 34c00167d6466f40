/*
 * Bundles the image loader with a hex projection, pointy-top by default, as one Koin singleton for
 * rendering.
 */
package online.callevex.rts.ui.viewmodel.gamemap

import online.callevex.rts.ui.screen.game.core.HexOrientation
import online.callevex.rts.ui.screen.game.core.HexProjection
import org.koin.dsl.module

class RenderDeps(
    val imageLoader: ImageLoader,
    val proj: HexProjection = HexProjection(HexOrientation.PointyTop)
)

val renderDepsModule = module {
    single { RenderDeps(get()) }
}
