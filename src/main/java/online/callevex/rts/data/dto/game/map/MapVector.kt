/*
 * Pairs a from and to Coordinates, and is typed as a SelectableIdentifier.
 */
package online.callevex.rts.data.dto.game.map

data class MapVector(
    val from: Coordinates,
    val to: Coordinates
) : SelectableIdentifier
