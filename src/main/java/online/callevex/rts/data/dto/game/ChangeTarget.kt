/*
 * Binds a ChangeTargetParams payload to the "changeTarget" endpoint and that payload's generated
 * serializer.
 */
package online.callevex.rts.data.dto.game

data class ChangeTarget(
    override val payload: ChangeTargetParams,
) : Command<ChangeTargetParams> {
    override val endpoint = "changeTarget"
    override val serializer = ChangeTargetParams.serializer()
}
