package online.callevex.rts.ui.viewmodel.interaction

import online.callevex.rts.data.dto.game.map.SelectableIdentifier

/**
 * Taps on the map and the units menu opening or closing; GameMapViewModel reads them by its mode.
 */
sealed interface InteractionEvent {
    /**
     * selectable is nullable, so a tap on neither a tile nor an arrow is still reported.
     */
    data class SelectableTapped(val selectable: SelectableIdentifier?) : InteractionEvent
    data class UnitsMenuEntered(val isOwner: Boolean) : InteractionEvent
    data object UnitsMenuExited : InteractionEvent
}
