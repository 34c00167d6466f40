package online.callevex.rts.ui.viewmodel.gamemap

import androidx.compose.ui.graphics.ImageBitmap
import online.callevex.rts.data.dto.game.map.DrawableType

// Images the game/renderer depend on.
interface ImageLoader {
    /**
     * Must always return a bitmap; a missing image falls back to a placeholder rather than null.
     */
    operator fun get(type: DrawableType): ImageBitmap
}
