/*
 * Forwards a typed game command to the websocket connection manager and suspends until its send
 * returns.
 */
package online.callevex.rts.data.usecases

import online.callevex.rts.data.dto.game.Command
import online.callevex.rts.data.dto.game.Payload
import online.callevex.rts.data.network.WSConnectionManager

class SendCommandUseCase(private val wsConnectionManager: WSConnectionManager) {

    /**
     * Generic over the payload type, so any command can be sent with call syntax.
     */
    suspend operator fun <P : Payload> invoke(command: Command<P>)  {
        wsConnectionManager.send(command)
    }

}
