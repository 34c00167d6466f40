/*
 * Serializable payload holding tile coordinates, a blacksmith id and an upgrade; @Serializable
 * generates its serializer() for encoding.
 */
package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.values.Upgrade

@Serializable
data class BuyUpgradeParams(
    val tileCoordinate: Coordinates,
    val blacksmithId: Long,
    val upgrade: Upgrade,
) : Payload
