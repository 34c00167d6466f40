/*
 * Registers polymorphic subtypes for actions, lobby responses and game payloads, and provides
 * through Koin one Ktor CIO client. That client encodes and decodes bodies with
 * JsonConfig.instance, which reads jsonModule, logs traffic through Timber and resolves relative
 * URLs against a base HTTP address under /api/v1/.
 */
package online.callevex.rts.data.module

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.URLProtocol
import io.ktor.http.path
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

import online.callevex.rts.data.dto.LobbyResponse
import online.callevex.rts.data.dto.game.BuyStructureParams
import online.callevex.rts.data.dto.game.BuyUnitParams
import online.callevex.rts.data.dto.game.ChangeTargetParams
import online.callevex.rts.data.dto.game.GainResParams
import online.callevex.rts.data.dto.game.MoveArmyParams
import online.callevex.rts.data.dto.game.Payload
import online.callevex.rts.data.dto.game.SpeedUpParams
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.values.Action
import online.callevex.rts.data.dto.game.values.ArmorUpgrade
import online.callevex.rts.data.dto.game.values.ClickUpgrade
import online.callevex.rts.data.dto.game.values.Gain
import online.callevex.rts.data.dto.game.values.Hire
import online.callevex.rts.data.dto.game.values.WeaponUpgrade

import org.koin.dsl.module

import timber.log.Timber

/**
 * Maps each listed concrete class to its serializer for polymorphic lookup under Action,
 * LobbyResponse and Payload, identified in JSON by the class discriminator key, which defaults to
 * "type".
 */
val jsonModule = SerializersModule {
    polymorphic(Action::class) {
        subclass(Gain::class, Gain.serializer())
        subclass(Hire::class, Hire.serializer())
        subclass(WeaponUpgrade::class, WeaponUpgrade.serializer())
        subclass(ArmorUpgrade::class, ArmorUpgrade.serializer())
        subclass(ClickUpgrade::class, ClickUpgrade.serializer())
    }
    polymorphic(LobbyResponse::class) {
        subclass(LobbyResponse.State::class, LobbyResponse.State.serializer())
        subclass(LobbyResponse.Error::class, LobbyResponse.Error.serializer())
    }
    // Covers User and each params class, including the three nested SpeedUpParams variants, which
    // each need their own entry.
    polymorphic(Payload::class) {
        subclass(User::class, User.serializer())
        subclass(GainResParams::class, GainResParams.serializer())
        subclass(BuyStructureParams::class, BuyStructureParams.serializer())
        subclass(BuyUnitParams::class, BuyUnitParams.serializer())
        subclass(
            SpeedUpParams.UnitSpeedUpParams::class,
            SpeedUpParams.UnitSpeedUpParams.serializer()
        )
        subclass(
            SpeedUpParams.StructureSpeedUpParams::class,
            SpeedUpParams.StructureSpeedUpParams.serializer()
        )
        subclass(
            SpeedUpParams.BattleSpeedUpParams::class,
            SpeedUpParams.BattleSpeedUpParams.serializer()
        )
        subclass(MoveArmyParams::class, MoveArmyParams.serializer())
        subclass(ChangeTargetParams::class, ChangeTargetParams.serializer())
    }
}

val networkModule = module {
    // single makes one HttpClient shared by every injection point for the life of the Koin
    // container.
    single {
        HttpClient(CIO) {
            install(ContentNegotiation) {
                // Same Json instance as JsonConfig, so unknown response keys are skipped and the
                // polymorphic registrations apply to bodies.
                json(JsonConfig.instance)
            }
            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        Timber.tag("Ktor").d(message)
                    }
                }
                // ALL logs headers and bodies of every request and response at debug level under
                // the tag Ktor.
                level = LogLevel.ALL
            }
            // The trailing slash on the base path lets a relative path such as "lobby" resolve to
            // /api/v1/lobby on the configured host and port.
            defaultRequest {
                url {
                    host = ServerSetting.host("game.example")
                    port = ServerSetting.port(80)
                    // Protocol stays plain HTTP whatever ServerSetting returns for host and port.
                    protocol = URLProtocol.HTTP
                    path("/api/v1/")
                }
            }
        }
    }
}
