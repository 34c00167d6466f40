/*
 * Shared Json settings: compact output, polymorphic types from jsonModule, unknown keys skipped
 * and default values always written.
 */
package online.callevex.rts.data.module

import kotlinx.serialization.json.Json

object JsonConfig {
    val instance = Json {
        prettyPrint = false
        serializersModule = jsonModule
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
