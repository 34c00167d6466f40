/*
 * Holds a snapshot of one lobby as a kotlinx.serialization data class, with its identifiers,
 * members and leader, state, current player, tile map and results, so the lobby is encoded and
 * decoded as one value.
 */
package online.callevex.rts.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.CoordinatesMapSerializer
import online.callevex.rts.data.dto.game.map.GameResults
import online.callevex.rts.data.dto.game.map.LobbyState
import online.callevex.rts.data.dto.game.map.Tile

/**
 * During decoding, a missing isOnlineLobby becomes true and player may be null. The map uses
 * CoordinatesMapSerializer instead of the default map serializer.
 */
@Serializable
data class LobbyDto(
    val uuid: String,
    val code: String,
    val users: List<User>,
    val leaderUUID: String,

    // Serialized under the name "state"
    @SerialName("state") val lobbyState: LobbyState,
    val player: User?,
    val isOnlineLobby: Boolean = true,
    @Serializable(with = CoordinatesMapSerializer::class)
    val map: Map<Coordinates, Tile>,

    val gameResults: GameResults,
    )
