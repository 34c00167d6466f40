package online.callevex.rts.data.di.lobby

import online.callevex.rts.data.dto.LobbyDto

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
