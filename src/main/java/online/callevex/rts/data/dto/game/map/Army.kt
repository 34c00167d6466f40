package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.Serializable

/**
 * A player's units on one tile; targetId is the card they attack in a battle.
 */
@Serializable
data class Army(
    val owner: String?,
    val units: List<GameUnit>,
    val targetId: Long,
)
