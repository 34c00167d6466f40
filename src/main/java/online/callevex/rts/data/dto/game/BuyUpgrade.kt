/*
 * Wraps an upgrade purchase payload as a command, pairing it with the "buyUpgrade" endpoint and
 * the serializer for BuyUpgradeParams.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.KSerializer

data class BuyUpgrade(
    override val payload: BuyUpgradeParams
) : Command<BuyUpgradeParams> {
    override val endpoint: String = "buyUpgrade"
    override val serializer: KSerializer<BuyUpgradeParams> = BuyUpgradeParams.serializer()
}
