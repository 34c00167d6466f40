package online.callevex.rts.data

import io.ktor.client.HttpClient
import online.callevex.rts.data.di.lobby.impl.LobbyClientImpl
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.dto.game.map.LobbyState
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.data.module.networkModule
import online.callevex.rts.stub.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.dsl.koinApplication

class LobbyClientTest {
    private val server = StandInServer().start().also { it.pointAppHere() }
    /**
     * A standalone Koin application, not the global one, supplies the HttpClient, so this test
     * needs no stopKoin.
     */
    private val client = LobbyClientImpl(koinApplication { modules(networkModule) }.koin.get<HttpClient>())

    @After
    fun tearDown() = server.close()

    private fun decode(text: String?) = JsonConfig.instance.decodeFromString(LobbyDto.serializer(), text!!)

    @Test
    fun createsWithOrWithoutParamsAndRefusesBadParams() {
        val lobby = decode(client.create("Lea"))
        assertEquals("Lea", lobby.player?.name)
        assertTrue(lobby.player!!.isLeader)
        assertEquals(LobbyState.Created, lobby.lobbyState)

        // firstPlayerInitStructures / secondPlayerInitStructures are left out: JsonConfig cannot
        // write or read their Coordinates keys.
        val stats = """{"maxHp":10,"resourcesPerSec":{},"activeActions":[],"cost":{},"effects":[]}"""
        val unit = """{"maxHp":10,"strength":1}"""
        // A complete parameter set. Every structure reuses the same stats block and every unit the
        // same unit block.
        val params = """{"tile":{"structureLimit":4,"maxHp":100},
            "lobby":{"codeLength":6,"mapSize":3,"firstSecond":null,"initialResources":{"Gold":5},"buildSpeedUp":1,
              "battleSpeedUp":1,"unitSpeedUp":1,"firstPlayerCastleCoord":null,"secondPlayerCastleCoord":null,
              "firstPlayerCapturedTileCoord":null,"secondPlayerCapturedTileCoord":null,"playersCount":2},
            "unit":{"archer":$unit,"soldier":$unit,"rider":$unit},
            "structure":{"castle":$stats,"farm":$stats,"barracks":$stats,"watchtower":$stats}}"""
        assertNotNull(client.create("Lea", params))
        // Malformed params, here a tile given as a number instead of an object, make create return
        // null.
        assertNull(client.create("Lea", """{"tile":1}"""))
    }

    @Test
    fun connectsGetsAndStartsOnlyForTheLeader() {
        val lobby = decode(client.create("Lea"))
        // The joined lobby lists both users in joining order, and its player is the one who
        // joined.
        val joined = decode(client.connect("Bob", lobby.code))
        assertEquals("Bob", joined.player?.name)
        assertEquals(listOf("Lea", "Bob"), joined.users.map { it.name })
        // An unknown code yields null instead of throwing, for connect and for get alike.
        assertNull(client.connect("Bob", "NOCODE"))

        assertEquals(lobby.uuid, client.get(lobby.code)?.uuid)
        assertNull(client.get("NOCODE"))

        // A non-leader's start returns false. Only the leader's uuid starts the game and moves the
        // lobby to Started.
        assertFalse(client.start(lobby.uuid, joined.player!!.uuid))
        assertTrue(client.start(lobby.uuid, lobby.leaderUUID))
        assertEquals(LobbyState.Started, client.get(lobby.code)?.lobbyState)
    }
}
