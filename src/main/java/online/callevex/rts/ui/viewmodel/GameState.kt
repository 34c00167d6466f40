/*
 * Holds an immutable snapshot of the map screen: the map info, the current selection and an
 * optional target hex. toMapRenderModel turns that snapshot into a render model and resolves each
 * owner to a color through the ColorProvider.
 */
package online.callevex.rts.ui.viewmodel

import androidx.compose.ui.graphics.Color
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.MapVector
import online.callevex.rts.data.dto.game.map.SelectableIdentifier
import online.callevex.rts.ui.screen.game.core.ArmyMovementRenderModel
import online.callevex.rts.ui.screen.game.core.MapRenderModel
import online.callevex.rts.ui.screen.game.core.TileRenderModel
import online.callevex.rts.ui.theme.gamecolors.ColorProvider
import online.callevex.rts.ui.theme.gamecolors.ServiceColor

data class GameState(
    val gameMapInfo: GameMapInfo,
    val selected: SelectableIdentifier? = null,
    val targetHex: Coordinates? = null,
) {
    /**
     * Each map entry becomes one TileRenderModel. A tile shows an own or enemy army only when an
     * army on it has at least one unit, with ownership decided by comparing against the local
     * player's uuid.
     */
    fun toMapRenderModel(colorProvider: ColorProvider): MapRenderModel {
        return MapRenderModel(
            tiles = gameMapInfo.gameMap.map.map { (cord, tile) ->
                TileRenderModel(
                    axial = cord,
                    fillColor = colorProvider.colorFor(tile.owner),
                    state = tile.state,
                    structures = tile.structures.map { it.type },
                    hasOwnArmy = tile.armies.any { it.owner == gameMapInfo.localPlayer.uuid && it.units.isNotEmpty() },
                    hasEnemyArmy = tile.armies.any { it.owner != gameMapInfo.localPlayer.uuid && it.units.isNotEmpty() },
                )
            },
            armyMovements = gameMapInfo.gameMap.armyMovements.map {
                // Progress is passed divided by total as floats; for example, 3 of 12 gives 0.25.
                // A total of zero gives NaN or infinity instead of throwing.
                ArmyMovementRenderModel(
                    direction = MapVector(it.from, it.to),
                    progress = it.moveTime.passed.toFloat() / it.moveTime.total.toFloat(),
                    color = colorProvider.colorFor(it.army.owner),
                    fillColor = Color.Green,
                )
            },
            selected = selected,
            target = targetHex,
            colors = ServiceColor.entries.associateWith { colorProvider.colorFor(it) }
        )
    }
}
