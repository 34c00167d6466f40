/*
 * Delegates lobby and game connection work to the websocket connection manager: connecting by
 * player id, subscribing to a lobby's responses, starting a game and disconnecting. It keeps no
 * state of its own, and connection status is read straight from the manager.
 */
package online.callevex.rts.data.usecases

import kotlinx.coroutines.flow.Flow
import online.callevex.rts.data.dto.LobbyResponse
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.network.WSConnectionManager

class WebsocketUseCase(private val wsConnectionManager: WSConnectionManager) {
    suspend fun startGame(user: User) {
        wsConnectionManager.startGame(user)
    }

    suspend fun connect(playerUUID: String): Boolean {
        return wsConnectionManager.connect(playerUUID)
    }

    /**
     * Items emitted by the returned flow may be null.
     */
    suspend fun subscribe(lobbyUUID: String): Flow<LobbyResponse?> {
        return wsConnectionManager.subscribe(lobbyUUID)
    }

    suspend fun disconnect() {
        wsConnectionManager.disconnect()
    }

    fun isConnected(): Boolean {
        return wsConnectionManager.connected
    }

}
