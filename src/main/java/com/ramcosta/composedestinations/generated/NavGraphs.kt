/*
 * Declares the app's root navigation graph for Compose Destinations. NavGraphs.root exposes
 * RootNavGraph, which lists the four screen destinations and opens on the start menu. A NavHost
 * given this graph registers each listed destination's route. A destination object that is left
 * out of the list gets no route, even though it exists.
 */
package com.ramcosta.composedestinations.generated

import com.ramcosta.composedestinations.animations.NavHostAnimatedDestinationStyle
import com.ramcosta.composedestinations.animations.defaults.DefaultFadingTransitions
import com.ramcosta.composedestinations.generated.destinations.ConnectLobbyScreenDestination
import com.ramcosta.composedestinations.generated.destinations.CreateLobbyScreenDestination
import com.ramcosta.composedestinations.generated.destinations.LobbyScreenDestination
import com.ramcosta.composedestinations.generated.destinations.StartMenuScreenDestination
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionNavHostGraphSpec
import com.ramcosta.composedestinations.spec.TypedDestinationSpec

/**
 * Written as Compose Destinations' processor would generate it (the processor is not served): the
 * root graph of every `@Destination<RootGraph>` screen, starting on the menu.
 */
public object NavGraphs {
    /**
     * The single entry point for hosting this graph; it is the same object as RootNavGraph.
     */
    public val root = RootNavGraph
}

public data object RootNavGraph : BaseRoute(), DirectionNavHostGraphSpec {
    override val route: String = "root"

    /**
     * The start route and the default start direction both name the menu, which takes no
     * arguments. That is what lets it double as a ready-made Direction.
     */
    override val startRoute = StartMenuScreenDestination

    override val defaultStartDirection: Direction = StartMenuScreenDestination

    override val destinations: List<TypedDestinationSpec<*>> = listOf(
        StartMenuScreenDestination,
        ConnectLobbyScreenDestination,
        CreateLobbyScreenDestination,
        LobbyScreenDestination,
    )

    /**
     * Screen changes in this graph fade unless a destination sets its own style.
     */
    override val defaultTransitions: NavHostAnimatedDestinationStyle = DefaultFadingTransitions
}
