/*
 * Holds one serializable StructureStats entry for each structure kind: castle, farm, barracks and
 * watchtower.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable

@Serializable
data class StructureProperties(
    val castle: StructureStats,
    val farm: StructureStats,
    val barracks: StructureStats,
    val watchtower: StructureStats
)
