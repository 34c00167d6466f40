/*
 * Enumerates the two phase values an Effect records, Battle and Idle.
 */
package online.callevex.rts.data.dto.game.values

enum class EffectPhase {
    Battle, Idle,
}
