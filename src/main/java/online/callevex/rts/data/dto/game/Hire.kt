/*
 * Command that sends BuyUnitParams to the "buyUnit" endpoint, using that payload's generated
 * serializer.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.KSerializer

data class Hire(
    override val payload: BuyUnitParams
) : Command<BuyUnitParams> {
    override val endpoint: String = "buyUnit"
    override val serializer: KSerializer<BuyUnitParams> = BuyUnitParams.serializer()
}
