/*
 * Disconnects the lobby view model, then navigates to the start menu; navigation happens only if
 * disconnect returns without throwing.
 */
package online.callevex.rts.ui.screen

import com.ramcosta.composedestinations.generated.destinations.StartMenuScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import online.callevex.rts.ui.viewmodel.LobbyScreenViewModel

internal suspend fun disconnectAndNavigate(viewModel: LobbyScreenViewModel, navigator: DestinationsNavigator) {
   viewModel.disconnect()
   navigator.navigate(StartMenuScreenDestination)
}
