/*
 * Turns hex-menu interactions into game commands and tracks which menu tab is shown. UI events go
 * through onEvent, which only changes the tab state. Game events go through onGameEvent, which
 * builds command parameters and passes each command to the injected send use case. Both handlers
 * run inside viewModelScope coroutines, and the tab starts at StructureTab and returns there on
 * reset.
 */
package online.callevex.rts.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import online.callevex.rts.data.dto.game.BuyStructure
import online.callevex.rts.data.dto.game.BuyStructureParams
import online.callevex.rts.data.dto.game.BuyUnitParams
import online.callevex.rts.data.dto.game.BuyUpgrade
import online.callevex.rts.data.dto.game.ChangeTarget
import online.callevex.rts.data.dto.game.GainRes
import online.callevex.rts.data.dto.game.GainResParams
import online.callevex.rts.data.dto.game.Hire
import online.callevex.rts.data.dto.game.SpeedUp
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.Structure
import online.callevex.rts.data.dto.game.values.UnitType
import online.callevex.rts.data.usecases.SendCommandUseCase

class HexMenuViewModel(
    private val sendCommandUseCase: SendCommandUseCase
) : ViewModel() {

    /**
     * A SharedFlow with no replay, so a collector gets only events emitted after it subscribes.
     */
    private val _events = MutableSharedFlow<GameEvent>()
    val events: SharedFlow<GameEvent> = _events.asSharedFlow()

    /**
     * StateFlow keeps only the latest tab and skips an assignment equal to the current value.
     */
    private val _uiState = MutableStateFlow<HexMenuState>(HexMenuState.StructureTab)
    val uiState: StateFlow<HexMenuState> = _uiState.asStateFlow()

    fun resetState() {
        _uiState.value = HexMenuState.StructureTab
    }

    private suspend fun buyStructure(structure: Structure, coordinates: Coordinates) {
        // Only the structure's type is sent; no other field of the Structure is read.
        val params = BuyStructureParams(coordinates, structure.type)
        sendCommandUseCase(BuyStructure(params))
    }

    private suspend fun buyUnit(unitType: UnitType, coordinates: Coordinates, barracksId: Long) {
        // Arguments are positional, so this order must match the BuyUnitParams constructor.
        val params = BuyUnitParams(
            coordinates,
            barracksId,
            unitType
        )
        sendCommandUseCase(Hire(params))
    }

    private suspend fun gainRes(targetId: Long, coordinates: Coordinates) {
        val params = GainResParams(coordinates, targetId)
        sendCommandUseCase(GainRes(params))
    }

    fun onEvent(event: UiEvent) {
        // The coroutine is bound to the ViewModel and is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            when (event) {
                is UiEvent.SwitchTab -> {
                    // An equal tab leaves the state untouched, so collectors see only real tab
                    // changes.
                    if (event.tab != uiState.value)
                        _uiState.value = event.tab
                }

                UiEvent.Reset -> resetState()
            }
        }
    }

    fun onGameEvent(event: GameEvent) {
        // Each game event gets its own coroutine, so several commands can be in flight at once,
        // and this method does not fix the order in which they finish.
        viewModelScope.launch {
            when (event) {
                is GameEvent.BuyStructure -> buyStructure(event.structure, event.coordinates)
                is GameEvent.BuyUnit -> buyUnit(event.unitType, event.coordinates, event.barracksId)
                is GameEvent.GainRes -> gainRes(event.targetId, event.coordinates)
                is GameEvent.SpeedUp -> sendCommandUseCase(
                    SpeedUp(event.params)
                )

                is GameEvent.ChangeTarget -> sendCommandUseCase(
                    ChangeTarget(event.params)
                )
                is GameEvent.BuyUpgrade -> sendCommandUseCase(
                    BuyUpgrade(event.params)
                )
            }
        }
    }
}
