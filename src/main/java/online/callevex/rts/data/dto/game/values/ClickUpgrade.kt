/*
 * A serializable Upgrade subtype that adds an extraClick amount to the inherited upgrade fields.
 */
package online.callevex.rts.data.dto.game.values

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ClickUpgrade")
class ClickUpgrade(
    override val cost: Map<Resource, Int>,
    override val secondsToFinish: Long,
    override val level: Int,
    val extraClick: Int
) : Upgrade()
