package online.callevex.rts.ui.viewmodel.interaction

/**
 * Idle: a tap selects. SelectingTarget: a tap on a hex picks the units' target.
 */
sealed interface InteractionMode {
    /**
     * Sealed, so a when over the mode needs no else branch.
     */
    data object Idle : InteractionMode
    data object SelectingTarget : InteractionMode
}
