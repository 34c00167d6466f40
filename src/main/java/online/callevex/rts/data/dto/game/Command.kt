/*
 * Bundles an endpoint name with a payload and the serializer that encodes that payload.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.KSerializer

interface Command<P : Payload> {
    val endpoint: String
    val payload: P
    val serializer: KSerializer<P>
}
