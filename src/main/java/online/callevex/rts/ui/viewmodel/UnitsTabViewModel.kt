/*
 * Turns each UnitMenuEvent into a new UnitMenuUiState, exposed read-only as uiState. Each event
 * runs in its own viewModelScope coroutine through an atomic update, so the state changes only
 * after onEvent returns. Move events also send a MoveArmy command built from the selected unit
 * ids.
 */
package online.callevex.rts.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import online.callevex.rts.data.dto.game.MoveArmy
import online.callevex.rts.data.dto.game.MoveArmyParams
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.GameMap
import online.callevex.rts.data.usecases.SendCommandUseCase

class UnitsTabViewModel(
    private val sendCommandUseCase: SendCommandUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(UnitMenuUiState())
    val uiState: StateFlow<UnitMenuUiState> = _uiState.asStateFlow()

    fun onEvent(event: UnitMenuEvent) {
        viewModelScope.launch {
            _uiState.update { state ->
                when (event) {
                    is UnitMenuEvent.ToggleUnitSelection -> {
                        // Membership is checked by id, not by equality, so toggling an id that is
                        // already selected removes every selected entry with that id; otherwise
                        // the matching instance from units is added. E.g. with {1} selected,
                        // toggling 1 gives {} and toggling 2 gives {1, 2}.
                        val newSelected = state.selectedUnits.toMutableSet()
                        // Unknown unit ids leave the state untouched
                        state.units.find { it.id == event.id }
                            ?.let { unit ->
                                if (newSelected.map { it.id }.contains(event.id)) newSelected.removeAll { it.id == event.id }
                                else newSelected.add(unit)
                                state.copy(selectedUnits = newSelected)
                            } ?: state
                    }

                    is UnitMenuEvent.NewUnitsBuilt -> {
                        // Replaces the unit set but keeps the selection, which may still hold
                        // units that are no longer listed.
                        val newUnits = event.units.toSet()
                        state.copy(units = newUnits)
                    }

                    is UnitMenuEvent.UpdateUnits -> {
                        val newUnits = event.units.toSet()
                        // Selects every unit in the new set; equal list entries collapse into one.
                        state.copy(units = newUnits, selectedUnits = newUnits)
                    }

                    is UnitMenuEvent.MoveUnits -> {
                        val from = event.from
                        val destination = event.destination
                        val units = state.selectedUnits
                            .map { it.id }
                            .toSet()
                        val command = MoveArmy(
                            payload = MoveArmyParams(
                                tileCoordinate = from,
                                dest = destination,
                                unitIds = units
                            )
                        )
                        sendCommandUseCase(command)
                        // The selection is cleared after sending. Only ids are sent, and an empty
                        // selection yields an empty unitIds set.
                        state.copy(selectedUnits = emptySet())
                    }

                    // Resets the units as well as the selection.
                    UnitMenuEvent.ClearSelection -> UnitMenuUiState()
                }
            }
        }
    }

    fun computeNeighbours(gameMap: GameMap, coordinates: Coordinates): List<Coordinates> {
        return gameMap.neighboursOf(coordinates)
    }
}
