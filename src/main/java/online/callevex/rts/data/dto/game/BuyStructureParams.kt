/*
 * Serializable payload for a structure purchase, holding the tile coordinate to build on and the
 * structure type.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable

import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.values.StructureType

@Serializable
data class BuyStructureParams(
    val tileCoordinate: Coordinates,
    val structureType: StructureType,
) : Payload
