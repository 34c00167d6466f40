/*
 * Serializable value pairing an effect action and amount with its phase and target count.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.Serializable

@Serializable
data class Effect(
    val phase: EffectPhase,
    val targetCount: Int,
    val value: Int,
    val action: EffectAction
)
