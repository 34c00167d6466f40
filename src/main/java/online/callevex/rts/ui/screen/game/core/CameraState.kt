/*
 * Camera pan in pixels, zoom factor and rotation, applied by worldToScreen.
 */
package online.callevex.rts.ui.screen.game.core

data class CameraState(
    val panX: Float,
    val panY: Float,
    val zoom: Float,
    val rot: Float = deg(0f)   // radians
)
