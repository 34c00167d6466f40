/*
 * Serializable pair of elapsed and total amounts for a timed task.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.Serializable

@Serializable
data class TimeProgress(
    val passed: Int,
    val total: Int,
)
