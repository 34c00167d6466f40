package online.callevex.rts

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import online.callevex.rts.stub.StandInServer
import online.callevex.rts.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (see README): the stand-in game server on this machine, then Application and
 * MainActivity under Robolectric as Android would launch them. -Dscreen=lobby or -Dscreen=map
 * clicks on to a created lobby or its started game; the screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    private val server = StandInServer().start().also { it.pointAppHere() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Any value other than "menu" leads into the lobby, and only "map" goes further.
        val screen = System.getProperty("screen", "menu")
        if (screen != "menu") {
            // The first click opens the create screen. The second click, on that screen's button
            // with the same label, submits the name typed into its only text field.
            rule.onNodeWithText("Create Lobby").performClick()
            rule.onNode(hasSetTextAction()).performTextInput("player")
            rule.onNodeWithText("Create Lobby").performClick()
            rule.waitUntil(10_000) { server.subscriptions.size == 2 }
            if (screen == "map") {
                rule.onNodeWithText("Continue").performClick()
                // The game counts as started once no text containing "Lobby Code" remains on
                // screen.
                rule.waitUntil(10_000) { rule.onAllNodesWithText("Lobby Code", substring = true).fetchSemanticsNodes().isEmpty() }
            }
        }
        rule.waitForIdle()
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // The view must be drawn on the UI thread. NATIVE graphics mode lets Robolectric's canvas
        // produce real pixels.
        rule.runOnUiThread { root.draw(Canvas(bitmap)) }
        val out = File("target/screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The app shows its $screen screen: ${out.absolutePath}")
        server.close()
    }
}
