/*
 * Holds everything needed to draw the game map in one immutable snapshot. It bundles per-hex
 * TileRenderModel entries with the movement arrows, the current selection, the target hex and a
 * palette keyed by ServiceColor.
 */
package online.callevex.rts.ui.screen.game.core

import androidx.compose.ui.graphics.Color
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.SelectableIdentifier
import online.callevex.rts.data.dto.game.map.TileState
import online.callevex.rts.data.dto.game.values.StructureType
import online.callevex.rts.ui.theme.gamecolors.ServiceColor

/**
 * What DrawGameMap draws: the tiles, the movement arrows, the selection and the target.
 */
data class MapRenderModel(
    val tiles: List<TileRenderModel>,
    val armyMovements: List<ArmyMovementRenderModel>,
    val selected: SelectableIdentifier?,
    val target: Coordinates?,
    val colors: Map<ServiceColor, Color>,
)

/**
 * One hex ready to draw: its position, fill colour and state, its structures, and whether own or
 * enemy armies stand on it.
 */
data class TileRenderModel(
    val axial: Coordinates,
    val fillColor: Color,
    val state: TileState,
    val structures: List<StructureType>,
    val hasOwnArmy: Boolean,
    val hasEnemyArmy: Boolean,
)
