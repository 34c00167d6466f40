/*
 * Serializable parameters for one structure: hit points, resource cost and per-second output keyed
 * by Resource, plus actions and effects.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.values.Effect
import online.callevex.rts.data.dto.game.values.Resource

/**
 * Decoding needs every field except buildingTime, which defaults to 30 when omitted.
 */
@Serializable
data class StructureStats(
    val maxHp: Int,
    val resourcesPerSec: Map<Resource, Int>,
    val activeActions: List<ActionConfig>,
    val cost: Map<Resource, Int>,
    val effects: List<Effect>,
    val buildingTime: Long = 30L
)
