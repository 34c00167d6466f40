/*
 * Serializable snapshot of one map tile, holding its owner, built, available and queued
 * structures, structure limit, armies, state and hit points.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable

@Serializable
data class Tile(
    val structures: List<Structure>,
    val owner: String?,
    val availableStructures: List<Structure>,
    val structureLimit: Int,
    val armies: List<Army>,
    val state: TileState,
    val hp: HP,
    val buildingQueue: List<Structure>,
) {
    /**
     * A tile with a null owner never matches, because uuid is a non-null String.
     */
    fun belongsTo(uuid: String): Boolean {
        return uuid == owner
    }
}
