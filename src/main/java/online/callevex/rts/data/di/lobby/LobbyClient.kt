package online.callevex.rts.data.di.lobby

import online.callevex.rts.data.di.lobby.impl.LobbyClientImpl
import online.callevex.rts.data.dto.LobbyDto
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Every call may block and throws InterruptedException when the waiting thread is interrupted. get
 * returns null when no lobby data is found, and connect may return null too.
 */
interface LobbyClient {
    /**
     * Creates a lobby
     */
    @Throws(InterruptedException::class)
    fun create(leaderName: String, rawParams: String? = null): String?

    /**
     * Gets a lobby's data
     * @param code of lobby
     */
    @Throws(InterruptedException::class)
    fun get(code: String): LobbyDto?

    /**
     * Starts a lobby
     */
    @Throws(InterruptedException::class)
    fun start(lobbyUUID: String, leaderUUID: String): Boolean

    /**
     * Connects using this lobby code
     */
    @Throws(InterruptedException::class)
    fun connect(username: String, lobbyCode: String): String?
}

/**
 * Koin keeps one shared LobbyClientImpl for the whole container, resolved through the LobbyClient
 * interface.
 */
val lobbyClientModule = module {
    singleOf(::LobbyClientImpl) bind LobbyClient::class
}
