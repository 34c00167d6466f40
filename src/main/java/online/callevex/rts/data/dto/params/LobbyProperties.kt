/*
 * Holds the settings a lobby is created with as one serializable value: code length, map size,
 * starting resources, speed-up factors, and each player's starting structures, castle and
 * captured-tile coordinates.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.values.Resource
import online.callevex.rts.data.dto.game.values.StructureType

/**
 * Only the two starting-structure maps have defaults, so kotlinx.serialization can decode input
 * that leaves them out, giving empty maps. The nullable coordinates and firstSecond have no
 * default.
 */
@Serializable
data class LobbyProperties(
    val codeLength: Long,
    val mapSize: Int,
    val firstSecond: String?,
    val initialResources: Map<Resource, Int>,
    val buildSpeedUp: Long,
    val battleSpeedUp: Long,
    val unitSpeedUp: Long,
    val firstPlayerInitStructures: Map<Coordinates, List<StructureType>> = mapOf(),
    val secondPlayerInitStructures: Map<Coordinates, List<StructureType>> = mapOf(),
    val firstPlayerCastleCoord: Coordinates?,
    val secondPlayerCastleCoord: Coordinates?,
    val firstPlayerCapturedTileCoord: Coordinates?,
    val secondPlayerCapturedTileCoord: Coordinates?,
    val playersCount: Int,
)
