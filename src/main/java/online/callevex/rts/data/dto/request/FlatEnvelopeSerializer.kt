/*
 * Converts an Envelope to and from one flat JSON object holding userUUID beside the payload's own
 * keys, going through JsonElement trees with the given payload serializer.
 */
package online.callevex.rts.data.dto.request

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import online.callevex.rts.data.dto.game.Payload

class FlatEnvelopeSerializer<P : Payload>(
    private val payloadSerializer: KSerializer<P>,
) : KSerializer<Envelope<P>> {

    /**
     * Nominal two-field shape; the Json path below reads and writes whole JsonElement trees
     * instead of walking these elements.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("FlatEnvelope") {
            element("userUUID", PrimitiveSerialDescriptor("userUUID", PrimitiveKind.STRING))
            element("payload", payloadSerializer.descriptor)
        }

    override fun serialize(encoder: Encoder, value: Envelope<P>) {
        // Non-JSON formats fail here with IllegalArgumentException.
        require(encoder is JsonEncoder)
        val json = encoder.json
        val userIDJsonElement = JsonPrimitive(value.userUUID)
        // The payload must encode to a JSON object, else jsonObject throws.
        val payloadJsonElement = json.encodeToJsonElement(payloadSerializer, value.payload).jsonObject
        val jsonObject = buildJsonObject {
            put("userUUID", userIDJsonElement)
            // Example: userUUID "u1" and payload {"amount":5} give {"userUUID":"u1","amount":5}; a
            // payload key named userUUID would replace the first entry.
            payloadJsonElement.forEach { (key, element) ->
                put(key, element)
            }
        }
        encoder.encodeJsonElement(jsonObject)
    }

    override fun deserialize(decoder: Decoder): Envelope<P> {
        require(decoder is JsonDecoder)
        val json = decoder.json
        val jsonObject = decoder.decodeJsonElement().jsonObject
        // A missing key raises IllegalStateException, and a JSON null yields the string "null".
        val userUUID = jsonObject["userUUID"]?.jsonPrimitive?.content
            ?: error("userUUID is missing")
        // Strips userUUID so the payload serializer sees only the remaining keys.
        val payloadJsonObject = buildJsonObject {
            jsonObject.forEach { (key, value) ->
                if (key == "userUUID") return@forEach
                put(key, value)
            }
        }
        val payload = json.decodeFromJsonElement(payloadSerializer, payloadJsonObject)
        return Envelope(userUUID, payload)
    }

}
