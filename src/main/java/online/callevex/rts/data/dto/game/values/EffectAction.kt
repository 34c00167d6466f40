/*
 * Enumerates the two kinds of action an Effect can carry.
 */
package online.callevex.rts.data.dto.game.values

enum class EffectAction {
    Damage, Heal,
}
