/*
 * Serializable result of a game, holding only a nullable winner string.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable

@Serializable
data class GameResults(
    val winner: String?
)
