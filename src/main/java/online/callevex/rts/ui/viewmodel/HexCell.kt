/*
 * Pairs a hex's map coordinates with its center Offset.
 */
package online.callevex.rts.ui.viewmodel

import androidx.compose.ui.geometry.Offset
import online.callevex.rts.data.dto.game.map.Coordinates

data class HexCell(
    val cord: Coordinates,
    val center: Offset,
)
