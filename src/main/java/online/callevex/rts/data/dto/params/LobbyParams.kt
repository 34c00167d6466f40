/*
 * Bundles tile, lobby, unit and structure settings into one kotlinx-serializable object; all four
 * are required.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable

@Serializable
data class LobbyParams(
    val tile: TileProperties,
    val lobby: LobbyProperties,
    val unit: UnitProperties,
    val structure: StructureProperties
)
