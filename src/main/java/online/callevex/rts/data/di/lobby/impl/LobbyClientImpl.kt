/*
 * Implements LobbyClient by making each HTTP call synchronous: every method runs its Ktor request
 * inside runBlocking, so the calling thread waits for the response. create and connect POST to
 * lobby endpoints and return the raw response text, start reports only success, and get decodes a
 * LobbyDto. Failures become null (or false) instead of propagating to callers.
 */
package online.callevex.rts.data.di.lobby.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.path

import kotlinx.coroutines.runBlocking

import online.callevex.rts.logI
import online.callevex.rts.data.di.lobby.LobbyClient
import online.callevex.rts.data.dto.LobbyDto

import timber.log.Timber

class LobbyClientImpl(
    private val httpClient: HttpClient,
) : LobbyClient {

    override fun create(
        leaderName: String,
        rawParams: String?,
    ): String? = runBlocking {
        try {
            val response = httpClient.post {
                url {
                    path("lobby")
                }
                // leaderName goes in the query string; a body is attached only when rawParams is
                // non-null, though the JSON content type is declared either way.
                parameter("leaderName", leaderName)
                rawParams?.let {
                    setBody(it)
                }
                contentType(ContentType.Application.Json)
            }

            // Only an exact 200 counts as success; for example, a 201 or 204 still yields null.
            if (response.status != HttpStatusCode.OK) {
                logI("response failed with: ${response.status}")
                return@runBlocking null
            }
            // The body is returned unparsed, leaving interpretation to the caller.
            return@runBlocking response.bodyAsText()
        } catch (ex: Exception) {
            ex.printStackTrace()
            return@runBlocking null
        }
    }

    override fun connect(
        username: String,
        lobbyCode: String,
    ): String? = runBlocking {
        try {
            val response = httpClient.post {
                url {
                    path("lobby/join")
                }
                // This endpoint takes the name under "userName", unlike create's "leaderName".
                parameter("userName", username)
                parameter("code", lobbyCode)
                contentType(ContentType.Application.Json)
            }

            if (response.status != HttpStatusCode.OK) {
                Timber.i("response failed with: ${response.status}")
                return@runBlocking null
            }
            return@runBlocking response.bodyAsText()
        } catch (ex: Exception) {
            ex.printStackTrace()
            return@runBlocking null
        }
    }

    override fun start(
        lobbyUUID: String,
        leaderUUID: String,
    ): Boolean = runBlocking {
        val response = try {
            httpClient.post {
                url {
                    path("lobby/start")
                }
                parameter("lobbyUUID", lobbyUUID)
                parameter("leaderUUID", leaderUUID)
                contentType(ContentType.Application.Json)
            }
        } catch (ex: Exception) {
            return@runBlocking false
        }

        return@runBlocking response.status == HttpStatusCode.OK
    }

    override fun get(
        code: String,
    ): LobbyDto? = runBlocking {
        try {
            val response = httpClient.get {
                url {
                    path("lobby")
                }
                parameter("code", code)
                contentType(ContentType.Application.Json)
            }

            // A non-OK status returns null without logging.
            if (response.status != HttpStatusCode.OK) {
                return@runBlocking null
            }
            return@runBlocking response.body<LobbyDto?>()
        } catch (ex: Exception) {
            ex.printStackTrace()
            return@runBlocking null
        }
    }
}
