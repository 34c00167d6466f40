/*
 * Registers the start menu as an argument-free destination under the route "menu". This is the
 * graph's start screen, and its Content renders StartMenuScreen with the scope's navigator.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec
import online.callevex.rts.ui.screen.StartMenuScreen

public data object StartMenuScreenDestination : BaseRoute(), DirectionDestinationSpec {
    override val baseRoute: String = "menu"

    override val route: String = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        StartMenuScreen(navigator = destinationsNavigator)
    }
}
