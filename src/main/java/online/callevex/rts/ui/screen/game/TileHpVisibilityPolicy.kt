package online.callevex.rts.ui.screen.game

import online.callevex.rts.data.dto.game.map.Tile

interface TileHpVisibilityPolicy {

    /**
     * Decides from the tile and both combatant lists whether tile hit points are drawn.
     */
    fun shouldShow(
        tile: Tile,
        attackers: List<CombatantGroup>,
        defenders: List<CombatantGroup>
    ): Boolean
}
