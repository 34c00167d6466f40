/*
 * Holds the map viewport (camera pan, zoom and size) in a StateFlow and applies each CameraEvent
 * to it. A pan adds the screen-space deltas to the camera. A zoom clamps the new scale and
 * recomputes the pan so the world point under the focal point stays on screen where it was.
 */
package online.callevex.rts.ui.viewmodel.gamemap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import online.callevex.rts.ui.screen.game.Viewport
import online.callevex.rts.ui.screen.game.core.CameraState
import org.koin.dsl.module

class CameraManager {
    private val _viewport = MutableStateFlow(Viewport(CameraState(0f, 0f, 1f)))
    val viewport: StateFlow<Viewport> = _viewport.asStateFlow()

    fun onModifyCamera(event: CameraEvent) {
        // update may rerun this lambda when writes race, so it builds a new state and has no side
        // effects.
        _viewport.update { state ->
            when (event) {
                is CameraEvent.ViewportResized -> state.copy(size = event.size)
                is CameraEvent.SetCamera -> state.copy(camera = event.camera)
                is CameraEvent.PanBy -> {
                    val cam = state.camera
                    state.copy(
                        camera = cam.copy(
                            panX = cam.panX + event.x,
                            panY = cam.panY + event.y
                        )
                    )
                }

                is CameraEvent.ZoomAt -> {
                    val cam = state.camera
                    val oldZoom = cam.zoom
                    // With zoom 1.8 and factor 2, the result 3.6 is clamped to 2. The pan below
                    // uses the clamped zoom, so the focal point stays fixed.
                    val newZoom = clampZoom(oldZoom * event.factor)

                    // Screen position equals world times zoom plus pan, so the old zoom is used to
                    // invert it. With pan 0, zoom 1, focal 100 and factor 2, world is 100 and the
                    // new pan is 100 - 200 = -100.
                    val worldX = (event.focal.x - cam.panX) / oldZoom
                    val worldY = (event.focal.y - cam.panY) / oldZoom

                    state.copy(
                        camera = state.camera.copy(
                            zoom = newZoom,
                            panX = event.focal.x - worldX * newZoom,
                            panY = event.focal.y - worldY * newZoom
                        )
                    )
                }
            }
        }
    }

    companion object {
        const val MIN_ZOOM = 0.4f
        const val MAX_ZOOM = 2f
        fun clampZoom(z: Float) = z.coerceIn(MIN_ZOOM, MAX_ZOOM)
    }
}

val cameraManagerModule = module {
    single { CameraManager() }
}
