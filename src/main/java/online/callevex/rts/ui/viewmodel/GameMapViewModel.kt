/*
 * Holds the map screen's state as a nullable GameState flow plus an interaction-mode flow, and
 * routes input through a two-mode state machine. onInteractionEvent reads taps and units-menu
 * events according to the current mode and turns them into GameMapEvent calls on onEvent. onEvent
 * is the only place that rewrites GameState. Until an UpdateGameMapInfo event arrives, the state
 * stays null and every other event is dropped. Targets can only be picked in SelectingTarget mode,
 * which is entered when the owner opens the units menu and left on UnitsMenuExited.
 */
package online.callevex.rts.ui.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.ui.viewmodel.GameMapEvent.ClearSelection
import online.callevex.rts.ui.viewmodel.GameMapEvent.Select
import online.callevex.rts.ui.viewmodel.GameMapEvent.TargetHex
import online.callevex.rts.ui.viewmodel.GameMapEvent.UpdateGameMapInfo
import online.callevex.rts.ui.viewmodel.gamemap.CameraManager
import online.callevex.rts.ui.viewmodel.gamemap.RenderDeps
import online.callevex.rts.ui.viewmodel.interaction.InteractionEvent
import online.callevex.rts.ui.viewmodel.interaction.InteractionMode

class GameMapViewModel(
    val renderDeps: RenderDeps,
    val cameraManager: CameraManager,
) : ViewModel() {
    /**
     * Null until the first UpdateGameMapInfo event creates the state.
     */
    private val _uiState = MutableStateFlow<GameState?>(null)
    val uiState: StateFlow<GameState?> = _uiState.asStateFlow()

    private val _interactionMode = MutableStateFlow<InteractionMode>(InteractionMode.Idle)
    val interactionMode: StateFlow<InteractionMode> = _interactionMode.asStateFlow()

    fun onInteractionEvent(event: InteractionEvent) {
        // Dispatches first on the current mode and then on the event, and ignores events that a
        // mode does not list.
        when (_interactionMode.value) {
            InteractionMode.Idle -> {
                when (event) {
                    is InteractionEvent.SelectableTapped -> onEvent(Select(event.selectable))
                    is InteractionEvent.UnitsMenuEntered -> {
                        // A non-owner who opens the units menu stays in Idle, so that player can
                        // never reach target picking.
                        if (event.isOwner) {
                            _interactionMode.value = InteractionMode.SelectingTarget
                        }
                    }
                    else -> {}
                }
            }

            InteractionMode.SelectingTarget -> {
                when (event) {
                    is InteractionEvent.SelectableTapped -> {
                        // In target mode, only a null tap changes the selection. A Coordinates tap
                        // becomes a target candidate, and any other selectable is ignored.
                        when (val selectable = event.selectable) {
                            null -> {
                                onEvent(Select(null))
                                // The mode is still SelectingTarget here, so this recursive call
                                // reaches the UnitsMenuExited branch, which clears targetHex and
                                // returns to Idle.
                                onInteractionEvent(InteractionEvent.UnitsMenuExited)
                            }
                            is Coordinates -> {
                                onEvent(TargetHex(selectable))
                            }
                            else -> {}
                        }
                    }
                    is InteractionEvent.UnitsMenuExited -> {
                        // The target is cleared before leaving the mode, so Idle never keeps a
                        // stale target.
                        _uiState.update { it?.copy(targetHex = null) }
                        _interactionMode.value = InteractionMode.Idle
                    }
                    else -> {}
                }
            }
        }
    }

    fun onEvent(event: GameMapEvent) {
        // MutableStateFlow.update may rerun this lambda if another update happens at the same
        // time, so the lambda only computes a new state from the old one.
        _uiState.update { state ->
            if (state == null) {
                // Before any map info exists, only UpdateGameMapInfo can build a state; any other
                // event leaves the state null.
                if (event is UpdateGameMapInfo) {
                    return@update GameState(
                        gameMapInfo = event.gameMapInfo,
                    )
                } else {
                    return@update state
                }
            }

            when (event) {
                is Select -> state.copy(selected = event.coordinates)
                is TargetHex -> {
                    // Only hexes adjacent to the selected one can become the target
                    val available = (state.selected as? Coordinates)?.let {
                        // If nothing is selected, or the selection is not Coordinates, the target
                        // event returns the state unchanged.
                        state.gameMapInfo.gameMap.neighboursOf(it)
                    } ?: return@update state
                    // A hex that is not a neighbour leaves the state as it is, including any
                    // earlier target.
                    when (event.coordinates) {
                        in available -> state.copy(targetHex = event.coordinates)
                        else -> state
                    }
                }
                // Clearing the selection leaves targetHex in place.
                ClearSelection -> state.copy(selected = null)
                is UpdateGameMapInfo -> state.copy(gameMapInfo = event.gameMapInfo)
            }
        }
    }
}
