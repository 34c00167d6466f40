/*
 * Describes one army moving between two map coordinates, with the move's timing, as a serializable
 * value.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Army
import online.callevex.rts.data.dto.game.map.Coordinates

@Serializable
data class ArmyMovement(
    val from: Coordinates,
    val to: Coordinates,
    val army: Army,
    val moveTime: TimeProgress
)
