/*
 * Serializable upgrade carrying a resource cost, a completion time in seconds, a level and the
 * extra damage it grants.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("WeaponUpgrade")
class WeaponUpgrade(
    override val cost: Map<Resource, Int>,
    override val secondsToFinish: Long,
    override val level: Int,
    val extraDamage: Int
) : Upgrade()
