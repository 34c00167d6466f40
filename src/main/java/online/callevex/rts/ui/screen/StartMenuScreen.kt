/*
 * Shows the app's entry menu, where the player chooses to create a lobby or connect to one.
 * StartMenuScreen is the navigation entry point and hands its navigator to StartMenu, which draws
 * two centered buttons that each navigate to one lobby screen.
 */
package online.callevex.rts.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootGraph
import com.ramcosta.composedestinations.generated.destinations.ConnectLobbyScreenDestination
import com.ramcosta.composedestinations.generated.destinations.CreateLobbyScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.navigation.EmptyDestinationsNavigator

import online.callevex.rts.ui.viewmodel.StartMenuViewModel

import org.koin.compose.viewmodel.koinViewModel

/**
 * Marking this as the start destination of the root graph makes it the first screen shown,
 * reachable by the route "menu".
 */
@Destination<RootGraph>(
    start = true,
    route = "menu",
)
@Composable
fun StartMenuScreen(
    modifier: Modifier = Modifier,
    viewModel: StartMenuViewModel = koinViewModel(),
    navigator: DestinationsNavigator = EmptyDestinationsNavigator
) {

    // The navigator passed in here is the one the buttons use, so the default no-op navigator
    // leaves them inert.
    StartMenu(navigator = navigator, viewModel = viewModel)

}

@Composable
fun StartMenu(
    navigator: DestinationsNavigator,
    viewModel: StartMenuViewModel
) {

    // Centering applies only inside the space the parent gives the column, since the plain
    // Modifier sets no size.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Navigating adds the lobby screen on top of this menu.
        Button(onClick = { navigator.navigate(CreateLobbyScreenDestination) }) { Text("Create Lobby") }

        Button(onClick = { navigator.navigate(ConnectLobbyScreenDestination) }) { Text("Connect Lobby") }

    }

}
