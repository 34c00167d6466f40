/*
 * Serializable per-tile limits: how many structures a tile allows and its hit points.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable

@Serializable
data class TileProperties(
    val structureLimit: Int,
    val maxHp: Int
)
