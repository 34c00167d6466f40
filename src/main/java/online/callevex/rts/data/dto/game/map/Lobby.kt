/*
 * Holds one lobby's serializable snapshot: its members, leader, state, tile map, results and
 * pending army movements.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.values.ArmyMovement

/**
 * The map goes through CoordinatesMapSerializer, lobbyState is written under the name state, and
 * it is the only mutable field.
 */
@Serializable
data class Lobby(
    val uuid: String,
    val code: String,
    val users: List<User>,
    val leaderUUID: String,

    @SerialName("state")
    var lobbyState: LobbyState,

    @Serializable(with = CoordinatesMapSerializer::class)
    val map: Map<Coordinates, Tile>,

    val gameResults: GameResults,
    val armiesToMove: List<ArmyMovement>
)
