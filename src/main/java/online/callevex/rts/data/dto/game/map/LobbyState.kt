/*
 * Lists the three states a Lobby's lobbyState can hold.
 */
package online.callevex.rts.data.dto.game.map

enum class LobbyState {
    Created,
    Started,
    Finished
}
