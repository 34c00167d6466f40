/*
 * Drives MainActivity through the lobby flow under Robolectric, with each HTTP and websocket call
 * answered by a StandInServer on a free local port. The tests act mostly through the screen. They
 * use the LobbyClient and WSConnectionManager from Koin to play a second player or to check the
 * socket, and they read server.subscriptions and server.commands to see what reached the server.
 * The waits poll for up to 10 seconds because the server answers on its own threads.
 */
package online.callevex.rts.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import online.callevex.rts.data.di.lobby.LobbyClient
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.data.network.WSConnectionManager
import online.callevex.rts.stub.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class LobbyFlowTest {
    /**
     * This is a field initializer, so the server is listening and rts.server is set before the
     * rule launches MainActivity; JUnit builds a new instance, and so a new server, for each test.
     */
    private val server = StandInServer().start().also { it.pointAppHere() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        // Koin's GlobalContext is process-wide, so stopping it keeps one test's objects, such as
        // the WSConnectionManager that socket reads, out of the next test.
        stopKoin()
        Timber.uprootAll()
        server.close()
    }

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * hasText also matches a field's typed text, not only its label, so once WRONG is typed the
     * code field is found as field("WRONG"). Requiring a set-text action leaves out buttons and
     * plain texts with the same words.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    private fun createLobby(name: String) {
        // The menu button and the form's submit button both read Create Lobby, so the first click
        // opens the form and the second one submits it.
        rule.onNodeWithText("Create Lobby").performClick()
        field("Username").performTextInput(name)
        rule.onNodeWithText("Create Lobby").performClick()
        rule.waitUntil(10_000) { server.subscriptions.size == 2 }
    }

    /**
     * This is a getter, so each read asks the current Koin context for the connection manager
     * instead of keeping one from an earlier test.
     */
    private val socket get() = GlobalContext.get().get<WSConnectionManager>()

    @Test
    fun createsALobbyAndBackReturnsToTheMenuLeavingIt() {
        createLobby("lea")
        rule.onNodeWithText("lea").assertIsDisplayed()
        rule.onNodeWithText("👑").assertIsDisplayed()

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Connect Lobby")
        rule.onNodeWithText("Create Lobby").assertIsDisplayed()
        rule.waitUntil(10_000) { !socket.connected && server.subscriptions.isEmpty() }
    }

    @Test
    fun theLeaderSeesAJoinerThenStartsTheGameAndLeavesItWhenFinished() {
        createLobby("lea")
        // The code is the word after the last space of the text, e.g. "Lobby Code X7Q2LM" gives
        // "X7Q2LM".
        val code = rule.onNodeWithText("Lobby Code", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].single().text.substringAfterLast(' ')
        GlobalContext.get().get<LobbyClient>().connect("bob", code)
        waitFor("bob")
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(10_000) { server.commands.isNotEmpty() }
        val start = server.commands.single()
        assertEquals("startGame", start.endpoint)
        assertEquals("lea", JsonConfig.instance.decodeFromString(User.serializer(), start.body).name)
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Lobby Code", substring = true).fetchSemanticsNodes().isEmpty() }

        server.finish(start.lobbyUuid, "lea")
        waitFor("Winner: lea")
        rule.onNodeWithText("Continue").performClick()
        waitFor("Connect Lobby")
        assertFalse(socket.connected)
    }

    @Test
    fun pastedParametersThatTheServerRefusesStayOnTheFormUntilUnchecked() {
        rule.onNodeWithText("Create Lobby").performClick()
        field("Username").performTextInput("lea")
        rule.onNodeWithText("Parametrized").performClick()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("params", "{\"tile\":1}"))
        rule.onNodeWithContentDescription("Paste text").performClick()
        waitFor("{\"tile\":1}")
        rule.onNodeWithText("Create Lobby").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Parametrized").assertIsDisplayed()
        rule.onAllNodesWithText("Lobby Code", substring = true).assertCountEquals(0)

        // unchecked, the parameters are no longer sent
        rule.onNodeWithText("Parametrized").performClick()
        rule.onNodeWithText("Create Lobby").performClick()
        waitFor("Lobby Code")
    }

    @Test
    fun joinsALobbyByItsCodeAndAWrongCodeStaysOnTheForm() {
        val client = GlobalContext.get().get<LobbyClient>()
        // lea's lobby is made over HTTP alone, so only bob's client opens a websocket in this
        // test.
        val lobby = JsonConfig.instance.decodeFromString(LobbyDto.serializer(), client.create("lea")!!)
        rule.onNodeWithText("Connect Lobby").performClick()
        field("Username").performTextInput("bob")
        field("Lobby code").performTextInput("WRONG")
        rule.onNodeWithText("Join Lobby").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Join Lobby").assertIsDisplayed()

        field("WRONG").performTextClearance()
        field("Lobby code").performTextInput(lobby.code)
        rule.onNodeWithText("Join Lobby").performClick()
        rule.waitUntil(10_000) { server.subscriptions.size == 2 }
        rule.onNodeWithText("lea").assertIsDisplayed()
        rule.onNodeWithText("bob").assertIsDisplayed()
    }
}
