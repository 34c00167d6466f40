/*
 * Serializable set of building kinds, each mapped to an icon drawable through an exhaustive when,
 * so every new constant needs its own branch.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.Serializable

import online.callevex.rts.R
import online.callevex.rts.data.dto.game.map.DrawableType

@Serializable
enum class StructureType : DrawableType {
    Castle,
    Farm,
    Barracks,
    Watchtower,
    Blacksmith;

    override fun toDrawableRes(): Int {
        return when (this) {
            Castle -> R.drawable.castle_icon
            Farm -> R.drawable.farm_icon
            Barracks -> R.drawable.barracks_icon
            Watchtower -> R.drawable.tower_icon
            // Blacksmith reuses the wheat icon, the same one that Resource.Wheat shows.
            Blacksmith -> R.drawable.wheat_icon
        }
    }
}
