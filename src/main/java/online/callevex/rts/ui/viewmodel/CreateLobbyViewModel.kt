/*
 * Creates a lobby through the injected client and keeps one LobbyForm for each view model.
 */
package online.callevex.rts.ui.viewmodel

import androidx.lifecycle.ViewModel
import online.callevex.rts.data.di.lobby.LobbyClient

class CreateLobbyViewModel(
    private val lobbyClient: LobbyClient
) : ViewModel() {

    val lobbyForm: LobbyForm = LobbyForm()

    /**
     * rawLobbyParams may be null and is passed on unchanged; any thrown exception is turned into
     * null.
     */
    fun createLobby(leaderName: String, rawLobbyParams: String?): String? = try {
        lobbyClient.create(leaderName, rawLobbyParams)
    } catch (e: Exception) {
        null
    }
}
