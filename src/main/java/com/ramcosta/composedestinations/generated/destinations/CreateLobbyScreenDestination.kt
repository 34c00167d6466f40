/*
 * Registers the create-lobby screen as an argument-free destination under "create_lobby_screen".
 * Content renders CreateLobbyScreen with the scope's navigator, so that screen can move on to
 * other destinations.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec
import online.callevex.rts.ui.screen.CreateLobbyScreen

public data object CreateLobbyScreenDestination : BaseRoute(), DirectionDestinationSpec {
    override val baseRoute: String = "create_lobby_screen"

    override val route: String = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        CreateLobbyScreen(navigator = destinationsNavigator)
    }
}
