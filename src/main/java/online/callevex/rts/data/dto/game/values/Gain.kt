/*
 * Serializable Action subtype holding a resource cost, a duration in seconds and the resources
 * gained.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name Gain identifies this subtype when an Action is serialized polymorphically.
 */
@SerialName("Gain")
@Serializable
class Gain(
    override val cost: Map<Resource, Int>,
    override val secondsToFinish: Long,
    val gain: Map<Resource, Int>
): Action()
