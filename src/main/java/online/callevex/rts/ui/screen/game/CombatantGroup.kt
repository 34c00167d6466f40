/*
 * Holds the cards of one optional owner, of one combatant kind and side.
 */
package online.callevex.rts.ui.screen.game

import online.callevex.rts.data.dto.game.map.Card

data class CombatantGroup(
    val owner: String?,
    val kind: CombatantKind,
    val side: CombatantSide,
    val cards: List<Card>
)
