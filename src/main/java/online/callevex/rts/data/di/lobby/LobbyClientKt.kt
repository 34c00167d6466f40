@file:JvmName("LobbyClientKt")

package online.callevex.rts.data.di.lobby

import online.callevex.rts.data.di.lobby.impl.LobbyClientImpl
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin keeps one shared LobbyClientImpl for the whole container, resolved through the LobbyClient
 * interface.
 */
val lobbyClientModule = module {
    singleOf(::LobbyClientImpl) bind LobbyClient::class
}
