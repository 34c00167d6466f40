package online.callevex.rts.data.dto.game.map

import online.callevex.rts.data.dto.game.values.ArmyMovement

data class GameMap(
    val map: Map<Coordinates, Tile>,
    val armyMovements: List<ArmyMovement>,
) {
    /**
     * The hexes next to c that are on the map.
     */
    fun neighboursOf(c: Coordinates): List<Coordinates> =
        listOf(1 to 0, 1 to -1, 0 to -1, -1 to 0, -1 to 1, 0 to 1)
            .map { (dq, dr) -> Coordinates(c.q + dq, c.r + dr) }
            .filter { it in map }
}
