/*
 * Serializes a Coordinates-keyed tile map by delegating to a String-keyed map serializer. It
 * rewrites the keys on the way out and parses them on the way in.
 */
package online.callevex.rts.data.dto.game.map

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * JSON object keys must be strings, so each Coordinates key travels as "q,r".
 */
object CoordinatesMapSerializer : KSerializer<Map<Coordinates, Tile>> {
    private val delegate = MapSerializer(String.serializer(), Tile.serializer())

    /**
     * Reusing the delegate's descriptor makes the format see a plain string-keyed map.
     */
    override val descriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Map<Coordinates, Tile>) {
        // For example, Coordinates(2, -1) becomes the key "2,-1".
        encoder.encodeSerializableValue(delegate, value.mapKeys { (c, _) -> "${c.q},${c.r}" })
    }

    /**
     * A key such as " 2 , -1 " parses to Coordinates(2, -1) after trimming. A non-numeric part
     * throws NumberFormatException, and a key with no comma throws before any Coordinates is
     * built.
     */
    override fun deserialize(decoder: Decoder): Map<Coordinates, Tile> =
        decoder.decodeSerializableValue(delegate).mapKeys { (key, _) ->
            val (q, r) = key.split(",").map { it.trim().toInt() }
            Coordinates(q, r)
        }
}
