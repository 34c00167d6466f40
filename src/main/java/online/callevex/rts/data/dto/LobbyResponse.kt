/*
 * Serializes a lobby reply as either an error message or a lobby state, told apart by type name.
 */
package online.callevex.rts.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Lobby

@Serializable
sealed class LobbyResponse {

    /**
     * The SerialName value tags this variant on the wire, so renaming the class keeps the format.
     */
    @Serializable
    @SerialName("Error")
    data class Error(val message: String) : LobbyResponse()

    @Serializable
    @SerialName("State")
    data class State(val dto: Lobby) : LobbyResponse()
}
