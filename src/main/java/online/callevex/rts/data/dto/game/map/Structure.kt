/*
 * Holds one map structure's state as an immutable Card value: its type, HP and id, plus per-second
 * resource rates, actions, effects, cost, a build queue and two optional time progresses.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.values.Action
import online.callevex.rts.data.dto.game.values.Effect
import online.callevex.rts.data.dto.game.values.Resource
import online.callevex.rts.data.dto.game.values.StructureType
import online.callevex.rts.data.dto.game.values.TimeProgress

/**
 * kotlinx.serialization generates the serializer here, so every property type, including HP,
 * Action, Effect and UnitToBuild, needs a serializer too.
 */
@Serializable
data class Structure(
    override val type: StructureType,
    override val hp: HP,
    override val id: Long,

    val resourcesPerSec: Map<Resource, Int>,
    val activeActions: List<Action>,
    val effects: List<Effect>,
    val cost: Map<Resource, Int>,
    val queue: List<UnitToBuild>,
    val buildTime: TimeProgress?,
    val workTime: TimeProgress?

) : Card
