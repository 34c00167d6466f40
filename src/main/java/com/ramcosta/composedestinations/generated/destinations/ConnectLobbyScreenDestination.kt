/*
 * Registers the connect-lobby screen as an argument-free destination under "connect_lobby_screen".
 * Content renders ConnectLobbyScreen with the scope's navigator, so that screen can move on to
 * other destinations.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec
import online.callevex.rts.ui.screen.ConnectLobbyScreen

public data object ConnectLobbyScreenDestination : BaseRoute(), DirectionDestinationSpec {
    override val baseRoute: String = "connect_lobby_screen"

    override val route: String = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        ConnectLobbyScreen(navigator = destinationsNavigator)
    }
}
