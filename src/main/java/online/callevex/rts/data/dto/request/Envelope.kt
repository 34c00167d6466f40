/*
 * Pairs a user UUID string with one typed game payload for requests.
 */
package online.callevex.rts.data.dto.request

import online.callevex.rts.data.dto.game.Payload

data class Envelope<P : Payload>(
    val userUUID: String,
    val payload: P,
)
