/*
 * Events the UI sends: a reset, or a switch to a given hex menu tab.
 */
package online.callevex.rts.ui.viewmodel

sealed interface UiEvent {
    data object Reset : UiEvent
    data class SwitchTab(val tab: HexMenuState) : UiEvent
}
