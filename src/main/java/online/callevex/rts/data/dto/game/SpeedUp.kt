/*
 * Wraps speed-up parameters as a Command with the endpoint name "speedUp" and the serializer
 * generated for those parameters.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.KSerializer

data class SpeedUp(override val payload: SpeedUpParams) : Command<SpeedUpParams> {
    override val endpoint = "speedUp"
    override val serializer: KSerializer<SpeedUpParams> = SpeedUpParams.serializer()
}
