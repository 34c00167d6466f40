package online.callevex.rts.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import kotlinx.serialization.KSerializer
import online.callevex.rts.data.dto.game.BuyUnitParams
import online.callevex.rts.data.dto.game.BuyStructureParams
import online.callevex.rts.data.dto.game.BuyUpgradeParams
import online.callevex.rts.data.dto.game.ChangeTargetParams
import online.callevex.rts.data.dto.game.GainResParams
import online.callevex.rts.data.dto.game.MoveArmyParams
import online.callevex.rts.data.dto.game.Payload
import online.callevex.rts.data.dto.game.SpeedUpParams
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.values.StructureType
import online.callevex.rts.data.dto.game.values.UnitType
import online.callevex.rts.data.dto.game.values.WeaponUpgrade
import online.callevex.rts.data.dto.request.FlatEnvelopeSerializer
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.stub.StandInServer
import online.callevex.rts.ui.screen.game.core.HexOrientation
import online.callevex.rts.ui.screen.game.core.HexProjection
import online.callevex.rts.ui.screen.game.core.axialToWorld
import online.callevex.rts.ui.screen.game.core.worldToScreen
import online.callevex.rts.ui.viewmodel.gamemap.CameraManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import timber.log.Timber

/** The game screens as the lobby leader uses them, against the stand-in server's starting map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class GameScreensTest {
    /**
     * Initialised before the rule, so MainActivity starts already pointed at this server.
     */
    private val server = StandInServer().start().also { it.pointAppHere() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        server.close()
        // Clears the global Koin context and Timber's trees, so the next test's app start begins
        // with neither.
        stopKoin()
        Timber.uprootAll()
    }

    private val proj = HexProjection(HexOrientation.PointyTop)
    /**
     * Read from the app's global Koin at each call, so it gives the camera as the screen has it
     * now.
     */
    private val viewport get() = GlobalContext.get().get<CameraManager>().viewport.value

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Waits for cond, letting the main looper run the app's socket replies in between. */
    private fun until(cond: () -> Boolean) = rule.waitUntil(30_000) { rule.waitForIdle(); cond() }

    /** Creates a lobby, starts its game and waits for the camera on the castle. */
    private fun startGame() {
        rule.onNodeWithText("Create Lobby").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("lea")
        rule.onNodeWithText("Create Lobby").performClick()
        // Two subscriptions on the server mark the lobby as ready to continue.
        until { server.subscriptions.size == 2 }
        rule.onNodeWithText("Continue").performClick()
        // A zoom of 0.5 marks the camera as settled on the castle.
        until { viewport.camera.zoom == 0.5f }
    }

    /**
     * Where hex (q, r)'s centre is in the window. The Canvas fills the game Box below the resource
     * row, inset 16 dp on every side: its origin is 16 dp in from the left and 16 dp plus its
     * height up from the bottom of the window.
     */
    private fun hex(q: Int, r: Int): Offset {
        val inset = with(rule.density) { 16.dp.toPx() }
        // For example, a window 800 px high with a 16 px inset and a 600 px canvas gives an origin
        // y of 184.
        val origin = Offset(inset, rule.onRoot().fetchSemanticsNode().size.height - inset - viewport.size.height)
        // The hex's world position under the current camera, moved into window coordinates.
        return origin + worldToScreen(axialToWorld(q, r, proj), viewport.camera)
    }

    /** Half the height of a drawn hex. */
    private val halfHex get() = proj.radius * viewport.camera.zoom * 0.866f

    /**
     * Taps hex (q, r) above its centre: clear of the movement arrow that starts at the castle's
     * centre and of an open bottom menu, which covers the lower part of the map.
     */
    private fun tapAbove(q: Int, r: Int) = tap(hex(q, r) - Offset(0f, halfHex * 0.6f))

    private fun tap(at: Offset) {
        // click takes coordinates relative to the root, which fills the window.
        rule.onRoot().performTouchInput { click(at) }
        rule.waitForIdle()
    }

    /** Does action and returns the one command the stand-in got for it, its endpoint and payload. */
    private fun <P : Payload> sent(serializer: KSerializer<P>, action: () -> Unit): Pair<String, P> {
        // Counting from here isolates the commands the action caused. single() fails if it caused
        // more than one.
        val before = server.commands.size
        action()
        until { server.commands.size > before }
        val command = server.commands.drop(before).single()
        val envelope = JsonConfig.instance.decodeFromString(FlatEnvelopeSerializer(serializer), command.body)
        // The envelope's user must match the player the command arrived under.
        assertEquals(command.playerId, envelope.userUUID)
        return command.endpoint to envelope.payload
    }

    /**
     * Matching only clickable nodes skips plain labels with the same text. The scroll brings
     * buttons low in the menu into view.
     */
    private fun press(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    @Test
    fun tapsSelectATileAnArrowOrNothing() {
        startGame()
        tapAbove(0, 0)
        rule.onNodeWithText("Structures").assertExists()
        rule.onNodeWithText("Units").assertExists()
        // (0, 3) lies beyond the map, so the tap clears the selection.
        tap(hex(0, 3)) // beyond the map
        assertTrue(!shown("Structures") && !shown("Units"))
        // The midpoint between the castle and (1, -1) lies on the movement arrow joining them.
        tap((hex(0, 0) + hex(1, -1)) / 2f)
        rule.onNodeWithText("Journey").assertExists()
    }

    @Test
    fun onlyTheOwnCastleTileGainsHiresUpgradesAndSpeedsUp() {
        startGame()
        tap(hex(-1, 0)) // the enemy's castle: not even the count of its structures is offered
        rule.onNodeWithText("Castle").assertExists()
        assertTrue(!shown("Gain") && !shown("Hire") && !shown("1/4"))
        tap(hex(0, 3))
        tapAbove(0, 0)
        val castle = Coordinates(0, 0)
        // Buttons are found by their labels, so changing a cost or time label breaks these
        // lookups.
        assertEquals("gainRes" to GainResParams(castle, 1), sent(GainResParams.serializer()) { press("5") })
        assertEquals("buyUnit" to BuyUnitParams(castle, 3, UnitType.Soldier), sent(BuyUnitParams.serializer()) { press("3") })
        val (endpoint, upgrade) = sent(BuyUpgradeParams.serializer()) { press("Weapons") }
        assertEquals("buyUpgrade" to castle, endpoint to upgrade.tileCoordinate)
        // Both ids and the level come from the server's starting map.
        assertEquals(1L to 1, upgrade.blacksmithId to (upgrade.upgrade as WeaponUpgrade).level)
        // the bars show the time left: the farm's building 25 s, the barracks' hiring 7 s
        assertEquals("speedUp" to SpeedUpParams.StructureSpeedUpParams(castle, 2), sent(SpeedUpParams.serializer()) { press("00:25") })
        assertEquals("speedUp" to SpeedUpParams.UnitSpeedUpParams(castle, 3), sent(SpeedUpParams.serializer()) { press("00:07") })
        assertEquals("buyStructure" to BuyStructureParams(castle, StructureType.Watchtower), sent(BuyStructureParams.serializer()) { press("20") })
    }

    @Test
    fun theSelectedUnitsMoveToTheTappedNeighbour() {
        startGame()
        tapAbove(0, 0)
        rule.onNodeWithText("Units").performClick()
        rule.onNodeWithText("10 / 10").assertExists() // the archer, 102
        // The soldier's row is found by its HP text, and tapping it toggles the soldier off.
        rule.onNodeWithText("15 / 15").performClick() // deselects the soldier, 101
        tapAbove(1, 0)
        val move = sent(MoveArmyParams.serializer()) { rule.onNodeWithText("Move").performClick() }
        // Only the archer, 102, is still selected, so it alone is sent.
        assertEquals("moveArmy" to MoveArmyParams(Coordinates(0, 0), Coordinates(1, 0), setOf(102L)), move)
        // Sending the move closes both the move button and the units menu.
        assertTrue(!shown("Move") && !shown("Units"))
    }

    @Test
    fun aBattleTileRetargetsAndSpeedsUp() {
        startGame()
        val battle = Coordinates(0, 1)
        tap(hex(battle.q, battle.r))
        // These two labels appear only on a battle tile's panel.
        rule.onNodeWithText("Защита").assertExists()
        rule.onNodeWithText("Атака").assertExists()
        // the enemy's rider, 201
        assertEquals("changeTarget" to ChangeTargetParams(battle, 201), sent(ChangeTargetParams.serializer()) { rule.onNodeWithText("30 / 30").performClick() })
        // A battle speed-up carries only the tile, with no id.
        assertEquals("speedUp" to SpeedUpParams.BattleSpeedUpParams(battle), sent(SpeedUpParams.serializer()) { press("Speed up") })
    }
}
