/*
 * Lists the two tabs a hex menu can be on: units and structures.
 */
package online.callevex.rts.ui.viewmodel

sealed interface HexMenuState {
    data object UnitsTab : HexMenuState
    data object StructureTab : HexMenuState
}
