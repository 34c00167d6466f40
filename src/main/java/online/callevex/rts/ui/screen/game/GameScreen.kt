/*
 * Composable entry points for the game map screen. GameScreen passes its render dependencies, map
 * model, viewport and camera and tap callbacks straight through to DrawGameMap, in the same order.
 * The preview emits no UI and only registers the combined network, view-model, use-case and
 * connectivity modules.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import online.callevex.rts.data.dto.game.map.SelectableIdentifier
import online.callevex.rts.data.module.networkModule
import online.callevex.rts.ui.screen.game.core.MapRenderModel
import online.callevex.rts.ui.viewmodel.gamemap.CameraEvent
import online.callevex.rts.ui.viewmodel.gamemap.RenderDeps
import online.callevex.rts.viewModelModule
import online.callevex.rts.useCaseModule
import online.callevex.rts.connectivityModules
import org.koin.core.context.startKoin

@Preview
@Composable
fun GameScreenPreview() {
    // Registers the modules in the global Koin context; nothing is drawn by this preview.
    startKoin {
        modules(
            networkModule +
                    viewModelModule +
                    useCaseModule +
                    connectivityModules
        )
    }
}

@Composable
fun GameScreen(
    renderDeps: RenderDeps,
    model: MapRenderModel,
    viewport: Viewport,
    onModifyCamera: (CameraEvent) -> Unit,
    onSelectableTapped: (SelectableIdentifier?) -> Unit
) {
    DrawGameMap(
        renderDeps,
        model,
        viewport,
        onModifyCamera,
        onSelectableTapped
    )
}
