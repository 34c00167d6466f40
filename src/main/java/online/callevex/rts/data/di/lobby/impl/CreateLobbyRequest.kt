/*
 * Holds one uuid string in a kotlinx-serializable data class.
 */
package online.callevex.rts.data.di.lobby.impl

import kotlinx.serialization.Serializable

/**
 * The serialized key is the property name, uuid.
 */
@Serializable
data class CreateLobbyRequest(
    val uuid: String,
)
