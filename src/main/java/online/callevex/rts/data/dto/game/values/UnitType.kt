/*
 * Unit kinds, each with its maximum hit points and an icon drawable.
 */
package online.callevex.rts.data.dto.game.values

import online.callevex.rts.R
import online.callevex.rts.data.dto.game.map.DrawableType

enum class UnitType(
    val maxHp: Int,
) : DrawableType {
    /**
     * A Rider has double a Soldier's maximum hit points and triple an Archer's.
     */
    Archer(10), Soldier(15), Rider(30);

    override fun toDrawableRes(): Int {
        return when (this) {
            Archer -> R.drawable.archer_icon
            Soldier -> R.drawable.soldier_icon
            Rider -> R.drawable.rider_icon
        }
    }
}
