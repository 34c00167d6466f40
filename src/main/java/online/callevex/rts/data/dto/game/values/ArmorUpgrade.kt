/*
 * Armor upgrade at a given level, with a resource cost, a duration and extra hit points for each
 * unit type.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the polymorphic type tag, so renaming the class keeps encoded data
 * readable.
 */
@SerialName("ArmorUpgrade")
@Serializable
class ArmorUpgrade(
    override val cost: Map<Resource, Int>,
    override val secondsToFinish: Long,
    override val level: Int,
    val extraHp: Map<UnitType, Int>
) : Upgrade()
