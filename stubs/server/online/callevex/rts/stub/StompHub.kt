// Stand-in for the game server (not part of the app): the STOMP 1.2 side, text frames over the
// websocket, subscriptions per connection and MESSAGE delivery to subscribers.
package online.callevex.rts.stub

import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.util.concurrent.atomic.AtomicLong

/** One parsed STOMP frame. */
internal class StompFrame(val command: String, val headers: Map<String, String>, val body: String)

/** One websocket connection: its player and its subscriptions (id to destination). */
internal class StompConnection(val session: DefaultWebSocketServerSession, val playerId: String?) {
    val subscriptions = mutableMapOf<String, String>()
}

internal class StompHub(private val server: StandInServer) {
    private val connections = mutableListOf<StompConnection>()
    private val messageIds = AtomicLong()

    suspend fun serve(session: DefaultWebSocketServerSession, playerId: String?) {
        val connection = StompConnection(session, playerId)
        synchronized(server.lock) { connections += connection }
        try {
            for (frame in session.incoming) {
                if (frame !is Frame.Text) continue
                for (text in frame.readText().split('\u0000')) {
                    val stomp = parse(text) ?: continue
                    handle(connection, stomp)
                }
            }
        } finally {
            synchronized(server.lock) { connections -= connection }
        }
    }

    /** The destinations the connected clients are subscribed to. */
    fun destinations(): List<String> = synchronized(server.lock) { connections.flatMap { it.subscriptions.values } }

    /** Sends body as a MESSAGE to every connection subscribed to destination. */
    suspend fun deliver(destination: String, body: String) {
        val targets = synchronized(server.lock) {
            connections.flatMap { c -> c.subscriptions.filterValues { it == destination }.keys.map { c to it } }
        }
        for ((connection, subscriptionId) in targets) {
            val headers = mapOf(
                "destination" to destination,
                "subscription" to subscriptionId,
                "message-id" to messageIds.incrementAndGet().toString(),
                "content-type" to "application/json",
            )
            connection.session.outgoing.send(Frame.Text(format("MESSAGE", headers, body)))
        }
    }

    private suspend fun handle(connection: StompConnection, frame: StompFrame) {
        val session = connection.session
        when (frame.command) {
            "CONNECT", "STOMP" ->
                session.outgoing.send(Frame.Text(format("CONNECTED", mapOf("version" to "1.2", "heart-beat" to "0,0"), "")))
            "SUBSCRIBE" -> synchronized(server.lock) {
                connection.subscriptions[frame.headers["id"].orEmpty()] = frame.headers["destination"].orEmpty()
            }
            "UNSUBSCRIBE" -> synchronized(server.lock) { connection.subscriptions.remove(frame.headers["id"]) }
            "SEND" -> server.onSend(frame.headers["destination"].orEmpty(), frame.body, connection.playerId)
            "DISCONNECT" -> {
                // Only DISCONNECT gets a RECEIPT in this stub, while STOMP 1.2 lets a client ask
                // for one on any frame.
                frame.headers["receipt"]?.let {
                    session.outgoing.send(Frame.Text(format("RECEIPT", mapOf("receipt-id" to it), "")))
                }
                // the client closes the socket once it has the receipt
                synchronized(server.lock) { connection.subscriptions.clear() }
            }
        }
    }

    /** COMMAND line, header lines, blank line, body; null for heartbeats (lone EOLs). */
    private fun parse(text: String): StompFrame? {
        val frame = text.trimStart('\r', '\n')
        if (frame.isEmpty()) return null
        val end = Regex("\r?\n\r?\n").find(frame)
        val head = if (end == null) frame else frame.substring(0, end.range.first)
        val body = if (end == null) "" else frame.substring(end.range.last + 1)
        val lines = head.split('\n').map { it.removeSuffix("\r") }
        val headers = mutableMapOf<String, String>()
        // Header values are kept as sent: this stub neither undoes nor applies the escapes STOMP
        // 1.2 defines for header values (\c, \n, \r, \\).
        for (line in lines.drop(1)) {
            // The first occurrence of a repeated header wins.
            headers.putIfAbsent(line.substringBefore(':'), line.substringAfter(':', ""))
        }
        return StompFrame(lines[0], headers, body)
    }

    private fun format(command: String, headers: Map<String, String>, body: String): String =
        buildString {
            append(command).append('\n')
            headers.forEach { (name, value) -> append(name).append(':').append(value).append('\n') }
            append('\n').append(body).append('\u0000')
        }
}
