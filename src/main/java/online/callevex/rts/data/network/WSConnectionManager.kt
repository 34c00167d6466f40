/*
 * Keeps one STOMP-over-WebSocket session to a lobby server and routes lobby traffic through it.
 * connect opens the session with the player id in the query string, subscribe stores the lobby id
 * and merges the lobby topic with the player's error queue, and send or startGame posts commands
 * to endpoints under that lobby. Calls must follow that order: subscribe needs a connected
 * session, and request needs the lobby id that subscribe stores. A Koin module supplies one shared
 * instance.
 */
package online.callevex.rts.data.network

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.merge
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import online.callevex.rts.data.dto.LobbyResponse
import online.callevex.rts.data.dto.game.Command
import online.callevex.rts.data.dto.game.Payload
import online.callevex.rts.data.dto.game.StartGame
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.request.Envelope
import online.callevex.rts.data.dto.request.FlatEnvelopeSerializer
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.data.module.ServerSetting
import online.callevex.rts.logE
import online.callevex.rts.logI
import org.hildan.krossbow.stomp.StompClient
import org.hildan.krossbow.stomp.StompSession
import org.hildan.krossbow.stomp.conversions.kxserialization.json.withJsonConversions
import org.hildan.krossbow.stomp.conversions.kxserialization.subscribe
import org.hildan.krossbow.stomp.headers.StompSendHeaders
import org.hildan.krossbow.websocket.ktor.KtorWebSocketClient
import org.koin.dsl.module

class WSConnectionManager(private val json: Json = JsonConfig.instance) {
    companion object {
        private const val HOST = "rtsclicker.example"
        private const val PORT = 80

        private const val PREFIX = "api/v1"

        private const val LOBBY = "lobby"

        private const val WEBSOCKET = "websocket"
    }

    /**
     * Set by subscribe and read by request to build the send path; null until subscribe runs.
     */
    private var currentLobbyId: String? = null
    /**
     * Assigned before connect's null check, so a null argument leaves it null and send later fails
     * its own check.
     */
    private var currentPlayerId: String? = null

    private val wsClient = StompClient(KtorWebSocketClient())
    private lateinit var session: StompSession

    var connected: Boolean = false
        private set

    suspend fun connect(playerUUID: String?): Boolean {
        currentPlayerId = playerUUID
        // A null id throws IllegalStateException here, outside the try, so it propagates instead
        // of returning false.
        checkNotNull(playerUUID) { "must not be null" }
        try {
            val url = "ws://${ServerSetting.host(HOST)}:${ServerSetting.port(PORT)}/$PREFIX/$LOBBY/$WEBSOCKET?playerId=${playerUUID}"
            session = wsClient.connect(url)
            return true.also { connected = true }
        } catch (e: Exception) {
            return false.also { connected = false }
        }
    }

    suspend fun subscribe(lobbyId: String): Flow<LobbyResponse> {
        check(connected) { "Not connected yet" }

        currentLobbyId = lobbyId
        val destination = "/${LOBBY}/${lobbyId}"
        // Per-player error queue, built from the id that connect stored.
        val errorsDestination = "/user/$currentPlayerId/errors"

        val converter = session.withJsonConversions(JsonConfig.instance)

        // On any upstream failure, catch logs the error, ends this flow and disconnects, which
        // closes the shared session for both subscriptions.
        val messagesFlow = converter.subscribe<LobbyResponse>(destination, LobbyResponse.serializer()).catch {
            logE("Error in messages flow $it")
            disconnect()
        }
        val errorsFlow = converter.subscribe<LobbyResponse>(errorsDestination, LobbyResponse.serializer()).catch {
            logE("Error in errors flow", it)
            disconnect()
        }

        return merge(messagesFlow, errorsFlow)
    }

    private suspend fun <T> request(
        message: T,
        endpoint: String,
        serializer: SerializationStrategy<T>
    ) {
        // With lobby L and endpoint e the path is api/v1/lobby/L/e, with no leading slash, unlike
        // the subscribe destinations.
        val lobbyId = checkNotNull(currentLobbyId) { "No lobby id set. did you forget to subscribe?" }
        val url = "$PREFIX/$LOBBY/$lobbyId/$endpoint"

        val converter = session.withJsonConversions(json)
        // Send failures are only logged, so callers never see them.
        try {
            converter.convertAndSend(StompSendHeaders(url), message, serializer)
            logI("${this::class.java.simpleName}::send: sent ${json.encodeToString(serializer, message)} to $url")
        } catch (e: Exception) {
            logE("Failed to send message to $url: $e")
        }
    }

    suspend fun disconnect() {
        try {
            session.disconnect()
        } catch (e: Exception) {
            logE("Failed to disconnect from websocket", e)
        } finally {
            // Cleared even when disconnect throws, so subscribe refuses until connect succeeds
            // again.
            connected = false
        }
    }

    suspend fun <P : Payload> send(command: Command<P>) {
        val playerId = checkNotNull(currentPlayerId) { "No player id set. did you forget to subscribe?" }

        // StartGame sends its bare User payload. Every other command wraps its payload with the
        // player id in an Envelope, written by FlatEnvelopeSerializer around the command's own
        // serializer.
        when (command) {
            is StartGame -> request<User>(command.payload, command.endpoint, User.serializer())
            else -> {
                val envelope = Envelope(playerId, command.payload)
                val serializer = FlatEnvelopeSerializer(command.serializer)
                request(envelope, command.endpoint, serializer)
            }
        }

    }

    suspend fun startGame(user: User) {
        logI("Starting game with $user")
        send(StartGame(user))
    }
}

val wsConnectionManagerModule = module {
    // single makes one instance per Koin container, so all consumers share its session and ids.
    single { WSConnectionManager() }
}
