package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable

/**
 * Axial hex coordinates; a selected tile is identified by them, and toString is the tile's label.
 */
@Serializable
data class Coordinates(
    val q: Int,
    val r: Int,
) : SelectableIdentifier {
    override fun toString(): String = "$q,$r"
}

/**
 * Pair order is (q, r): first becomes q, and second becomes r.
 */
fun toCoordinates(axial: Pair<Int, Int>): Coordinates = Coordinates(axial.first, axial.second)
