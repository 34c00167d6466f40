/*
 * Serializable pairing of a unit type with the time needed to build it.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.values.UnitType

@Serializable
data class UnitToBuild(val unitType: UnitType, val buildTime: Long)
