/*
 * Immutable unit-menu snapshot that UnitsTabViewModel rewrites via copy; its all-empty defaults
 * are also what ClearSelection resets to.
 */
package online.callevex.rts.ui.viewmodel

import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.GameUnit

data class UnitMenuUiState(
    val units: Set<GameUnit> = emptySet(),
    val selectedUnits: Set<GameUnit> = emptySet(),
    val selectableTargets: List<Coordinates> = emptyList(),
    val target: Coordinates? = null,
    val isTargetSelectionMode: Boolean = false,
)
