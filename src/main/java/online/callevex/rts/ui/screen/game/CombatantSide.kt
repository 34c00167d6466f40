/*
 * Names the two sides a combatant can take: attacker or defender.
 */
package online.callevex.rts.ui.screen.game

enum class CombatantSide {
    Attacker,
    Defender
}
