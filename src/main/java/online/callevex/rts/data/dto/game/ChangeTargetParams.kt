/*
 * Serializable payload of tile coordinates and a new target id, carried by the ChangeTarget
 * command.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Coordinates

@Serializable
data class ChangeTargetParams(
    val tileCoordinate: Coordinates,
    val newTargetId: Long,
) : Payload
