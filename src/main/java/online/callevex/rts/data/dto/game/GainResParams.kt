/*
 * Payload of a resource-gain command: the tile and the target id.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Coordinates

@Serializable
data class GainResParams(
    val coordinates: Coordinates,
    val targetId: Long,
) : Payload
