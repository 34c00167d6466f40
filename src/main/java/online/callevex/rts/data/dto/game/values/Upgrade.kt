/*
 * Sealed, serializable Action subtype whose concrete subclasses each declare a level.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.Serializable

@Serializable
sealed class Upgrade : Action() {
    abstract val level: Int
}
