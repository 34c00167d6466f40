package online.callevex.rts.ui.viewmodel.gamemap

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import online.callevex.rts.ui.screen.game.core.CameraState

sealed interface CameraEvent {
    /** Apply a zoom factor around a focal point in screen coords. */
    data class ZoomAt(val factor: Float, val focal: Offset) : CameraEvent
    /** Pan the world by a screen-space delta. */
    data class PanBy(val x: Float, val y: Float) : CameraEvent
    /**
     * Carries the new screen size only; the camera position and zoom stay as they are.
     */
    data class ViewportResized(val size: IntSize) : CameraEvent
    /**
     * Replaces the camera wholesale, with no zoom clamping applied.
     */
    data class SetCamera(val camera: CameraState) : CameraEvent
}
