// Stand-in for the game server (not part of the app): lobbies in memory, the HTTP lobby API under
// /api/v1 and a STOMP 1.2 websocket at /api/v1/lobby/websocket, written from the app's own calls.
package online.callevex.rts.stub

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import kotlinx.coroutines.runBlocking
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.dto.LobbyResponse
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.GameResults
import online.callevex.rts.data.dto.game.map.Lobby
import online.callevex.rts.data.dto.game.map.LobbyState
import online.callevex.rts.data.dto.game.map.Tile
import online.callevex.rts.data.dto.game.values.ArmyMovement
import online.callevex.rts.data.dto.params.LobbyParams
import online.callevex.rts.data.module.JsonConfig
import java.util.UUID

/** One SEND the stand-in received over STOMP (refused ones included). */
data class RecordedCommand(val lobbyUuid: String, val endpoint: String, val body: String, val playerId: String?)

/** A lobby as the stand-in keeps it. */
internal class StoredLobby(val uuid: String, val code: String, val leaderUUID: String) {
    val users = mutableListOf<User>()
    var state = LobbyState.Created
    var map: Map<Coordinates, Tile> = emptyMap()
    var winner: String? = null
    var armiesToMove: List<ArmyMovement> = emptyList()

    fun toLobby() = Lobby(uuid, code, users.toList(), leaderUUID, state, map, GameResults(winner), armiesToMove)

    fun toDto(player: User?) =
        LobbyDto(uuid, code, users.toList(), leaderUUID, state, player, map = map, gameResults = GameResults(winner))
}

class StandInServer : AutoCloseable {
    private val json = JsonConfig.instance
    internal val lock = Any()
    private val lobbies = mutableMapOf<String, StoredLobby>()
    private val recorded = mutableListOf<RecordedCommand>()
    private val stomp = StompHub(this)
    private var server: EmbeddedServer<*, *>? = null

    var port: Int = 0
        private set

    /** The destinations that the connected clients are subscribed to, so a run can wait for them. */
    val subscriptions: List<String>
        get() = stomp.destinations()

    /** Every SEND received so far, oldest first. */
    val commands: List<RecordedCommand>
        get() = synchronized(lock) { recorded.toList() }

    fun start(): StandInServer {
        val engine = embeddedServer(CIO, host = "127.0.0.1", port = 0) {
            install(WebSockets)
            routing {
                post("/api/v1/lobby") { createLobby(call) }
                post("/api/v1/lobby/join") { joinLobby(call) }
                post("/api/v1/lobby/start") { startLobby(call) }
                get("/api/v1/lobby") { getLobby(call) }
                webSocket("/api/v1/lobby/websocket") { stomp.serve(this, call.request.queryParameters["playerId"]) }
            }
        }
        engine.start(wait = false)
        port = runBlocking { engine.engine.resolvedConnectors().first().port }
        server = engine
        return this
    }

    /** Points the app (NetworkModule, WSConnectionManager) at this server. */
    fun pointAppHere() {
        System.setProperty("rts.server", "127.0.0.1:$port")
    }

    /** Ends the game: state Finished, the winner in gameResults, and the State to subscribers. */
    fun finish(lobbyUuid: String, winner: String) {
        synchronized(lock) {
            val lobby = lobbies.getValue(lobbyUuid)
            lobby.state = LobbyState.Finished
            lobby.winner = winner
        }
        runBlocking { broadcastState(lobbyUuid) }
    }

    override fun close() {
        server?.stop(100, 1000)
        server = null
    }

    private suspend fun createLobby(call: ApplicationCall) {
        val leaderName = call.request.queryParameters["leaderName"]
        val body = call.receiveText()
        if (leaderName == null) return call.respond(HttpStatusCode.BadRequest)
        if (body.isNotEmpty()) {
            try {
                json.decodeFromString(LobbyParams.serializer(), body)
            } catch (e: Exception) {
                return call.respond(HttpStatusCode.BadRequest)
            }
        }
        val leader = User(UUID.randomUUID().toString(), leaderName, isLeader = true)
        val lobby = StoredLobby(UUID.randomUUID().toString(), newCode(), leader.uuid)
        val dto = synchronized(lock) {
            lobby.users += leader
            lobbies[lobby.uuid] = lobby
            lobby.toDto(leader)
        }
        respondJson(call, dto)
    }

    private suspend fun joinLobby(call: ApplicationCall) {
        val userName = call.request.queryParameters["userName"]
        val code = call.request.queryParameters["code"]
        val dto = synchronized(lock) {
            val lobby = lobbies.values.find { it.code == code }
            if (lobby == null || userName == null) null
            else User(UUID.randomUUID().toString(), userName).let { lobby.users += it; lobby.toDto(it) }
        }
        if (dto == null) return call.respond(HttpStatusCode.NotFound)
        respondJson(call, dto)
        broadcastState(dto.uuid)
    }

    private suspend fun startLobby(call: ApplicationCall) {
        val lobbyUuid = call.request.queryParameters["lobbyUUID"]
        val leaderUuid = call.request.queryParameters["leaderUUID"]
        val status = synchronized(lock) {
            val lobby = lobbies[lobbyUuid]
            when {
                lobby == null -> HttpStatusCode.NotFound
                lobby.leaderUUID != leaderUuid -> HttpStatusCode.Forbidden
                else -> HttpStatusCode.OK.also { startGame(lobby) }
            }
        }
        call.respond(status)
        if (status == HttpStatusCode.OK && lobbyUuid != null) broadcastState(lobbyUuid)
    }

    private suspend fun getLobby(call: ApplicationCall) {
        val code = call.request.queryParameters["code"]
        val dto = synchronized(lock) { lobbies.values.find { it.code == code }?.toDto(null) }
        if (dto == null) call.respond(HttpStatusCode.NotFound) else respondJson(call, dto)
    }

    private suspend fun respondJson(call: ApplicationCall, dto: LobbyDto) {
        call.respondText(json.encodeToString(LobbyDto.serializer(), dto), ContentType.Application.Json)
    }

    private fun newCode(): String {
        val chars = ('A'..'Z') + ('0'..'9')
        while (true) {
            val code = (1..6).map { chars.random() }.joinToString("")
            if (lobbies.values.none { it.code == code }) return code
        }
    }

    /** Called under lock: state Started and the starting map. */
    private fun startGame(lobby: StoredLobby) {
        if (lobby.state != LobbyState.Created) return
        val leader = lobby.leaderUUID
        val enemy = lobby.users.getOrNull(1)?.uuid ?: StartingMap.ENEMY
        lobby.state = LobbyState.Started
        lobby.map = StartingMap.tiles(leader, enemy)
        lobby.armiesToMove = StartingMap.movements(leader)
        lobby.users.replaceAll { user ->
            val castle = if (user.uuid == enemy) StartingMap.ENEMY_CASTLE else StartingMap.LEADER_CASTLE
            user.copy(castleLocation = castle, resources = StartingMap.RESOURCES)
        }
    }

    /**
     * A SEND to api/v1/lobby/{lobbyUuid}/{endpoint}: recorded, then refused with an Error to the
     * sender's error subscription, or answered with the lobby's State to its subscribers.
     */
    internal suspend fun onSend(destination: String, body: String, playerId: String?) {
        val parts = destination.removePrefix("/").removePrefix("api/v1/lobby/").split("/")
        val lobbyUuid = parts.getOrElse(0) { "" }
        val endpoint = parts.getOrElse(1) { "" }
        val refusal = synchronized(lock) {
            recorded += RecordedCommand(lobbyUuid, endpoint, body, playerId)
            val lobby = lobbies[lobbyUuid]
            when {
                endpoint !in ENDPOINTS -> "unknown endpoint $endpoint"
                lobby == null || lobby.users.none { it.uuid == playerId } -> "not a user of lobby $lobbyUuid"
                endpoint == "startGame" && playerId != lobby.leaderUUID -> "only the leader can start the game"
                else -> null.also { if (endpoint == "startGame") startGame(lobby) }
            }
        }
        if (refusal != null) {
            val error = json.encodeToString(LobbyResponse.serializer(), LobbyResponse.Error(refusal))
            stomp.deliver("/user/$playerId/errors", error)
        } else {
            broadcastState(lobbyUuid)
        }
    }

    private suspend fun broadcastState(lobbyUuid: String) {
        val lobby = synchronized(lock) { lobbies[lobbyUuid]?.toLobby() } ?: return
        stomp.deliver("/lobby/$lobbyUuid", json.encodeToString(LobbyResponse.serializer(), LobbyResponse.State(lobby)))
    }

    private companion object {
        val ENDPOINTS = setOf("startGame", "buyStructure", "buyUnit", "gainRes", "buyUpgrade", "speedUp", "changeTarget", "moveArmy")
    }
}
