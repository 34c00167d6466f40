/*
 * Lists the map view's events: replacing the map data, clearing the selection, selecting something
 * and targeting a hex.
 */
package online.callevex.rts.ui.viewmodel

import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.SelectableIdentifier

/**
 * Evénements de la vue de la carte
 */
sealed interface GameMapEvent {
    data class UpdateGameMapInfo(val gameMapInfo: GameMapInfo) : GameMapEvent

    data object ClearSelection : GameMapEvent

    /**
     * The identifier may be null, and so may the coordinates in TargetHex.
     */
    data class Select(val coordinates: SelectableIdentifier?) : GameMapEvent

    data class TargetHex(val coordinates: Coordinates?) : GameMapEvent

}
