/*
 * Holds constant composable lambdas for the connect-lobby screen: the join button's text label and
 * a paste icon drawn from a drawable resource. As object properties, they are created once and
 * shared by every use.
 */
package online.callevex.rts.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import online.callevex.rts.R

object ComposableSingletonsConnectLobbyScreen {
  // Content of the join button
  val joinLobbyButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Join Lobby")
  }

  // Icon of the paste action
  val pasteIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.content_paste_24px), contentDescription =
        "Paste text")
  }

}
