/*
 * Command that sends MoveArmyParams to the "moveArmy" endpoint, using that payload's generated
 * serializer.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.KSerializer

data class MoveArmy(
    override val payload: MoveArmyParams
) : Command<MoveArmyParams> {
    override val endpoint: String = "moveArmy"
    override val serializer: KSerializer<MoveArmyParams> = MoveArmyParams.serializer()
}
