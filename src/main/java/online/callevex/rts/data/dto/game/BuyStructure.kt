/*
 * Wraps a structure purchase payload as a command, pairing it with the "buyStructure" endpoint and
 * the serializer for its parameters.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.KSerializer

data class BuyStructure(
    override val payload: BuyStructureParams
) : Command<BuyStructureParams> {
    override val endpoint: String = "buyStructure"
    override val serializer: KSerializer<BuyStructureParams> = BuyStructureParams.serializer()
}
