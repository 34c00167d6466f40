/*
 * Sealed marker for command bodies, so kotlinx.serialization knows every implementing subclass.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable

@Serializable
sealed interface Payload
