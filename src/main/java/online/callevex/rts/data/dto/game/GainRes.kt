/*
 * Binds a GainResParams payload to the "gainRes" endpoint and that payload's generated serializer.
 */
package online.callevex.rts.data.dto.game

data class GainRes(
    override val payload: GainResParams,
) : Command<GainResParams> {
    override val endpoint = "gainRes"
    override val serializer = GainResParams.serializer()
}
