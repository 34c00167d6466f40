/*
 * Events passed to UnitsTabViewModel.onEvent; each subclass carries just the ids, units or
 * coordinates its state change or move command needs.
 */
package online.callevex.rts.ui.viewmodel

import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.GameUnit

sealed class UnitMenuEvent {
    data class ToggleUnitSelection(val id: Long) : UnitMenuEvent()
    data class NewUnitsBuilt(val units: List<GameUnit>) : UnitMenuEvent()
    data class UpdateUnits(val units: List<GameUnit>) : UnitMenuEvent()
    data class MoveUnits(val from: Coordinates, val destination: Coordinates) : UnitMenuEvent()
    data object ClearSelection : UnitMenuEvent()
}
