/*
 * Pairs the game map with the local player's user record in one value.
 */
package online.callevex.rts.ui.viewmodel

import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.map.GameMap

data class GameMapInfo(
    val gameMap: GameMap,
    val localPlayer: User
)
