/*
 * Serializable pair of current and full hit points, used as GameUnit's hp value.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable

@Serializable
data class HP(
    val current: Int,
    val full: Int
)
