/*
 * Serializable request body naming a source tile, a destination tile and the units to move.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Coordinates

/**
 * Duplicate unit ids collapse because unitIds is a Set.
 */
@Serializable
data class MoveArmyParams(
    val tileCoordinate: Coordinates,
    val dest: Coordinates,
    val unitIds: Set<Long>
): Payload
