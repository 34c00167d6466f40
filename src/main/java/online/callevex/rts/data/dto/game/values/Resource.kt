/*
 * Lists the game's resources and maps each one to its icon drawable.
 */
package online.callevex.rts.data.dto.game.values

import online.callevex.rts.R
import online.callevex.rts.data.dto.game.map.DrawableType

enum class Resource : DrawableType {
    Wheat, Gold;

    override fun toDrawableRes(): Int {
        return when (this) {
            Wheat -> R.drawable.wheat_icon
            // Gold uses the diamond icon.
            Gold -> R.drawable.diamond_icon
        }
    }
}
