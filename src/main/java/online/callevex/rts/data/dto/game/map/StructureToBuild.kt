/*
 * Serializable record of a pending structure: its place, type, id and completion time.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.values.StructureType

/**
 * finishTime alone is mutable and is encoded as ISO-8601 text.
 */
@Serializable
data class StructureToBuild(
    val coordinates: Coordinates,
    val structureType: StructureType,
    val id: Long,
    @Serializable(with = InstantIso8601Serializer::class)
    var finishTime: Instant
)
