package online.callevex.rts.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels use lowercase "lobby", unlike the create and join screens' buttons.
 */
object ComposableSingletonsStartMenuScreen {
  // Content of the join button
  val joinLobbyButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Join lobby")
  }

  // Content of the create button
  val createLobbyButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Create lobby")
  }

}
