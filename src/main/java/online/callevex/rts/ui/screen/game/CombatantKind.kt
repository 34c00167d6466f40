/*
 * Lists four kinds of combatant: castle, structures, army and tile.
 */
package online.callevex.rts.ui.screen.game

enum class CombatantKind {
    Castle,
    Structures,
    Army,
    Tile
}
