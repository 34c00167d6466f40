/*
 * Holds the lobby screen's state, seeded from the given LobbyDto: the player list, lobby state,
 * game results, map loading status, the local player and a short-lived error message. subscribe
 * collects the websocket use case's lobby responses in viewModelScope. Each State response
 * replaces the results, lobby state, local player and player list, and marks the map loaded when
 * its map is non-empty. Error responses go to setError. Construction throws if the lobby carries
 * no player.
 */
package online.callevex.rts.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.dto.LobbyResponse
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.map.GameMap
import online.callevex.rts.data.dto.game.map.GameResults
import online.callevex.rts.data.dto.game.map.LobbyState
import online.callevex.rts.data.usecases.WebsocketUseCase

class LobbyScreenViewModel(
    private val useCase: WebsocketUseCase,
    val lobby: LobbyDto
) : ViewModel() {

    private val _players = MutableStateFlow<List<User>>(emptyList())
    val players = _players.asStateFlow()

    /**
     * Compose state, so composables reading lobbyState recompose when it changes; only subscribe
     * writes it.
     */
    private val _lobbyState: MutableState<LobbyState> = mutableStateOf(lobby.lobbyState)
    var lobbyState: LobbyState
        get() = _lobbyState.value
        private set(value) {
            _lobbyState.value = value
        }

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage = _errorMessage.asStateFlow()
    private var errorDismissal: Job? = null

    /**
     * Starts as loading and switches to loaded only when an update has a non-empty map; nothing
     * sets it back to loading.
     */
    private val _gameMapLoadingStatus = MutableStateFlow<GameMapLoadingStatus>(GameMapLoadingStatus.GameMapLoading)
    val gameMapLoadingStatus = _gameMapLoadingStatus.asStateFlow()

    private val _gameResults = MutableStateFlow<GameResults?>(lobby.gameResults)
    val gameResults = _gameResults.asStateFlow()

    // The lobby must carry the local player; its remaining fields keep their defaults
    private val _localPlayerState = MutableStateFlow(
        requireNotNull(lobby.player).let { player -> User(player.uuid, player.name, player.isLeader) }
    )
    var playerState: StateFlow<User> = _localPlayerState.asStateFlow()

    init {
        // Seeds the list through addPlayer, so any duplicate users in the lobby stay duplicated.
        lobby.users.forEach(::addPlayer)
    }

    suspend fun startGame() {
        useCase.startGame(playerState.value)
    }

    suspend fun connect() = useCase.connect(playerState.value.uuid)

    suspend fun disconnect() {
        useCase.disconnect()
    }

    suspend fun subscribe() {
        // Each call asks the use case for a flow and launches another collector for it.
        useCase.subscribe(lobby.uuid)
            .also { flow ->
                viewModelScope.launch {
                    flow.collect { lobbyResponse: LobbyResponse? ->
                        when (lobbyResponse) {
                            is LobbyResponse.Error -> setError(lobbyResponse.message)
                            is LobbyResponse.State -> {
                                val lobbyDto = lobbyResponse.dto
                                _gameResults.value = lobbyDto.gameResults
                                lobbyState = lobbyDto.lobbyState
                                if (lobbyDto.map.isNotEmpty()) _gameMapLoadingStatus.value = GameMapLoadingStatus.GameMapLoaded(
                                    gameMap = GameMap(
                                        map = lobbyDto.map,
                                        armyMovements = lobbyDto.armiesToMove
                                    )
                                )
                                // Looks up the new local player by the previous local uuid; first
                                // throws NoSuchElementException if the update lacks that uuid,
                                // which ends this collector.
                                _localPlayerState.value = lobbyDto.users.first { it.uuid == playerState.value.uuid }
                                // Replaces the whole list, so earlier addPlayer or removePlayer
                                // changes are overwritten by the server's list.
                                _players.value = lobbyDto.users.toList()
                            }
                            null -> Unit
                        }
                    }
                }
            }
    }

    fun setError(message: String?, autoDismiss: Boolean = true) {
        _errorMessage.value = message
        // A new message cancels the earlier one's timer, so each message shows its full three
        // seconds.
        errorDismissal?.cancel()
        // With autoDismiss false the message stays until the next setError call.
        if (autoDismiss) {
            errorDismissal = viewModelScope.launch {
                // Three seconds, that is 3000 ms.
                delay(TimeUnit.SECONDS.toMillis(3))
                _errorMessage.value = null
            }
        }
    }

    fun addPlayer(player: User) {
        _players.update { it + player }
    }

    fun removePlayer(player: User) {
        // List minus removes only the first element equal to player.
        _players.update { it - player }
    }
}
