/*
 * Joins a lobby through the injected client and keeps one LobbyForm for each view model.
 */
package online.callevex.rts.ui.viewmodel

import androidx.lifecycle.ViewModel
import online.callevex.rts.data.di.lobby.LobbyClient

class ConnectLobbyViewModel(
    private val lobbyClient: LobbyClient
) : ViewModel() {

    val lobbyForm: LobbyForm = LobbyForm()

    /**
     * Any exception from the client becomes null, so null is the only sign of failure.
     */
    fun connectToLobby(username: String, code: String): String? = try {
        lobbyClient.connect(username, code)
    } catch (e: Exception) {
        null
    }
}
