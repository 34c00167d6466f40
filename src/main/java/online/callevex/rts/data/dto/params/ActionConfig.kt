/*
 * Describes one action by a free-form type string; when decoded, any missing field takes its
 * default: no cost, zero seconds, no gain, no unit type.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.values.Resource
import online.callevex.rts.data.dto.game.values.UnitType

@Serializable
data class ActionConfig(
    val type: String,
    val cost: Map<Resource, Int> = emptyMap(),
    val secondsToFinish: Long = 0,
    val gain: Map<Resource, Int>? = null,
    val unitType: UnitType? = null,
)
