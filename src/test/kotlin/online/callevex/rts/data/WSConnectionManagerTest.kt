package online.callevex.rts.data

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import online.callevex.rts.data.di.lobby.impl.LobbyClientImpl
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.dto.LobbyResponse
import online.callevex.rts.data.dto.game.GainRes
import online.callevex.rts.data.dto.game.GainResParams
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.LobbyState
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.data.module.networkModule
import online.callevex.rts.data.network.WSConnectionManager
import online.callevex.rts.stub.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.dsl.koinApplication

class WSConnectionManagerTest {
    private val server = StandInServer().start().also { it.pointAppHere() }
    private val client = LobbyClientImpl(koinApplication { modules(networkModule) }.koin.get<HttpClient>())

    @After
    fun tearDown() = server.close()

    private fun decode(text: String?) = JsonConfig.instance.decodeFromString(LobbyDto.serializer(), text!!)

    /** Connects and subscribes as playerUuid; every response lands in the returned channel. */
    private suspend fun CoroutineScope.join(playerUuid: String, lobbyUuid: String): Pair<WSConnectionManager, Channel<LobbyResponse>> {
        val manager = WSConnectionManager()
        assertTrue(manager.connect(playerUuid))
        val flow = manager.subscribe(lobbyUuid)
        // UNLIMITED means send never suspends, so a slow reader cannot stall the collector.
        val responses = Channel<LobbyResponse>(Channel.UNLIMITED)
        // UNDISPATCHED runs the collector until its first suspension before launch returns.
        // Collection is therefore already under way when join hands back the channel and any
        // command is sent.
        launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { responses.send(it) } }
        return manager to responses
    }

    private suspend fun Channel<LobbyResponse>.next() = withTimeout(5_000) { receive() }

    @Test
    fun startsSendsAndIsRefused() = runBlocking {
        val lobby = decode(client.create("Lea"))
        val bob = decode(client.connect("Bob", lobby.code)).player!!
        val leader = lobby.player!!
        val (leaderWs, leaderGets) = join(leader.uuid, lobby.uuid)
        val (bobWs, bobGets) = join(bob.uuid, lobby.uuid)

        leaderWs.startGame(leader)
        val started = leaderGets.next() as LobbyResponse.State
        assertEquals(LobbyState.Started, started.dto.lobbyState)
        assertEquals(7, started.dto.map.size)

        // Each command the leader sends is answered with a fresh State broadcast.
        leaderWs.send(GainRes(GainResParams(Coordinates(0, 0), 1)))
        assertTrue(leaderGets.next() is LobbyResponse.State)
        val gain = server.commands.last()
        assertEquals("gainRes" to leader.uuid, gain.endpoint to gain.playerId)
        assertEquals(
            Json.parseToJsonElement("""{"userUUID":"${leader.uuid}","coordinates":{"q":0,"r":0},"targetId":1}"""),
            Json.parseToJsonElement(gain.body),
        )

        // Reading these first puts Bob's reply to his own start next in line.
        bobGets.next(); bobGets.next() // the two States above
        bobWs.startGame(bob)
        // A non-leader's start arrives as an Error response rather than a State.
        assertTrue(bobGets.next() is LobbyResponse.Error)

        server.finish(lobby.uuid, leader.uuid)
        val finished = leaderGets.next() as LobbyResponse.State
        assertEquals(LobbyState.Finished to leader.uuid, finished.dto.lobbyState to finished.dto.gameResults.winner)

        leaderWs.disconnect()
        bobWs.disconnect()
    }
}
