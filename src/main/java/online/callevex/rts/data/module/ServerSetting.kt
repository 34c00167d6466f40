package online.callevex.rts.data.module

/**
 * Where the game server is. The system property rts.server ("host:port") points the app at
 * another server, such as the stand-in on this machine; unset, each client keeps its own default.
 */
object ServerSetting {
    private val server: String?
        get() = System.getProperty("rts.server")

    fun host(default: String): String = server?.substringBefore(':') ?: default

    /**
     * Read again on every call. A value without a colon makes port parse the whole string, which
     * throws.
     */
    fun port(default: Int): Int = server?.substringAfter(':')?.toInt() ?: default
}
