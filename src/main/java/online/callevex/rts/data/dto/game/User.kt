/*
 * Serializable player record sent as a command payload; castle location and resources are mutable,
 * and omitted fields take the defaults shown.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.values.Resource

@Serializable
data class User(
    val uuid: String = "garbage",
    val name: String,
    val isLeader: Boolean = false,
    var castleLocation: Coordinates = Coordinates(0, 0),
    // Every resource starts at zero
    var resources: Map<Resource, Int> = Resource.entries.associateWith { 0 }
) : Payload
