/*
 * Sealed serializable base that gives every action a per-resource cost and a finishing time in
 * seconds.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.Serializable

@Serializable
sealed class Action {
    abstract val cost: Map<Resource, Int>
    abstract val secondsToFinish: Long
}
