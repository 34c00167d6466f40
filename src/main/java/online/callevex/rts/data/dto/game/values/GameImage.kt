/*
 * Maps each game image kind to an Android drawable resource through the DrawableType interface.
 */
package online.callevex.rts.data.dto.game.values

import online.callevex.rts.R
import online.callevex.rts.data.dto.game.map.DrawableType

enum class GameImage : DrawableType {
    Battle, EnemyArmy,FriendlyArmy;

    /**
     * The when covers every constant, so a new constant will not compile until it is given a
     * drawable here.
     */
    override fun toDrawableRes(): Int {
        return when (this) {
            Battle -> R.drawable.sword
            EnemyArmy -> R.drawable.rider_icon
            FriendlyArmy -> R.drawable.soldier_icon
        }
    }
}
