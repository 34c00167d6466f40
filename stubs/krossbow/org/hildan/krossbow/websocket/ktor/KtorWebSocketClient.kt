// Stand-in for krossbow-websocket-ktor's KtorWebSocketClient, which the registry does not serve:
// a krossbow WebSocketClient over Ktor's client websockets, written from WSConnectionManager's
// use (built with no arguments) and compiled into the app.
package org.hildan.krossbow.websocket.ktor

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.io.bytestring.ByteString
import org.hildan.krossbow.websocket.WebSocketClient
import org.hildan.krossbow.websocket.WebSocketConnection
import org.hildan.krossbow.websocket.WebSocketConnectionException
import org.hildan.krossbow.websocket.WebSocketFrame

class KtorWebSocketClient(
    private val httpClient: HttpClient = HttpClient(CIO) { install(WebSockets) },
) : WebSocketClient {

    override val supportsCustomHeaders: Boolean = true

    override suspend fun connect(
        url: String,
        protocols: List<String>,
        headers: Map<String, String>,
    ): WebSocketConnection {
        val session = try {
            httpClient.webSocketSession(url) {
                headers.forEach { (name, value) -> header(name, value) }
                if (protocols.isNotEmpty()) header(HttpHeaders.SecWebSocketProtocol, protocols.joinToString(","))
            }
        } catch (e: Exception) {
            throw WebSocketConnectionException(url, cause = e)
        }
        return KtorWebSocketConnection(url, session)
    }
}

private class KtorWebSocketConnection(
    override val url: String,
    private val session: DefaultClientWebSocketSession,
) : WebSocketConnection {

    override val protocol: String? = session.call.response.headers[HttpHeaders.SecWebSocketProtocol]

    override val canSend: Boolean
        get() = !session.outgoing.isClosedForSend

    /** The session's frames, ended by a Close frame with the reason the socket closed with. */
    override val incomingFrames: Flow<WebSocketFrame> = flow {
        for (frame in session.incoming) {
            when (frame) {
                is Frame.Text -> emit(WebSocketFrame.Text(frame.readText()))
                is Frame.Binary -> emit(WebSocketFrame.Binary(ByteString(frame.readBytes())))
                is Frame.Close -> frame.readReason()?.let { emit(WebSocketFrame.Close(it.code.toInt(), it.message)) }
                else -> Unit
            }
        }
        val reason = session.closeReason.await()
        emit(WebSocketFrame.Close(reason?.code?.toInt() ?: CloseReason.Codes.NORMAL.code.toInt(), reason?.message))
    }

    override suspend fun sendText(frameText: String) {
        session.outgoing.send(Frame.Text(frameText))
    }

    override suspend fun sendBinary(frameData: ByteString) {
        session.outgoing.send(Frame.Binary(true, frameData.toByteArray()))
    }

    override suspend fun close(code: Int, reason: String?) {
        session.close(CloseReason(code.toShort(), reason ?: ""))
    }
}
