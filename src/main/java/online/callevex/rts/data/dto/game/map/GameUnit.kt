/*
 * Serializable unit that fills the type, hp and id properties Card declares, and adds an integer
 * strength.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.values.UnitType

@Serializable
data class GameUnit(
    override val type: UnitType,
    override val hp: HP,
    override val id: Long,
    val strength: Int
) : Card
