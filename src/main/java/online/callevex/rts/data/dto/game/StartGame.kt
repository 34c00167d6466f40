/*
 * Wraps a User as a startGame command payload, serialized by User's generated serializer.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.KSerializer

data class StartGame(
    override val payload: User
) : Command<User> {
    override val endpoint: String = "startGame"
    override val serializer: KSerializer<User> = User.serializer()
}
