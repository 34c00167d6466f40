/*
 * Holds the create-lobby screen's button label as a composable lambda on an object, created once
 * and reused.
 */
package online.callevex.rts.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsCreateLobbyScreen {
  // Content of the create button
  val createLobbyButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Create Lobby")
  }

}
