/*
 * Serializable payload for a unit purchase, holding a tile coordinate, the barrack id as a Long,
 * and the unit type.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable

import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.values.UnitType

@Serializable
data class BuyUnitParams(
    val tileCoordinate: Coordinates,
    val barrackId: Long,
    val unitType: UnitType,
) : Payload
