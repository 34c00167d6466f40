/*
 * Models map loading as either still loading or loaded, and the map is present only once loaded.
 */
package online.callevex.rts.ui.viewmodel

import online.callevex.rts.data.dto.game.map.GameMap

sealed interface GameMapLoadingStatus {
    data object GameMapLoading : GameMapLoadingStatus
    data class GameMapLoaded(val gameMap: GameMap) : GameMapLoadingStatus
}
