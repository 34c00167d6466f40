/*
 * Defines the lobby destination, the only one here that takes an argument: a LobbyDto carried
 * inside the route path. Navigating calls invoke, which serializes the DTO through lobbyDtoNavType
 * into the "{lobbyDto}" segment. On arrival, the argument declared in arguments uses the same nav
 * type to parse it back, and argsFrom rebuilds NavArgs from a Bundle or a SavedStateHandle.
 * Content then hands the DTO and the navigator to LobbyScreen. serializeValue and parseValue must
 * stay exact inverses, or a lobby passed in the route or restored from saved state cannot be read.
 */
package com.ramcosta.composedestinations.generated.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.utils.base64ToByteArray
import com.ramcosta.composedestinations.navargs.utils.toBase64Str
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.TypedDestinationSpec
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.ui.screen.LobbyScreen

public data object LobbyScreenDestination : BaseRoute(), TypedDestinationSpec<LobbyScreenDestination.NavArgs> {

    public data class NavArgs(val lobbyDto: LobbyDto)

    /**
     * Produces "lobby_screen/" followed by the encoded DTO. The placeholder in route stands where
     * that text goes.
     */
    operator fun invoke(dto: LobbyDto): Direction = Direction("$baseRoute/${lobbyDtoNavType.serializeValue(dto)}")

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.lobbyDto)

    override val baseRoute: String = "lobby_screen"

    override val route: String = "$baseRoute/{lobbyDto}"

    /**
     * The argument's name must match the "{lobbyDto}" placeholder and the key the argsFrom
     * overloads read.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(navArgument("lobbyDto") { type = lobbyDtoNavType })

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        LobbyScreen(lobbyDto = navArgs.lobbyDto, navigator = destinationsNavigator)
    }

    /**
     * Both argsFrom overloads turn a missing or null argument into an IllegalArgumentException
     * carrying this message, so NavArgs never holds a null DTO.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs =
        NavArgs(requireNotNull(lobbyDtoNavType.safeGet(bundle, "lobbyDto")) { "'lobbyDto' argument is mandatory, but was not present!" })

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        NavArgs(requireNotNull(lobbyDtoNavType.get(savedStateHandle, "lobbyDto")) { "'lobbyDto' argument is mandatory, but was not present!" })
}

/**
 * A @Serializable argument travels in the route as Base64 of its JSON.
 */
public val lobbyDtoNavType: DestinationsNavType<LobbyDto?> = object : DestinationsNavType<LobbyDto?>() {
    override fun put(bundle: Bundle, key: String, value: LobbyDto?) {
        // A null DTO is stored as a null string, and get maps that back to null.
        bundle.putString(key, value?.let { serializeValue(it) })
    }

    override fun get(bundle: Bundle, key: String): LobbyDto? = bundle.getString(key)?.let { parseValue(it) }

    // Reverses serializeValue: Base64 to bytes, bytes to a UTF-8 string, then the string parsed as
    // LobbyDto JSON with the app's shared Json settings.
    override fun parseValue(value: String): LobbyDto? =
        JsonConfig.instance.decodeFromString(LobbyDto.serializer(), String(value.base64ToByteArray()))

    // A null value throws here instead of producing a route segment. The Bundle and
    // SavedStateHandle puts avoid this by serializing only non-null values.
    override fun serializeValue(value: LobbyDto?): String =
        JsonConfig.instance.encodeToString(LobbyDto.serializer(), requireNotNull(value)).toByteArray().toBase64Str()

    override fun get(savedStateHandle: SavedStateHandle, key: String): LobbyDto? =
        savedStateHandle.get<String>(key)?.let { parseValue(it) }

    override fun put(savedStateHandle: SavedStateHandle, key: String, value: LobbyDto?) {
        savedStateHandle[key] = value?.let { serializeValue(it) }
    }
}
