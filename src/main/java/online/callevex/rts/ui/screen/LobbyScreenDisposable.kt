/*
 * Acts as the cleanup result of a Compose DisposableEffect. Because dispose cannot suspend, it
 * launches a coroutine on the supplied scope to disconnect the lobby.
 */
package online.callevex.rts.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import online.callevex.rts.ui.viewmodel.LobbyScreenViewModel

class LobbyScreenDisposable(
   private val disposeScope: CoroutineScope,
   private val viewModel: LobbyScreenViewModel
) : DisposableEffectResult {

   // Disconnects from the lobby when the screen leaves composition
   override fun dispose() {
      disposeScope.launch {
         disconnectLobby(viewModel)
      }
   }
}
