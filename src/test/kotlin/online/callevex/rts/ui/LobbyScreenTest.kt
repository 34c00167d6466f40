/*
 * Tests the lobby screen and its view model against a StandInServer, without an activity. It
 * checks that a failed connection shows a dismissable error dialog, that the view model follows
 * the States and refusals the server sends, and that a unit card reports the unit it currently
 * shows. Server replies arrive on other threads, so the test polls with until. The three-second
 * error is timed by advancing the main looper's clock by hand.
 */
package online.callevex.rts.ui

import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import online.callevex.rts.data.di.lobby.LobbyClient
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.map.GameMap
import online.callevex.rts.data.dto.game.map.GameUnit
import online.callevex.rts.data.dto.game.map.HP
import online.callevex.rts.data.dto.game.map.LobbyState
import online.callevex.rts.data.dto.game.values.UnitType
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.data.network.WSConnectionManager
import online.callevex.rts.data.usecases.WebsocketUseCase
import online.callevex.rts.stub.StandInServer
import online.callevex.rts.ui.screen.LobbyScreen
import online.callevex.rts.ui.screen.game.ShowUnits
import online.callevex.rts.ui.theme.MedievalTheme
import online.callevex.rts.ui.theme.gamecolors.GameTheme
import online.callevex.rts.ui.viewmodel.GameMapInfo
import online.callevex.rts.ui.viewmodel.GameMapLoadingStatus
import online.callevex.rts.ui.viewmodel.LobbyScreenViewModel
import online.callevex.rts.ui.viewmodel.UnitMenuEvent
import online.callevex.rts.ui.viewmodel.UnitMenuUiState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LobbyScreenTest {
    private val server = StandInServer().start().also { it.pointAppHere() }

    @get:Rule
    val rule = createComposeRule()

    @After
    fun tearDown() {
        stopKoin()
        Timber.uprootAll()
        server.close()
    }

    private fun decode(text: String?) = JsonConfig.instance.decodeFromString(LobbyDto.serializer(), text!!)

    /**
     * Unlike rule.waitUntil, this runs the main looper's pending tasks on each pass, so work
     * posted to the main thread runs while waiting. It fails with "timed out" after 10 seconds.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aFailedConnectionShowsTheErrorDialogWhoseOkClosesIt() {
        val lobby = decode(GlobalContext.get().get<LobbyClient>().create("lea"))
        // Closing the server before the screen is shown makes the screen's connection attempt
        // fail.
        server.close()
        rule.setContent { MedievalTheme { LobbyScreen(lobby) } }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("OK").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Не удалось подключиться к серверу").assertExists()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Не удалось подключиться к серверу").assertDoesNotExist()
    }

    @Test
    fun statesUpdateTheLobbyAndAnErrorShowsForThreeSeconds() {
        val client = GlobalContext.get().get<LobbyClient>()
        val lobby = decode(client.create("lea"))
        val joined = decode(client.connect("bob", lobby.code))
        // Each view model gets its own WSConnectionManager, so the leader and the joiner hold
        // separate sockets.
        val leader = LobbyScreenViewModel(WebsocketUseCase(WSConnectionManager()), lobby)
        val bob = LobbyScreenViewModel(WebsocketUseCase(WSConnectionManager()), joined)
        runBlocking {
            assertTrue(leader.connect() && bob.connect())
            leader.subscribe()
            bob.subscribe()
            bob.startGame()
        }
        until { bob.errorMessage.value != null }
        // The refused start leaves the lobby as it was.
        assertEquals(LobbyState.Created, bob.lobbyState)
        // In virtual time the error is still shown after 2 seconds and gone after 3, so it lasts
        // more than 2 and at most 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(bob.errorMessage.value != null)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertNull(bob.errorMessage.value)

        runBlocking { leader.startGame() }
        until { bob.lobbyState == LobbyState.Started }
        assertEquals(listOf("lea", "bob"), bob.players.value.map { it.name })
        assertEquals(7, (bob.gameMapLoadingStatus.value as GameMapLoadingStatus.GameMapLoaded).gameMap.map.size)
        runBlocking { leader.disconnect(); bob.disconnect() }
    }

    @Test
    fun aUnitCardTogglesTheUnitItShowsAfterTheUnitsChange() {
        val soldier = GameUnit(UnitType.Soldier, HP(15, 15), 101, 1)
        val archer = GameUnit(UnitType.Archer, HP(10, 10), 102, 1)
        // units is held in Compose state, so assigning it below recomposes ShowUnits with the new
        // set.
        var units by mutableStateOf(setOf(soldier))
        val toggled = mutableListOf<UnitMenuEvent>()
        val info = GameMapInfo(GameMap(emptyMap(), emptyList()), User(name = "lea"))
        rule.setContent { MedievalTheme { GameTheme("lea") { ShowUnits(UnitMenuUiState(units), info) { toggled += it } } } }
        // The cards are found by the HP text each one shows.
        rule.onNodeWithText("15 / 15").performClick()
        units = setOf(archer)
        rule.onNodeWithText("10 / 10").performClick()
        // The expected events carry 101, then 102. A card that kept handling the unit from its
        // first composition would report 101 twice.
        assertEquals(listOf(soldier.id, archer.id).map(UnitMenuEvent::ToggleUnitSelection), toggled)
    }
}
