/*
 * Serializable action that holds a per-resource cost, a duration in seconds and the unit type it
 * hires.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("Hire")
@Serializable
internal class Hire(
    override val cost: Map<Resource, Int>,
    override val secondsToFinish: Long,
    val unitType: UnitType,
) : Action()
