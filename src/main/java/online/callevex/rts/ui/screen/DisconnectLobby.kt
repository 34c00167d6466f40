/*
 * LobbyScreenDisposable calls this inside a coroutine to disconnect the lobby view model.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.LobbyScreenViewModel

internal suspend fun disconnectLobby(viewModel: LobbyScreenViewModel) {
   viewModel.disconnect()
}
